package com.ixvavel.sixninexiu.bean;

import java.util.List;

// dynamic/music/getMusicTypeList: {"code", "data": [{"id", "mtype"}]}
public class MusicTypeResult {
    private int code;
    private List<MusicType> data;

    public int getCode() {
        return code;
    }

    /**
     * Null when the reply has no "data" key.
     */
    public List<MusicType> getData() {
        return data;
    }
}
