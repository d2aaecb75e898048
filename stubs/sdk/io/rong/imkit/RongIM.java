package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the Rong Cloud IM kit (a messaging service, not rebuilt): it never connects, so it
 * stays DISCONNECTED, connecting and conversation look-ups report an error, and the unread count
 * is always 0. Callbacks run on the main thread.
 */
public class RongIM {

    private static final String TAG = "RongIM";
    private static final RongIM instance = new RongIM();

    public static RongIM getInstance() {
        return instance;
    }

    /** Reports to the callback that no connection can be made. */
    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        Log.w(TAG, "no IM service in this build; not connecting");
        // Whatever the token, this stub answers onError; the library calls onTokenIncorrect for a
        // token it rejects.
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(RongIMClient.ErrorCode.UNKNOWN);
            }
        });
    }

    public void disconnect() {
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    /** Reports an error: no conversation can be fetched without a connection. */
    public void getConversation(Conversation.ConversationType type, String targetId,
            final RongIMClient.ResultCallback<Conversation> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(RongIMClient.ErrorCode.UNKNOWN);
            }
        });
    }

    /** Tells the observer the unread count, which is always 0; it never changes afterwards. */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer,
            Conversation.ConversationType... types) {
        post(new Runnable() {
            @Override
            public void run() {
                observer.onCountChanged(0);
            }
        });
    }

    /** Nothing to remove: observers are not kept, since the count never changes. */
    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
