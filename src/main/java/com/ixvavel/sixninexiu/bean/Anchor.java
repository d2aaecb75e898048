package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

// anchor pushed through GeTui (rid, status, phonehallposter, ...); time is epoch milliseconds
public class Anchor implements Serializable {
    /**
     * Serializable with no serialVersionUID: adding, removing or retyping a field changes the
     * computed id, and copies written before then fail to read back with InvalidClassException.
     */
    private String nickName;
    private String roomId;
    private String isPlay;
    private String avatar120;
    private String weath;
    private String audice;
    private String hostImage;
    private String roomTag;
    private String uid;
    /**
     * Only hostImage and time have getters; the other fields are set from the payload and never
     * read back in this class.
     */
    private long time;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }

    public void setAvatar120(String avatar120) {
        this.avatar120 = avatar120;
    }

    public void setWeath(String weath) {
        this.weath = weath;
    }

    public void setAudice(String audice) {
        this.audice = audice;
    }

    public String getHostImage() {
        return hostImage;
    }

    public void setHostImage(String hostImage) {
        this.hostImage = hostImage;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
