package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

// activity push notification built from a GeTui payload; clicked is "true"/"false"
public class ActivityNotification implements Serializable {
    /**
     * Only title has a getter here, but serialization carries every field with the object.
     */
    private String title;
    private String imageUrl;
    private String url;
    private String body;
    /**
     * Compare it as text; it is not a boolean.
     */
    private String clicked;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
