package com.ixvavel.sixninexiu.bean;

// one anchor of the watch history; issubscribe is updated by the app
public class ReadAnchorInfo {
    /**
     * int here while UserBase.uid is long; a uid above 2147483647 does not fit in this field.
     */
    private int artistuid;
    private boolean issubscribe;
    private String nickname;
    private String headimage;
    private String rid;
    private int roomType;
    /** 1 while the anchor is live. */
    private int isPlay;
    /** When the room was last watched, as the server writes it. */
    private String time;

    public int getArtistuid() {
        return artistuid;
    }

    /**
     * Changed locally after a follow or unfollow, so it can differ from what the server last sent.
     */
    public void setIssubscribe(boolean issubscribe) {
        this.issubscribe = issubscribe;
    }

    public boolean isIssubscribe() {
        return issubscribe;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getRid() {
        return rid;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public String getTime() {
        return time;
    }
}
