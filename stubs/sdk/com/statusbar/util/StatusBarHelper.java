package com.statusbar.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

/**
 * Stand-in for the status-bar helper library the app was built with (not the real library): it
 * colours the status bar, switches its icons between light and dark, and pads a title bar by
 * the status bar's height.
 */
public class StatusBarHelper {

    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Moves the view's content below the status bar. */
    public static void fitTitleBar(Activity activity, View titleBar) {
        if (activity == null || titleBar == null) {
            return;
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + getStatusBarHeight(activity),
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    /** Colours the status bar and pads the title bar below it. */
    public static void applyStatusBar(Activity activity, int color, View titleBar) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
        fitTitleBar(activity, titleBar);
    }

    /** Dark icons, for screens with a light top. */
    public static void setLightStatusBar(Activity activity) {
        setLightIcons(activity, false);
    }

    /** Light icons on the screen's own colour. */
    public static void setDefaultStatusBar(Activity activity) {
        setLightIcons(activity, true);
    }

    private static void setLightIcons(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
