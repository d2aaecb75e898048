package com.ixvavel.sixninexiu.bean;

import java.util.List;

// dynamic/music/getMusicList: {"code", "message", "data": [song, ...]}
public class MusicInfoResult {
    private int code;
    private String message;
    private List<MusicInfo> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no "data" key, which is not the same as an empty list.
     */
    public List<MusicInfo> getData() {
        return data;
    }
}
