package com.ixvavel.sixninexiu.bean;

import java.util.List;

// dynamic/videoshort/videoSquare and newList: {"code", "message", "data": [video, ...]}
public class MicroVideoHallBean {
    private int code;
    private String message;
    private List<VideoRoomBean.VideoInfo> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Mixes videos and activity tiles; check getIsAct on each entry before playing it.
     */
    public List<VideoRoomBean.VideoInfo> getData() {
        return data;
    }
}
