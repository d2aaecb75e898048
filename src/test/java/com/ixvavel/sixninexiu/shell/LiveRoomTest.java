package com.ixvavel.sixninexiu.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.fragment.HistoryFragment;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.stubs.server.LiveState;
import com.ixvavel.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live room, its H5 bridge, and the watch history the rooms entered make. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Before
    public void setUp() {
        StandIns.server();
        NineShowApplication.currentUser = null;
        NineShowApplication.loginInfo = null;
    }

    private static MBLiveRoomActivity enter(String rid) throws Exception {
        Shell.noFastClick();
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CommonUtil.enterRoom(from, 0, rid, 1, "");
        Intent intent = Shell.started(from, MBLiveRoomActivity.class);
        MBLiveRoomActivity room = Robolectric.buildActivity(MBLiveRoomActivity.class, intent).setup().get();
        TextView info = (TextView) room.findViewById(R.id.live_room_info);
        Shell.await(() -> info.getText().toString().contains("\n"));
        return room;
    }

    @Test
    public void theRoomShowsItsAnchorAndItsBridgeOpensTheRoomItIsGiven() throws Exception {
        MBLiveRoomActivity room = enter("600001");
        String shown = ((TextView) room.findViewById(R.id.live_room_info)).getText().toString();
        assertTrue(shown, shown.startsWith("小雨 的直播间 600001\n晚间唱歌聊天\n321 人在看"));

        LiveRoomFragment page = (LiveRoomFragment) room.getSupportFragmentManager().getFragments().get(0);
        Shell.noFastClick();
        page.getPageJumpHandler().openPage("room", "{\"rid\":\"600002\"}");
        Intent[] next = new Intent[1];
        Shell.await(() -> (next[0] = Shell.started(room, MBLiveRoomActivity.class)) != null);
        assertTrue(room.isFinishing());
        assertEquals("600002", ((AnchorInfo) next[0].getBundleExtra("bundle").getSerializable("mb_anchor")).getRid());
    }

    @Test
    public void historyShowsTheRoomsEnteredFifteenAtATimeAndAsksAGuestToSignIn() throws Exception {
        SubPageActivity guest = Shell.open(HistoryFragment.class, null);
        TextView hint = (TextView) guest.findViewById(R.id.no_data_text);
        Shell.await(() -> !TextUtils.isEmpty(hint.getText()));
        assertEquals("暂无浏览信息，请登录", hint.getText().toString());
        Shell.noFastClick();
        guest.findViewById(R.id.no_data).performClick();
        assertEquals(LoginActivity.class.getName(), Shell.started(guest, LoginActivity.class).getComponent().getClassName());

        LiveState state = StandIns.server().liveState();
        LiveState.User u = state.addUser("viewer" + System.nanoTime() % 100000, "123456");
        state.issueToken(u);
        NineShowApplication.currentUser = new Gson().fromJson(state.toJson(u), UserBase.class);
        for (int i = 1; i <= 17; i++) {
            enter(String.valueOf(600100 + i));
        }
        SubPageActivity history = Shell.open(HistoryFragment.class, null);
        ListView list = (ListView) history.findViewById(R.id.subscribe_list);
        Shell.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
        Shell.layout(history);
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.read_anchor_name);
        assertEquals("乐乐", first.getText().toString());
    }
}
