package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.AnchorNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * The live-show message centre: the activity notices and "anchor went live" notices of the
 * signed-in user, refreshed on "action_refersh_message_center".
 */
public class MessageListFragment extends BaseFragment {

    /** Set when another account signs in (LoginRequest). */
    public static boolean needRefresh;
    private ArrayAdapter<String> adapter;

    @Override
    protected View inflate(LayoutInflater inflater) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles());
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Activity notices come first, then anchor notices, each in the order the application's lists
     * hold them. A new list is built on every call.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (ActivityNotification n : NineShowApplication.activityNotifications) {
            titles.add(n.getTitle());
        }
        for (AnchorNotification n : NineShowApplication.anchorNotifications) {
            titles.add(n.getTitle());
        }
        return titles;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_refersh_message_center");
    }

    @Override
    public void onReceive(String action, int type, Bundle data) {
        // A broadcast can arrive before inflate() has built the adapter. Then there is nothing to
        // refresh, and the next inflate reads the lists afresh.
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(titles());
        }
    }
}
