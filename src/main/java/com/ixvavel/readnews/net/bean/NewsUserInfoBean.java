package com.ixvavel.readnews.net.bean;

// ucenter/user/userinfo: {"code", "message", "data": {"nickname", "headimage"}}
public class NewsUserInfoBean {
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
         * Shown in the editor as it is; headimage may be empty, and the editor checks for that.
         */
        private String nickname;
        private String headimage;

        public String getNickname() {
            return nickname;
        }

        public String getHeadimage() {
            return headimage;
        }
    }
}
