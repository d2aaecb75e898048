package com.ixvavel.readnews.net.bean;

// one element of the hot word array: [{"kwd"}]
public class HotWordBean {
    /**
     * The reply is a bare array, so this is parsed as a list element, not as a whole reply.
     */
    private String kwd;

    public String getKwd() {
        return kwd;
    }
}
