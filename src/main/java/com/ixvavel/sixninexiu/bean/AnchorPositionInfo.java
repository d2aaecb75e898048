package com.ixvavel.sixninexiu.bean;

import java.util.List;

// channel/main/city: {"data": [anchor, ...]}
public class AnchorPositionInfo {
    private List<AnchorInfo> data;

    /**
     * Stays null when the reply has no "data" key, since nothing here sets a default.
     */
    public List<AnchorInfo> getData() {
        return data;
    }
}
