package com.ixvavel.sixninexiu.bean;

// gift chat message queued by GiftMessageDispatcher; isGroup 1 is a grouped gift
public class ChatMessage {
    private String uid;
    private String streamerId;
    private int isGroup;

    public String getUid() {
        return uid;
    }

    public String getStreamerId() {
        return streamerId;
    }

    /**
     * Defaults to 0 when the key is absent, which is not the grouped value 1.
     */
    public int getIsGroup() {
        return isGroup;
    }
}
