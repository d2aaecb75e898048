package com.ixvavel.sixninexiu.bean;

// one Qiniu upload token: {"key", "token"}
public class UploadToken {
    private String key;
    private String token;

    /**
     * key names the stored object in Qiniu; token authorizes the upload for that key.
     */
    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }
}
