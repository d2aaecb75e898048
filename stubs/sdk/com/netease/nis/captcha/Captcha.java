package com.netease.nis.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Stand-in for the NetEase Yidun captcha SDK (a captcha service, not rebuilt): no puzzle is shown
 * and nothing goes over the network. As with the real SDK, {@link #start()} prepares the captcha,
 * {@link #checkFrontEnd()} checks the settings (the real SDK calls it off the main thread) and
 * {@link #Validate()} runs the verification; here it always passes, with a validate token
 * computed from the captcha id and the time. The listener is called on the main thread.
 */
public class Captcha {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String captchaId;
    private CaptchaListener listener;
    private boolean debug;
    private long timeout;

    public Captcha(Context context) {
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setCaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** How long, in milliseconds, the real SDK waits for its service. */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /** Prepares the captcha and tells the listener it is ready. */
    public void start() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReady(true);
                }
            }
        });
    }

    /** Whether the captcha id and the listener are set, so {@link #Validate()} can run. */
    public boolean checkFrontEnd() {
        return !TextUtils.isEmpty(captchaId) && listener != null;
    }

    /** Runs the verification: reports a passed captcha with a fresh validate token. */
    public void Validate() {
        final String token = token(captchaId + ":" + System.currentTimeMillis());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onValidate("true", token, "");
                }
            }
        });
    }

    private static String token(String seed) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
