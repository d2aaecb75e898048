package com.ixvavel.sixninexiu.bean;

// one anchor of the watch history; issubscribe is updated by the app
public class ReadAnchorInfo {
    private int artistuid;
    private boolean issubscribe;

    public int getArtistuid() {
        return artistuid;
    }

    public void setIssubscribe(boolean issubscribe) {
        this.issubscribe = issubscribe;
    }
}
