package com.ixvavel.readnews.net.bean;

// reply of the UC client_event log and of ad tracking URLs: {"status"}
public class ReadyBean {
    /**
     * 0 when the reply has no status field.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}
