package com.ixvavel.sixninexiu.common.util;

import android.util.Log;

/**
 * The app's log: debug lines go out only in debug builds, errors always.
 */
public class LogUtil {

    private static final String TAG = "NineShow";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // Log.isLoggable lets a release build show debug lines once the tag's level is set to
        // DEBUG.
        if (com.ixvavel.readnews.BuildConfig.DEBUG || Log.isLoggable(tag, Log.DEBUG)) {
            // String.valueOf turns a null message into "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
