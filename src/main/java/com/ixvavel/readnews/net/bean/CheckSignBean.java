package com.ixvavel.readnews.net.bean;

// oauth/safeauth/confirmPhone: {"code", "message", "data": {"validstr"}}
public class CheckSignBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Read through getData(), which is null when the reply carries no data object.
         */
        private String validstr;

        public String getValidstr() {
            return validstr;
        }
    }
}
