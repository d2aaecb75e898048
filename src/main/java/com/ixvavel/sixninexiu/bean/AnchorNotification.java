package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

// anchor-online push notification built from a GeTui payload; status is numeric text
public class AnchorNotification implements Serializable {
    /**
     * Serializable with no serialVersionUID: a field change alters the computed id, so copies
     * written before no longer read back.
     */
    private String name;
    private String roomid;
    private String status;
    private String avatar;
    private String wealth;
    private String audice;
    private String hostimage;
    private String roomtag;
    private String uid;
    private String time;
    private String title;
    private String body;
    private String clicked;
    private int room_type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    /**
     * Integer.parseInt(getStatus()) throws NumberFormatException on null or on anything but
     * digits, so guard the parse.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public void setAudice(String audice) {
        this.audice = audice;
    }

    public String getHostimage() {
        return hostimage;
    }

    public void setHostimage(String hostimage) {
        this.hostimage = hostimage;
    }

    public void setRoomtag(String roomtag) {
        this.roomtag = roomtag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }

    /**
     * The only numeric field here; the rest, status and time included, are kept as text.
     */
    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }
}
