package com.tencent.rtmp;

/**
 * Stand-in for the Tencent live and short-video SDK's base class (a media engine, not rebuilt).
 */
public class TXLiveBase {

    public static String getSDKVersionStr() {
        return "stand-in";
    }
}
