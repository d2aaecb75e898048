package com.ixvavel.sixninexiu.bean;

// room guard shown on a sofa seat; url is the crown image
public class GuardEntity {
    private String nickname;
    private String headimage;
    private String url;

    public String getNickname() {
        return nickname;
    }

    /**
     * The guard's own avatar; the crown image comes from getUrl, not from here.
     */
    public String getHeadimage() {
        return headimage;
    }

    public String getUrl() {
        return url;
    }
}
