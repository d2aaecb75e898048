package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities (registered by the Application): which one is on top, whether
 * any is on screen (NineShowApplication.isRunInBackground), and closing them all.
 */
public class ActivityUtils implements Application.ActivityLifecycleCallbacks {

    /**
     * Each activity is held from onActivityCreated until onActivityDestroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static Activity topActivity;
    /**
     * Counts the activities that are started and not yet stopped. In a switch the new activity
     * starts before the old one stops, so the count reaches 0 only when none is visible.
     */
    private static int started;

    /** True when the activity of that class name is the one the user sees. */
    public static boolean isTopActivity(Context context, String className) {
        // The context is not used.
        return className != null && topActivity != null && className.equals(topActivity.getClass().getName());
    }

    /** The activity the user sees, or null. */
    public static Activity getTopActivity() {
        return topActivity;
    }

    /** Lays a screen's view out under the status bar (its top padded by the bar's height). */
    public static void setupView(Activity activity, View view) {
        com.statusbar.util.StatusBarHelper.fitTitleBar(activity, view);
    }

    public static void finishAll() {
        // Loops over a copy, so removals made by onActivityDestroyed can't disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        NineShowApplication.isRunInBackground = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only if no other activity was resumed first. Between a pause and the next
        // resume, getTopActivity returns null.
        if (activity == topActivity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        NineShowApplication.isRunInBackground = started == 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
