package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's entry point (a speech service, not rebuilt).
 */
public class SpeechUtility {

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
