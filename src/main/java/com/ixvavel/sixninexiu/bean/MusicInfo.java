package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

// one song of dynamic/music/getMusicList: {"id", "type", "name", "singer", "duration" (s), "url", "cover"}
public class MusicInfo implements Serializable {
    private String id;
    private String type;
    private String name;
    private String singer;
    private int duration;
    private String url;
    private String cover;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    /**
     * Seconds, not milliseconds: 215 is 3:35; multiply by 1000 for a millisecond player position.
     */
    public int getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
