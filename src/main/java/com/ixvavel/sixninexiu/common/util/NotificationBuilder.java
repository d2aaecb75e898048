package com.ixvavel.sixninexiu.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * A notification builder on the app's push channel (made on first use from Android 8).
 */
public class NotificationBuilder {

    public static final String CHANNEL_ID = "nineshow_push";

    public static NotificationCompat.Builder create(Context context, NotificationManager manager) {
        // Channels exist only from Android 8; an app can't change a channel's importance once it
        // has been made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_HIGH));
        }
        // Below Android 8 the channel id is ignored.
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }
}
