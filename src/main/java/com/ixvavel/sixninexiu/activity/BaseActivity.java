package com.ixvavel.sixninexiu.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixvavel.sixninexiu.event.EventBus;

/**
 * Base of the app's screens: onCreate builds the screen through the setContentView() hook, then
 * styles the status bar, and a screen whose registerReceiver() is true gets the in-app events
 * its setBroadcastFilter names in onReceive until it is destroyed.
 */
public abstract class BaseActivity extends FragmentActivity implements EventBus.Receiver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built first so that setStatusBar and the event receiver find their views
        // in place.
        setContentView();
        setStatusBar();
        // Only screens that return true register; the filter is filled by setBroadcastFilter just
        // before.
        if (registerReceiver()) {
            IntentFilter filter = new IntentFilter();
            setBroadcastFilter(filter);
            EventBus.getInstance().register(this, filter);
        }
    }

    /** Sets the screen's layout and finds its views. */
    protected abstract void setContentView();

    protected void setStatusBar() {
    }

    /** The screen's name in the statistics log. */
    protected String getActStatisticsTag() {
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
    protected void onDestroy() {
        // Called for every screen on destroy, also for those that never registered.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
