package com.cmic.sso.sdk.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the China Mobile one-key login SDK's entry point (a sign-in service, not rebuilt),
 * under the compiled names the app calls. No operator gateway is reached, so every number or
 * login request reports to its listener, on the main thread, that one-key login is not available
 * ({@link #UNAVAILABLE_CODE}); the app then falls back to its own login screen. The look of the
 * authorization page is accepted and not used, since no page is shown.
 */
public class a_2 {

    /** The result code of a request the stand-in can't serve. */
    public static final String UNAVAILABLE_CODE = "200999";

    private static a_2 instance;

    /** The one instance (the real SDK's getInstance). */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Asks for the phone number ahead of a login, giving up after timeoutMs (getPhoneInfo). */
    public void a(String appId, String appKey, long timeoutMs, b_2 listener) {
        reportUnavailable(listener);
    }

    /** Asks for a login token (loginAuth). */
    public void a(String appId, String appKey, b_2 listener) {
        reportUnavailable(listener);
    }

    /** Turns the SDK's debug log on or off (setDebugMode). */
    public void a(boolean debug) {
    }

    /** Sets the look of the authorization page (setAuthThemeConfig). */
    public void a(AuthThemeConfig theme) {
    }

    /** Adds a view to the authorization page (addAuthRegistViewConfig). */
    public void a(String viewId, AuthRegisterViewConfig config) {
    }

    /** A null listener (the app passes one before its listener exists) hears nothing. */
    private static void reportUnavailable(final b_2 listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", UNAVAILABLE_CODE);
            result.put("resultDesc", "一键登录不可用");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(result);
            }
        });
    }
}
