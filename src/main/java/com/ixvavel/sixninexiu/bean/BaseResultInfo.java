package com.ixvavel.sixninexiu.bean;

// replies that only carry {"code", "message"}
public class BaseResultInfo {
    private int code;
    private String message;

    /**
     * 0 when the reply omits "code", the int default.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
