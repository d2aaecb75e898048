package com.ixvavel.sixninexiu.bean;

import java.util.List;

// dynamic/videoshort/recommendList: {"code", "message", "data": [video, ...]}
public class MicroVideoRecommendBean {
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
