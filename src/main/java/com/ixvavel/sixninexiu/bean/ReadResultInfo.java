package com.ixvavel.sixninexiu.bean;

import java.util.List;

// channel/mobileuser/getHistoryList: {"data": [{"artistuid", ...}]}
public class ReadResultInfo {
    private List<ReadAnchorInfo> data;

    /**
     * Null when the reply has no "data" key.
     */
    public List<ReadAnchorInfo> getData() {
        return data;
    }
}
