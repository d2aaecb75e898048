package com.ixvavel.sixninexiu.bean;

// game/dropegg/eggImage: {"code", "data": {"eggpatha", "eggpathb", "eggpathc"}}
public class EggImageResultInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    /**
     * Null when the reply has no "data"; check it before reading any path.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Each path is null when its key is missing from the reply.
     */
    public static class DataBean {
        private String eggpatha;
        private String eggpathb;
        private String eggpathc;

        public String getEggpatha() {
            return eggpatha;
        }

        public String getEggpathb() {
            return eggpathb;
        }

        public String getEggpathc() {
            return eggpathc;
        }
    }
}
