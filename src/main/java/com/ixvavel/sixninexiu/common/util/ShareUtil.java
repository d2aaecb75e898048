package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Intent;

import com.ixvavel.readnews.R;

/**
 * Shares the app: the system's share sheet with the app's name and download page.
 */
public class ShareUtil {

    static final String APP_PAGE = "http://www.readapp.example/";

    public static void shareApp(Activity activity) {
        String name = activity.getString(R.string.app_name);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, name);
        // The subject is used by mail-like apps; the text holds the name and download page.
        send.putExtra(Intent.EXTRA_TEXT, name + "：好看的新闻和视频都在这里，快来下载 " + APP_PAGE);
        // The chooser shows every time, even when the user has a default app.
        activity.startActivity(Intent.createChooser(send, "分享" + name));
    }
}
