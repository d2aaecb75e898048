package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts for messages and errors; an empty text shows nothing. A call off the main thread (a
 * request's callback) hands the toast to the main looper.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showError(Context context, String text) {
        // The error is logged even when its text is empty and nothing shows.
        LogUtil.e(text);
        show(context, text, Toast.LENGTH_SHORT);
    }

    private static void show(final Context context, final String text, final int duration) {
        // With no context or no text, nothing shows.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // A toast needs a looper thread; the repost runs the same checks again on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration);
                }
            });
            return;
        }
        // The application context keeps the toast from holding on to the activity.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
