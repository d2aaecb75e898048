/*
 * Runs a slide-puzzle captcha and relays its outcome to a caller-supplied callback. startVerify
 * stores the callback and context and builds a Captcha with the fixed id and timeout. It forwards
 * validate, cancel and error events to the matching CaptchaCallback methods. It then executes a
 * CaptchaVerifyTask and starts the captcha on the main thread. The public fields are overwritten
 * on each call.
 */
package com.ixvavel.readnews.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaListener;
import com.ixvavel.sixninexiu.common.CaptchaVerifyTask;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

public class CaptchaVerifier {

    public final String captchaId = "YOUR_CAPTCHA_ID";
    public Captcha captcha;
    public CaptchaVerifyTask verifyTask;
    public CaptchaCallback callback;
    public Context context;

    public interface CaptchaCallback {
        void onValidate2(String result, String validate, String message);
        void onCancel2();
        void onError2(String error);
    }

    public void startVerify(final Context context, final CaptchaCallback callback) {

        this.callback = callback;
        this.context = context;
        captcha = new Captcha(context);
        captcha.setCaptchaId(captchaId);
        captcha.setCaListener(new CaptchaListener() {
            @Override
            public void onValidate(String result, String validate, String message) {
                callback.onValidate2(result, validate, message);
            }

            @Override
            public void onCancel() {
                callback.onCancel2();
                // Cancelling the captcha also stops the background task, but only while that task
                // is still running.
                if (verifyTask != null && verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
                    verifyTask.cancel(true);
                }
            }

            @Override
            public void onError(String s) {
                callback.onError2(s);
            }

            @Override
            public void onReady(boolean b) {
            }

            @Override
            public void closeWindow() {
            }
        });
        captcha.setDebug(false);
        captcha.setTimeout(10000);
        verifyTask = new CaptchaVerifyTask(captcha,null);
        verifyTask.execute();
        // Off the main thread, the start is posted through runOnUiThread, which needs the context
        // to be an Activity, or the cast throws ClassCastException.
        if (Thread.currentThread() != Looper.getMainLooper().getThread() && Looper.myLooper() != Looper.getMainLooper()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    captcha.start();
                   ToastUtil.show(context, "请滑动完成拼图；");
                }
            });
        } else {
            captcha.start();
            ToastUtil.show(context, "请滑动完成拼图；");
        }
    }
}
