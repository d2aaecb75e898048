package com.ixvavel.sixninexiu.activity;

/**
 * The live room's screen: hosts the room page given in "CLASSFRAMENT" (LiveRoomFragment) with the
 * extra "bundle" (the anchor "mb_anchor", and "Version" when a game opened it) as its arguments.
 */
public class MBLiveRoomActivity extends SubPageActivity {
}
