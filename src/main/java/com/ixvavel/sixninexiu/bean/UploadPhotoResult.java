package com.ixvavel.sixninexiu.bean;

// uploadImage.php: {"code", "message", "data": {"photothumburl"}}
public class UploadPhotoResult {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no "data"; check before reading the thumbnail URL.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String photothumburl;

        public String getPhotothumburl() {
            return photothumburl;
        }
    }
}
