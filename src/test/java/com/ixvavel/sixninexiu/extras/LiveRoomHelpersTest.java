package com.ixvavel.sixninexiu.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.GiftMessageDispatcher;
import com.ixvavel.sixninexiu.common.util.SeatActionListener;
import com.ixvavel.sixninexiu.common.util.SofaSeatManager;
import com.ixvavel.sixninexiu.common.util.VideoExpandPanel;
import com.ixvavel.stubs.server.LiveState;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomHelpersTest {

    @Test
    public void aSignedInViewerGrabsASeatWithTheTicketsHeTypes() throws Exception {
        LiveState.User viewer = Pages.signIn(20001);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(room);
        ViewStub stub = new ViewStub(room);
        content.addView(stub);
        room.setContentView(content);
        SeatActionListener listener = new SeatActionListener() {
            @Override
            public void onOutsideClick() {
            }

            @Override
            public void setPanelEnabled(boolean enabled) {
            }
        };
        SofaSeatManager seats = new SofaSeatManager(room, stub, new Gson().fromJson("{\"rid\":600002}", RoomInfo.class),
                listener, 720, null, null);
        seats.showSeats(true);
        StandIns.await(() -> "票数:1".equals(((TextView) room.findViewById(R.id.tv_num1)).getText().toString()));

        long before = viewer.money;
        grab(room, "3");
        StandIns.await(() -> "沙发数量不足".equals(ShadowToast.getTextOfLatestToast()));
        StandIns.server().giveBalance(viewer.uid, 1000);
        grab(room, "3");
        StandIns.await(() -> "抢座成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1000 - 300, StandIns.server().balance(viewer.uid));

        seats.loadSeats();
        StandIns.await(() -> "票数:4".equals(((TextView) room.findViewById(R.id.tv_num1)).getText().toString()));
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_crwon_1).getVisibility());
        seats.updateSeat(2000020, "夜猫子", null, 9);
        assertEquals("票数:10", ((TextView) room.findViewById(R.id.tv_num3)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_crwon_3).getVisibility());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.iv_crwon_1).getVisibility());
    }

    private static void grab(Activity room, String tickets) {
        room.findViewById(R.id.occupy1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.eidt)).setText(tickets);
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void queuedGiftsAreHandedOverInOrderOnTheKeys() throws Exception {
        final List<String> handed = new ArrayList<>();
        GiftMessageDispatcher dispatcher = GiftMessageDispatcher.getInstance();
        dispatcher.setListenerHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ChatMessage gift = (ChatMessage) msg.obj;
                handed.add(msg.what + ":" + (gift == null ? "-" : gift.getUid()));
            }
        });
        Thread.sleep(300); // the two worker loopers start
        Gson gson = new Gson();
        ChatMessage combo = gson.fromJson("{\"uid\":\"7\",\"streamerId\":\"30001\",\"isGroup\":1}", ChatMessage.class);
        dispatcher.enqueue(combo);
        dispatcher.enqueue(gson.fromJson("{\"uid\":\"8\",\"streamerId\":\"30001\"}", ChatMessage.class));
        dispatcher.enqueue(gson.fromJson("{\"uid\":\"7\",\"streamerId\":\"30001\",\"isGroup\":1}", ChatMessage.class));
        Thread.sleep(300);
        int down = GiftMessageDispatcher.MSG_GIFT_DOWN;
        int up = GiftMessageDispatcher.MSG_GIFT_UP;
        dispatcher.dispatchKey(down, null);
        dispatcher.dispatchKey(up, dispatcher.buildKey(combo));
        dispatcher.dispatchKey(down, null);
        dispatcher.dispatchKey(down, null);
        StandIns.await(() -> handed.size() == 4);
        assertEquals("[" + down + ":7, " + up + ":7, " + down + ":8, " + down + ":-]", handed.toString());
        dispatcher.clearAll();
    }

    @Test
    public void aMomentsVideoExpandsToFullScreenAndBack() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(screen);
        RelativeLayout anchor = new RelativeLayout(screen);
        FrameLayout root = new FrameLayout(screen);
        root.addView(anchor);
        root.addView(container);
        screen.setContentView(root);
        final List<IjkVideoViewNew> detached = new ArrayList<>();
        IjkVideoViewNew player = new IjkVideoViewNew(screen);
        Dynamic moment = new Gson().fromJson("{\"info\":{\"nickname\":\"糖糖\"}}", Dynamic.class);
        new VideoExpandPanel(new View(screen), container, anchor, player, screen, moment) {
            @Override
            protected void onPlayerDetached(IjkVideoViewNew playerView) {
                detached.add(playerView);
            }
        };
        assertEquals("糖糖", ((TextView) container.findViewById(R.id.tv_roll)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        container.findViewById(R.id.rl_root).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(player, detached.get(0));
        assertEquals(0, container.getChildCount());
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
