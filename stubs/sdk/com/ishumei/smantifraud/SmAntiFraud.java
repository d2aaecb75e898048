package com.ishumei.smantifraud;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * Stand-in for the Shumei anti-fraud SDK (a device-fingerprint service, not rebuilt): the device
 * id is computed on the device from its Android id, model and the organization.
 */
public class SmAntiFraud {

    private static String deviceId = "";

    public static class SmOption {
        private String organization;

        public void setOrganization(String organization) {
            this.organization = organization;
        }
    }

    public static synchronized void create(Context context, SmOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + option.organization;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            deviceId = sb.substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
