package com.ixvavel.readnews.net.bean;

import java.util.List;

// token/uctoken/getVideourl: {"code", "message", "data": [{"fragment": [{"url"}]}]}
public class RealVideoBean {
    private int code;
    private String message;
    /**
     * Each entry holds a list of fragments; either list may be null or empty, so check both before
     * get(0).
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<FragmentBean> fragment;

        public List<FragmentBean> getFragment() {
            return fragment;
        }

        public static class FragmentBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
