package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;

/**
 * Opens the page a link to the app names (a VIEW intent with readnews://live/...):
 * room?rid=&amp;roomType= enters the live room, anchor?uid= the anchor's home page, web?url= the
 * web page, if it is one of the live show's own (on WEB_HOST). Other links are ignored.
 */
public class UrlIntentHandler {

    /** The domain of the live show's own web pages. */
    static final String WEB_HOST = "liveshow.example";

    public static void handle(Activity activity, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || !"live".equals(uri.getHost()) || uri.getPath() == null) {
            return;
        }
        String page = uri.getPath().replace("/", "");
        if ("room".equals(page) && !TextUtils.isEmpty(uri.getQueryParameter("rid"))) {
            CommonUtil.enterRoom(activity, parse(uri.getQueryParameter("roomType")), uri.getQueryParameter("rid"), 1, "");
        } else if ("anchor".equals(page) && !TextUtils.isEmpty(uri.getQueryParameter("uid"))) {
            activity.startActivity(new Intent(activity, TranslucentSubPageActivity.class)
                    .putExtra("CLASSFRAMENT", PersonalHomePageFragment.class)
                    .putExtra("uid", uri.getQueryParameter("uid")));
        } else if ("web".equals(page) && isOwnPage(uri.getQueryParameter("url"))) {
            activity.startActivity(new Intent(activity, AdvertiseActivity.class)
                    .putExtra("url", uri.getQueryParameter("url")));
        }
    }

    private static boolean isOwnPage(String url) {
        Uri page = Uri.parse(url == null ? "" : url);
        String host = page.getHost();
        return ("http".equals(page.getScheme()) || "https".equals(page.getScheme())) && host != null
                && (host.equals(WEB_HOST) || host.endsWith("." + WEB_HOST));
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
