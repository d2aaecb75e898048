package com.ixvavel.readnews.net.bean;

// last played video, kept as JSON in AppConfigPrefs: {"aid", "recoid", "realTime", "duration"}
public class VideoInfoBean {
    /**
     * Saved as JSON, so renaming a field stops earlier saved values from being read back.
     */
    private String aid;
    private String recoid;
    /**
     * A fresh instance has realTime and duration at 0.
     */
    private long realTime;
    private long duration;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getRecoid() {
        return recoid;
    }

    public void setRecoid(String recoid) {
        this.recoid = recoid;
    }

    public long getRealTime() {
        return realTime;
    }

    public void setRealTime(long realTime) {
        this.realTime = realTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
