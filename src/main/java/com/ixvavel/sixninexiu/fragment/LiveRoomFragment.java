package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.game.Version;

/**
 * The live room of the anchor in the argument "mb_anchor" (plainest form: the room's page with the
 * game it was opened for, if any).
 */
public class LiveRoomFragment extends BaseFragment2 {

    /** Set while an incoming call rings or is answered (PhoneStatReceiver), so its end resumes the room. */
    public static boolean isIncomingCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView room = new TextView(getActivity());
        room.setGravity(Gravity.CENTER);
        Version game = getArguments() == null ? null : (Version) getArguments().getSerializable("Version");
        room.setText(game == null ? "直播间" : "直播间 · " + game.getGame_name());
        return room;
    }
}
