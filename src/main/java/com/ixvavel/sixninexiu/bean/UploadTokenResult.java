package com.ixvavel.sixninexiu.bean;

import java.util.List;

// ucenter/my/getUploadToken: {"code", "message", "data": [{"key", "token"}]}
public class UploadTokenResult {
    private int code;
    private String message;
    private List<UploadToken> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no "data"; each entry pairs a key with its token.
     */
    public List<UploadToken> getData() {
        return data;
    }
}
