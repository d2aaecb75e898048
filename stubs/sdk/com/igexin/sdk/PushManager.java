package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui push SDK (a push service, not rebuilt): it remembers whether push was
 * turned on; no message ever arrives.
 */
public class PushManager {

    private static final PushManager instance = new PushManager();
    private boolean turnedOn;

    public static PushManager getInstance() {
        return instance;
    }

    public boolean isPushTurnedOn(Context context) {
        return turnedOn;
    }

    public void turnOnPush(Context context) {
        turnedOn = true;
    }
}
