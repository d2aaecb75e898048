package com.ixvavel.readnews.net.bean;

// replies that only carry {"code", "message"} (send code, collect, replace phone)
public class VerificationCodeBean {
    private int code;
    private String message;

    /**
     * 0 when the reply has no code, so a missing code never equals 200.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
