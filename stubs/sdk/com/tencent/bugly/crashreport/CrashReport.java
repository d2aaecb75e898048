package com.tencent.bugly.crashreport;

import android.util.Log;

/**
 * Stand-in for Tencent Bugly's crash reporter (a reporting service, not rebuilt): a caught
 * exception is written to the log instead of being sent.
 */
public class CrashReport {

    public static void postCatchedException(Throwable t) {
        Log.w("CrashReport", "caught", t);
    }
}
