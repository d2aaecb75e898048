package com.ixvavel.sixninexiu.im;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.db.NotificationStore;
import com.ixvavel.sixninexiu.event.EventBus;

/**
 * The live-show user's message centre.
 */
public class IMAppContext {

    private static IMAppContext instance;

    public static synchronized IMAppContext getInstance() {
        if (instance == null) {
            instance = new IMAppContext();
        }
        return instance;
    }

    /** Loads the signed-in user's message-centre entries and tells the screens to show them. */
    public void initMsg() {
        NotificationStore store = NotificationStore.getInstance(NineShowApplication.appContext);
        NineShowApplication.activityNotifications = store.getActivityNotifications();
        NineShowApplication.anchorNotifications = store.getAnchorNotifications();
        EventBus.getInstance().post("action_refersh_message_center", 1048581, null);
    }
}
