package com.ixvavel.readnews.newsvideo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Helpers of the inline player, and the watch-time bookkeeping shared by the player, its
 * controller and the video lists.
 */
public class NiceUtil {

    /** When the current video last started or resumed playing (ms). */
    public static long READTIME;
    /** When the current play session started (ms). */
    public static long STARTTIME;
    /** Time actually watched, kept for the play log (ms). */
    public static long TOTALTIME;
    /** Time since the play session started, kept for the play log (ms). */
    public static long TOTALDURATIONTIME;
    /** A video was playing when the app went to the background; its log is sent on return. */
    public static boolean ISBACKGROUND;
    /** A play-log upload is pending. */
    public static boolean ISUPLOAD;
    /** A video has played since the last play log. */
    public static boolean ISPLAYING;

    /** The activity behind a context, or null. */
    static Activity scanForActivity(Context context) {
        // Walks the wrapper chain, because a view's context may wrap the activity, possibly
        // several times. Returns null once the chain ends without an activity, as with the
        // application context.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour; "00:00" outside 0 to 24 hours. */
    public static String formatTime(long milliseconds) {
        // The upper bound is 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an int.
        // Zero, negative values and a full day or more all give "00:00".
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        return formatSeconds(milliseconds / 1000);
    }

    /** A murphy video's duration, given in seconds, as "mm:ss" or "h:mm:ss". */
    public static String formatMurphyTime(long seconds) {
        // Negative seconds show as "00:00". Unlike formatTime, there is no upper bound here.
        return formatSeconds(Math.max(0, seconds));
    }

    private static String formatSeconds(long totalSeconds) {
        // 3,725 seconds gives "1:02:05". 125 seconds gives "02:05", because minutes are padded
        // only when there is no hour.
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            // A fixed locale keeps the output the same whatever the device's locale.
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
}
