package com.ixvavel.sixninexiu.im;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.db.NotificationStore;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.event.EventBus;

import io.rong.imlib.RongIMClient;

/**
 * The live-show user's message centre.
 */
public class IMAppContext {

    private static IMAppContext instance;

    /**
     * Synchronized so that only one instance is made across threads.
     */
    public static synchronized IMAppContext getInstance() {
        if (instance == null) {
            instance = new IMAppContext();
        }
        return instance;
    }

    /** What the main tabs hand RongIM.connect: failures are only logged. */
    public RongIMClient.ConnectCallback getConnectCallback() {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // The failure is only logged, and no reconnect is attempted here.
                LogUtil.e("IM token refused");
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.e("IM connect: " + errorCode);
            }
        };
    }

    /** Loads the signed-in user's message-centre entries and tells the screens to show them. */
    public void initMsg() {
        NotificationStore store = NotificationStore.getInstance(NineShowApplication.appContext);
        // The application's lists are replaced with fresh ones from the store before the
        // broadcast, so MessageListFragment rebuilds its rows from them.
        NineShowApplication.activityNotifications = store.getActivityNotifications();
        NineShowApplication.anchorNotifications = store.getAnchorNotifications();
        // MessageListFragment listens for this action.
        EventBus.getInstance().post("action_refersh_message_center", 1048581, null);
    }
}
