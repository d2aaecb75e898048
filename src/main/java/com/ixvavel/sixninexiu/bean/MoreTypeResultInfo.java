package com.ixvavel.sixninexiu.bean;

import java.util.List;

// v2/main/getHotRoom: {"code", "message", "data": {"hot": [anchor, ...], "recommend": [..], "newer": [..]}}
public class MoreTypeResultInfo {
    /**
     * code and message stay 0 and null when the reply omits them.
     */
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
        private List<AnchorInfo> hot;
        /** The first page only: picked anchors, and new ones. */
        private List<AnchorInfo> recommend;
        private List<AnchorInfo> newer;

        public List<AnchorInfo> getRecommend() {
            return recommend;
        }

        public List<AnchorInfo> getNewer() {
            return newer;
        }

        /**
         * hot comes with every page, while recommend is there on the first page only and is null
         * after it.
         */
        public List<AnchorInfo> getHot() {
            return hot;
        }
    }
}
