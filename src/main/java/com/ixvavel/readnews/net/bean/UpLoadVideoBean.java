package com.ixvavel.readnews.net.bean;

import java.util.List;

// request body posted to the UC client_event log: {"logs": [{...}]}
public class UpLoadVideoBean {
    /**
     * Serialized only and never read. Field names are the posted JSON keys, and unset strings are
     * left out, since Gson skips nulls by default.
     */
    private List<logs> logs;

    public void setLogs(List<logs> logs) {
        this.logs = logs;
    }

    public static class logs {
        private int ac;
        /**
         * Unset long and int fields are still posted, as 0.
         */
        private long tm;
        private String aid;
        private String recoid;
        private long duration;
        private long cid;
        private int item_type;
        private String content;

        public void setAc(int ac) {
            this.ac = ac;
        }

        public void setTm(long tm) {
            this.tm = tm;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public void setRecoid(String recoid) {
            this.recoid = recoid;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setCid(long cid) {
            this.cid = cid;
        }

        public void setItem_type(int item_type) {
            this.item_type = item_type;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
