package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

/**
 * Stand-in for Alibaba's user-feedback SDK (a feedback service, not rebuilt): there is no feedback
 * page to open, so the request is only written to the log.
 */
public class FeedbackAPI {

    private static String contact = "";

    /** The contact (phone, e-mail) the feedback page fills in for the user. */
    public static void setDefaultUserContactInfo(String info) {
        contact = info == null ? "" : info;
    }

    public static void openFeedbackActivity() {
        Log.w("FeedbackAPI", "no feedback service in this build; the feedback page for " + contact + " is not opened");
    }
}
