package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixvavel.sixninexiu.event.EventBus;

/**
 * Base of the app's fragments: one whose registerReceiver() is true gets the in-app events its
 * setBroadcastFilter names in onReceive, from onCreate until onDestroy.
 */
public class BaseFragment2 extends Fragment implements EventBus.Receiver {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; changing registerReceiver() later has no effect.
        if (registerReceiver()) {
            IntentFilter filter = new IntentFilter();
            setBroadcastFilter(filter);
            EventBus.getInstance().register(this, filter);
        }
    }

    /**
     * The simple class name, so two instances of one class share a tag.
     */
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    public boolean registerReceiver() {
        return false;
    }

    public void setBroadcastFilter(IntentFilter filter) {
    }

    @Override
    public void onReceive(String action, int type, Bundle data) {
    }

    @Override
    public void onDestroy() {
        // Always called; removing a fragment never registered does nothing, and queued events skip
        // it.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
