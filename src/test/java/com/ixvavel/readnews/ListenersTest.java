package com.ixvavel.readnews;

import static org.junit.Assert.assertEquals;

import com.ixvavel.readnews.callback.ActionListener;
import com.ixvavel.readnews.listener.ActionListeners;

import org.junit.Test;

public class ListenersTest {
    @Test
    public void notifiesRegisteredListenersUntilRemoved() {
        final int[] calls = {0};
        ActionListener listener = new ActionListener() {
            @Override
            public void onAction() {
                calls[0]++;
            }
        };
        ActionListeners hub = ActionListeners.getInstance();
        // The hub may be shared, so the listener is removed before the test ends.
        hub.addListener(listener);
        hub.notifyAction();
        hub.removeListener(listener);
        // Must not reach the removed listener, so the count stays at 1.
        hub.notifyAction();
        assertEquals(1, calls[0]);
    }
}
