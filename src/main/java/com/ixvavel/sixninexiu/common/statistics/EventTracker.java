package com.ixvavel.sixninexiu.common.statistics;

import android.content.Context;

import com.ixvavel.sixninexiu.common.util.LogUtil;

/**
 * Statistics events: each is written to the app's log; there is no analytics service.
 */
public class EventTracker {

    public static void onEvent(String eventId) {
        LogUtil.log("EventTracker", "event " + eventId);
    }

    /**
     * The context is not used; both forms log the same line.
     */
    public static void onEvent(Context context, String eventId) {
        onEvent(eventId);
    }
}
