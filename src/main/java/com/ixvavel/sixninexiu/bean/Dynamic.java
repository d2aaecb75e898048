package com.ixvavel.sixninexiu.bean;

// short-video dynamic: {"info": {"nickname"}}
public class Dynamic {
    private InfoBean info;

    /**
     * Null when the reply lacks "info", so check it before calling getNickname.
     */
    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}
