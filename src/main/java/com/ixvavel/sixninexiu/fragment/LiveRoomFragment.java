package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.PageJumpHandler;
import com.ixvavel.sixninexiu.common.util.SeatActionListener;
import com.ixvavel.sixninexiu.common.util.SofaSeatManager;
import com.ixvavel.sixninexiu.game.Version;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The live room of the anchor in the argument "mb_anchor" (plainest form): enters the room on the
 * server (v2/room_live/enterRoom), shows the anchor, title and viewers, plays the room's stream
 * (the ijkplayer stand-in), pauses it while an incoming call rings or is answered, offers the
 * room's sofa seats (SofaSeatManager, behind the "沙发" button), its report (ReportActivity,
 * behind "举报") and the H5 bridge (PageJumpHandler) to the room's pages. Closes on
 * "action_gotoclose_liveroom", posted before the bridge enters another room.
 */
public class LiveRoomFragment extends BaseFragment2 implements SeatActionListener {

    /** Set while an incoming call rings or is answered (PhoneStatReceiver), so its end resumes the room. */
    public static boolean isIncomingCall;

    private TextView info;
    private IjkVideoViewNew player;
    private PageJumpHandler pageJumpHandler;
    private String rid;
    private SofaSeatManager seats;
    private View close;
    private View report;
    private View seatButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ns_live_room, container, false);
        info = (TextView) root.findViewById(R.id.live_room_info);
        player = (IjkVideoViewNew) root.findViewById(R.id.live_room_player);
        // Without arguments an empty Bundle is used, so rid comes from "roomId" or stays null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        AnchorInfo anchor = (AnchorInfo) args.getSerializable("mb_anchor");
        Version game = (Version) args.getSerializable("Version");
        // The anchor's room id wins over "roomId".
        rid = anchor != null ? anchor.getRid() : args.getString("roomId");
        // Without a nickname the title reads "直播间 " plus the room id; a game given as "Version"
        // adds its name.
        info.setText((anchor == null || anchor.getNickname() == null ? "直播间 " + rid : anchor.getNickname() + " 的直播间 " + rid)
                + (game == null ? "" : " · " + game.getGame_name()));
        pageJumpHandler = new PageJumpHandler(getActivity(), rid, PageJumpHandler.LR_PAGE) {
        };
        close = root.findViewById(R.id.live_room_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        report = root.findViewById(R.id.live_room_report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report tag 0 with the room id.
                startActivity(new Intent(getActivity(), ReportActivity.class).putExtra("reportTag", 0).putExtra("reportRid", rid));
            }
        });
        seatButton = root.findViewById(R.id.live_room_seat);
        seatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the stub is gone once the seats were shown: show them again with what they hold now
                if (getView().findViewById(R.id.live_room_seats) == null) {
                    // seats is set only when entering the room succeeds, just before this button
                    // is made visible.
                    seats.loadSeats();
                }
                seats.showSeats(true);
            }
        });
        enterRoom();
        return root;
    }

    /** The bridge the room's H5 pages call. */
    public PageJumpHandler getPageJumpHandler() {
        return pageJumpHandler;
    }

    private void enterRoom() {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("mac", NineShowApplication.imei);
        // Signed out, the room is entered without a token.
        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        NSHttpClient.getInstance().request("https://api.liveshow.example/v2/room_live/enterRoom", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                EnterRoomResultInfo result = new Gson().fromJson(body, EnterRoomResultInfo.class);
                RoomInfo room = result == null ? null : result.getData();
                // info is null once the view is gone, so a late reply stops here and the getView()
                // calls below have a view.
                if (room == null || info == null) {
                    if (info != null && result != null) {
                        info.setText(result.getMessage());
                    }
                    return;
                }
                // Status 1 is live and shows the viewer count; any other status shows the resting
                // text.
                info.setText(room.getNickname() + " 的直播间 " + room.getRid() + "\n" + room.getTitle()
                        + "\n" + (room.getStatus() == 1 ? room.getOnlineNum() + " 人在看" : "主播休息中"));
                // Plays only when live and the room has an FLV address.
                if (room.getStatus() == 1 && room.getFlvUrl() != null) {
                    player.setVideoPath(room.getFlvUrl());
                    player.start();
                }
                // The seats panel takes the stub, the room, this fragment as listener and the
                // screen width.
                seats = new SofaSeatManager(getActivity(), (ViewStub) getView().findViewById(R.id.live_room_seats), room,
                        LiveRoomFragment.this, getResources().getDisplayMetrics().widthPixels,
                        getView().findViewById(R.id.live_room_seat_head_image), getView().findViewById(R.id.live_room_seat_head));
                seats.showSeats(false);
                seatButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                if (info != null) {
                    info.setText("获取房间信息失败，请重试");
                }
            }
        });
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_gotoclose_liveroom");
        filter.addAction("action_phone_comein");
        filter.addAction("action_phone_cacel");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        // An incoming call pauses the stream; its end starts it again.
        if ("action_phone_comein".equals(action)) {
            player.pause();
        } else if ("action_phone_cacel".equals(action)) {
            player.start();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onOutsideClick() {
        // Uses seats, set once the room has been entered.
        seats.hideSeats();
    }

    @Override
    public void setPanelEnabled(boolean enabled) {
        // Close, report and seats are enabled or disabled together.
        close.setEnabled(enabled);
        report.setEnabled(enabled);
        seatButton.setEnabled(enabled);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The stream stops with the view; the fragment itself may live on.
        player.stopPlayback();
        // Marks the view as gone for replies still in flight.
        info = null;
    }
}
