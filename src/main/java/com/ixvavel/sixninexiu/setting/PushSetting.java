package com.ixvavel.sixninexiu.setting;

import android.content.Context;

import com.ixvavel.sixninexiu.common.util.PreferencesHelper;

/**
 * The push-notification switches: push itself (0 = on), sound and vibration.
 */
public class PushSetting {

    private final PreferencesHelper prefs;

    public PushSetting(Context context) {
        prefs = new PreferencesHelper(context, "push_setting");
    }

    /**
     * 0 means push is on, so the fallback 0 leaves push on for anyone who never changed the
     * switch.
     */
    public int getPushSwitch() {
        return prefs.get("push_switch", 0);
    }

    public boolean isSoundOn() {
        return prefs.get("sound_on", true);
    }

    public boolean isVibrateOn() {
        return prefs.get("vibrate_on", true);
    }
}
