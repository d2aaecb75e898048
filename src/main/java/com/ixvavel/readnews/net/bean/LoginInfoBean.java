package com.ixvavel.readnews.net.bean;

// oauth/reglogin/*, oauth/thirdlogin/index:
// {"code", "data": {"uid", "token", "tokentime", "mobile"}}
public class LoginInfoBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private String token;
        /**
         * Kept as text and sent back unchanged, with uid and token, in every account request.
         */
        private String tokentime;
        private String mobile;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getTokentime() {
            return tokentime;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
