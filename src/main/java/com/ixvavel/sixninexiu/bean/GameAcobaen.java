package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

// game/common/getAnchorList: {"code", "data": {"dazzle": [anchor, ...]}}
public class GameAcobaen {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<AnchorInfo> dazzle;

        /**
         * Declared as ArrayList, so Gson builds an ArrayList; null when "dazzle" is absent.
         */
        public ArrayList<AnchorInfo> getDazzle() {
            return dazzle;
        }
    }
}
