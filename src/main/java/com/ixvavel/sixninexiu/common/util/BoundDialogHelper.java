package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixvavel.sixninexiu.application.NineShowApplication;

/**
 * The reminder to bind a phone to a live-show account that has none (at most once a day: the
 * day is noted when it is shown).
 */
public class BoundDialogHelper {

    public void showBoundDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The day is marked before the dialog shows, so a dialog closed at once still counts as
        // today's.
        NineShowApplication.markBindTipShown();
        new AlertDialog.Builder(activity)
                .setTitle("绑定手机")
                .setMessage("为了您的账号安全，请尽快绑定手机号")
                .setPositiveButton("知道了", null)
                .show();
    }
}
