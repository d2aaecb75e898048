package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;

import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;

/**
 * The live room's screen: hosts the room page given in "CLASSFRAMENT" (LiveRoomFragment when none
 * is given) with the extra "bundle" (the anchor "mb_anchor", and "Version" when a game opened it)
 * as its arguments.
 */
public class MBLiveRoomActivity extends SubPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be in the intent before super.onCreate, where SubPageActivity reads it and would
        // otherwise finish.
        if (getIntent().getSerializableExtra(EXTRA_FRAGMENT) == null) {
            getIntent().putExtra(EXTRA_FRAGMENT, LiveRoomFragment.class);
        }
        super.onCreate(savedInstanceState);
    }
}
