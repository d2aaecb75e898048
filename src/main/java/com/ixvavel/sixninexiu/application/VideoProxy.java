package com.ixvavel.sixninexiu.application;

/**
 * Where the players fetch a video from. The app plays each URL as it is: no caching proxy is
 * put in between.
 */
public class VideoProxy {

    /** The URL to hand to a player for the video at url. */
    public String getProxyUrl(String url) {
        // Returns url unchanged, null included.
        return url;
    }
}
