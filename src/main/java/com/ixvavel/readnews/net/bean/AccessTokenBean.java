package com.ixvavel.readnews.net.bean;

// token/uctoken/getaccesstoken: {"message", "data": {"token"}}
public class AccessTokenBean {
    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no data object, since Gson leaves absent fields null.
         */
        private String token;

        public String getToken() {
            return token;
        }
    }
}
