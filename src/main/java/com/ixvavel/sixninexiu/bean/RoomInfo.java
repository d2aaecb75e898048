package com.ixvavel.sixninexiu.bean;

// room returned by v2/room_live/enterRoom: {"rid", "status", "roomType", "title", "nickname", "onlineNum", "flvUrl"}
public class RoomInfo {
    private int rid;
    private int status;
    private int roomType;

    /**
     * int here while AnchorInfo keeps rid as text; compare the two through
     * String.valueOf(getRid()).
     */
    public int getRid() {
        return rid;
    }

    public int getStatus() {
        return status;
    }

    private String title;
    private String nickname;
    private int onlineNum;
    /** The room's stream. */
    private String flvUrl;

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    /**
     * Null when the reply omits it; check before handing it to a player.
     */
    public String getFlvUrl() {
        return flvUrl;
    }

    public int getRoomType() {
        return roomType;
    }
}
