package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.game.Version;

/**
 * The live room of the anchor in the argument "mb_anchor" (plainest form: the anchor's name and
 * room, and the game it was opened for, if any).
 */
public class LiveRoomFragment extends BaseFragment2 {

    /** Set while an incoming call rings or is answered (PhoneStatReceiver), so its end resumes the room. */
    public static boolean isIncomingCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView room = new TextView(getActivity());
        room.setGravity(Gravity.CENTER);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        AnchorInfo anchor = (AnchorInfo) args.getSerializable("mb_anchor");
        Version game = (Version) args.getSerializable("Version");
        room.setText((anchor == null ? "直播间" : anchor.getNickname() + " 的直播间 " + anchor.getRid())
                + (game == null ? "" : " · " + game.getGame_name()));
        return room;
    }
}
