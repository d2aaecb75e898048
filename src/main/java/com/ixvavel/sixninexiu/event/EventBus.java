package com.ixvavel.sixninexiu.event;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-app event bus: an action string, a type (1048581 for app events) and a Bundle are
 * delivered on the main thread to each registered screen whose filter holds the action.
 */
public class EventBus {

    /**
     * The type used by the two- and one-argument post.
     */
    public static final int TYPE_APP_EVENT = 1048581;

    /** A screen that takes events: BaseActivity, BaseFragment2. */
    public interface Receiver {
        void onReceive(String action, int type, Bundle data);
    }

    private static final EventBus instance = new EventBus();
    /**
     * Concurrent map so screens can register and unregister while a delivery loop iterates;
     * registering again replaces the filter.
     */
    private final Map<Receiver, IntentFilter> receivers = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return instance;
    }

    public void register(Receiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public void unregister(Receiver receiver) {
        receivers.remove(receiver);
    }

    public void post(final String action, final int type, final Bundle data) {
        // Delivery is always deferred to a later main-thread turn, even when posted on the main
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Hash order: receivers get one event in no fixed order.
                for (Map.Entry<Receiver, IntentFilter> entry : receivers.entrySet()) {
                    // a receiver removed by an earlier one in this loop gets nothing
                    if (entry.getValue().hasAction(action) && receivers.containsKey(entry.getKey())) {
                        entry.getKey().onReceive(action, type, data);
                    }
                }
            }
        });
    }

    public void post(String action, Bundle data) {
        post(action, TYPE_APP_EVENT, data);
    }

    public void post(String action) {
        // Receivers of this form get a null Bundle.
        post(action, TYPE_APP_EVENT, null);
    }

    /** Drops the events posted and not yet delivered. */
    public static void clearAll() {
        // Clears every pending runnable of the shared handler; the receivers stay registered.
        instance.handler.removeCallbacksAndMessages(null);
    }
}
