package com.ixvavel.sixninexiu.bean;

import java.util.List;

// live/notice/getNoticeList: {"code", "data": [{...}]}
public class AnnouncementBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    /**
     * Null when the reply carries no "data" key.
     */
    public List<DataBean> getData() {
        return data;
    }

    // version is numeric text
    public static class DataBean {
        private String version;
        private String title;
        private String subtitle;
        private String content;
        private String btname;
        private String link;

        /**
         * Parse before comparing versions: as strings "10" sorts before "9", as numbers it comes
         * after.
         */
        public String getVersion() {
            return version;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getContent() {
            return content;
        }

        public String getBtname() {
            return btname;
        }

        public String getLink() {
            return link;
        }
    }
}
