package com.ixvavel.sixninexiu.bean;

import java.util.List;

// v2/main/getHotRoom: {"code", "message", "data": {"hot": [anchor, ...]}}
public class MoreTypeResultInfo {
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

        public List<AnchorInfo> getHot() {
            return hot;
        }
    }
}
