package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixvavel.readnews.BuildConfig;
import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.util.UUID;

/**
 * The device and app facts that every request carries (mid, osver, devicename, appver).
 */
public class DeviceInfoManager {

    /**
     * Built once, on the first getInstance(), from the application context.
     */
    private static DeviceInfoManager instance;

    public final DeviceInfo deviceInfo;

    public static class DeviceInfo {
        private final String mid;

        DeviceInfo(String mid) {
            this.mid = mid;
        }

        /** The device's id: its Android id, or an id made once and kept. */
        public String getMid() {
            return mid;
        }

        /**
         * Read from Build on every call, not kept.
         */
        public String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        public String getDeviceName() {
            return Build.MANUFACTURER + " " + Build.MODEL;
        }

        public String getAppVersion() {
            return BuildConfig.VERSION_NAME;
        }
    }

    private DeviceInfoManager(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // With no Android id, fall back to an id kept in the "device" preferences.
        if (TextUtils.isEmpty(id)) {
            PreferencesHelper prefs = new PreferencesHelper(context, "device");
            id = prefs.get("mid", "");
            if (id.isEmpty()) {
                // A UUID without its dashes: 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                // Stored so later launches read the same id.
                prefs.put("mid", id);
            }
        }
        deviceInfo = new DeviceInfo(id);
    }

    /**
     * synchronized so that two threads can't each build one; NineShowApplication.appContext must
     * be set before the first call.
     */
    public static synchronized DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager(NineShowApplication.appContext);
        }
        return instance;
    }
}
