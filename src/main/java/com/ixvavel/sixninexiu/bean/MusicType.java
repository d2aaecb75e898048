package com.ixvavel.sixninexiu.bean;

// one music category: {"id", "mtype"}
public class MusicType {
    private String id;
    private String mtype;

    /**
     * The id is text, so compare it with equals, not ==.
     */
    public String getId() {
        return id;
    }

    public String getMtype() {
        return mtype;
    }
}
