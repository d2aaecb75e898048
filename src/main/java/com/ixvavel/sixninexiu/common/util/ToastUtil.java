package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts for messages and errors; an empty text shows nothing.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showError(Context context, String text) {
        LogUtil.e(text);
        show(context, text, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
