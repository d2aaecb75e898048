package com.ixvavel.sixninexiu.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.common.util.PreferencesHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's entries (activity notices and "anchor went live" notices) of the signed-in
 * live-show user, kept on the device.
 */
public class NotificationStore {

    /**
     * Built by the first getInstance call; the context of any later call is ignored.
     */
    private static NotificationStore instance;
    private final PreferencesHelper prefs;
    private final Gson gson = new Gson();

    private NotificationStore(Context context) {
        // The application context, so the kept instance holds no screen.
        prefs = new PreferencesHelper(context.getApplicationContext(), "notifications");
    }

    public static synchronized NotificationStore getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationStore(context);
        }
        return instance;
    }

    public List<ActivityNotification> getActivityNotifications() {
        return read("activity", new TypeToken<ArrayList<ActivityNotification>>() {}.getType());
    }

    public List<AnchorNotification> getAnchorNotifications() {
        return read("anchor", new TypeToken<ArrayList<AnchorNotification>>() {}.getType());
    }

    /**
     * Reads the whole list, appends and writes it all back; saving the same notice twice keeps
     * both copies.
     */
    public void save(ActivityNotification notification) {
        List<ActivityNotification> list = getActivityNotifications();
        list.add(notification);
        prefs.put(key("activity"), gson.toJson(list));
    }

    public void save(AnchorNotification notification) {
        List<AnchorNotification> list = getAnchorNotifications();
        list.add(notification);
        prefs.put(key("anchor"), gson.toJson(list));
    }

    private <T> List<T> read(String kind, Type type) {
        // With nothing stored the default "[]" gives an empty list; a null from Gson also becomes
        // an empty, writable list.
        List<T> list = gson.fromJson(prefs.get(key(kind), "[]"), type);
        return list == null ? new ArrayList<T>() : list;
    }

    private static String key(String kind) {
        // One list per user: kind "anchor" and uid 42 give "anchor42"; signed out, the bare kind
        // is the key.
        return kind + (NineShowApplication.currentUser == null ? "" : NineShowApplication.currentUser.getUid());
    }
}
