package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

// one live anchor (room) of the hall lists
public class AnchorInfo implements Serializable {
    private String rid;
    private int status;
    private String phonehallposter;
    private String headimage120;
    private int isTop;
    private String nickname;
    private String title;
    private int onlineNum;
    private int roomType;

    public String getRid() {
        return rid;
    }

    public int getStatus() {
        return status;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public int getIsTop() {
        return isTop;
    }

    // Same rid, same room: HotAnchorFragment removes the top anchor from the candidate list with
    // List.remove, which then also finds a separately parsed copy of that room.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnchorInfo)) {
            return false;
        }
        return rid != null && rid.equals(((AnchorInfo) o).rid);
    }

    @Override
    public int hashCode() {
        return rid == null ? 0 : rid.hashCode();
    }
}
