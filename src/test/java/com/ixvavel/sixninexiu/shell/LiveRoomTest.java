package com.ixvavel.sixninexiu.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.bean.LoginInfoBean;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.fragment.HistoryFragment;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.receiver.NotificationClickReceiver;
import com.ixvavel.stubs.server.LiveState;
import com.ixvavel.testing.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The live room (its sofa seats, its pause for calls), the H5 bridge of the room and of the web
 * pages, notification taps over a web page, and the watch history the rooms entered make.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Before
    public void setUp() {
        StandIns.server();
        NineShowApplication.currentUser = null;
        NineShowApplication.loginInfo = null;
    }

    @After
    public void tearDown() {
        NineShowApplication.loginInfo = null; // static: the history test's news sign-in would outlive it
    }

    private static MBLiveRoomActivity enter(String rid) throws Exception {
        MBLiveRoomActivity room = open(rid);
        Shell.await(() -> text(room, R.id.live_room_info).contains("\n"));
        return room;
    }

    private static MBLiveRoomActivity open(String rid) throws Exception {
        Shell.noFastClick();
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CommonUtil.enterRoom(from, 0, rid, 1, "");
        Intent intent = Shell.started(from, MBLiveRoomActivity.class);
        return Robolectric.buildActivity(MBLiveRoomActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static LiveState.User signIn() {
        LiveState state = StandIns.server().liveState();
        LiveState.User u = state.addUser("viewer" + System.nanoTime() % 100000, "123456");
        state.issueToken(u);
        NineShowApplication.currentUser = new Gson().fromJson(state.toJson(u), UserBase.class);
        return u;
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
    public void aRoomThatDoesNotExistSaysSo() throws Exception {
        MBLiveRoomActivity room = open("999777");
        Shell.await(() -> "房间不存在".equals(text(room, R.id.live_room_info)));
    }

    @Test
    public void theRoomsSofaSeatsShowWhoHoldsThemAndASeatIsTakenOnlyWhenPaidFor() throws Exception {
        LiveState.User viewer = signIn();
        MBLiveRoomActivity room = enter("600003");
        room.findViewById(R.id.live_room_seat).performClick();
        Shell.await(() -> "票数:1".equals(text(room, R.id.tv_num1)));

        long before = StandIns.server().balance(viewer.uid);
        grab(room, "3");
        Shell.await(() -> "沙发数量不足".equals(ShadowToast.getTextOfLatestToast()));
        StandIns.server().giveBalance(viewer.uid, 1000);
        grab(room, "3");
        Shell.await(() -> "抢座成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1000 - 300, StandIns.server().balance(viewer.uid));

        room.findViewById(R.id.interception_touch).performClick();
        assertEquals(View.GONE, ((View) room.findViewById(R.id.ll_seat).getParent()).getVisibility());
        room.findViewById(R.id.live_room_seat).performClick();
        Shell.await(() -> "票数:4".equals(text(room, R.id.tv_num1)));
        assertEquals(viewer.nickname, text(room, R.id.name1));
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_crwon_1).getVisibility());
        MBLiveRoomActivity again = enter("600003"); // the top seat's holder heads the room
        Shell.await(() -> again.findViewById(R.id.live_room_seat_head).getVisibility() == View.VISIBLE);
    }

    private static void grab(MBLiveRoomActivity room, String tickets) {
        room.findViewById(R.id.occupy1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.eidt)).setText(tickets);
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void anIncomingCallPausesTheStreamAndItsEndResumesIt() throws Exception {
        IjkVideoViewNew player = (IjkVideoViewNew) enter("600001").findViewById(R.id.live_room_player);
        assertTrue(player.isPlaying());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        Intent changed = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(changed);
        Shell.await(() -> !player.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(changed);
        Shell.await(player::isPlaying);
    }

    @Test
    public void aWebPageCommandThroughItsBridgeEntersTheRoomItNames() throws Exception {
        String topic = "https://m.liveshow.example/topic/index.html";
        AdvertiseActivity page = Robolectric.buildActivity(AdvertiseActivity.class,
                new Intent().putExtra("url", topic)).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(1);
        Object bridge = shadowOf(web).getJavascriptInterface(AdvertiseActivity.BRIDGE);
        long asked = StandIns.requests("room_live/enterRoom");
        web.loadUrl("https://www.other.example/"); // another site's page is not heard
        Shell.noFastClick();
        ((AdvertiseActivity.Bridge) bridge).openPage("room", "{\"rid\":\"600001\"}");
        web.loadUrl(topic);
        Shell.noFastClick();
        ((AdvertiseActivity.Bridge) bridge).openPage("room", "{\"rid\":\"600002\"}");
        Intent[] next = new Intent[1];
        Shell.await(() -> (next[0] = Shell.started(page, MBLiveRoomActivity.class)) != null);
        assertEquals("600002", ((AnchorInfo) next[0].getBundleExtra("bundle").getSerializable("mb_anchor")).getRid());
        assertTrue(page.isFinishing());
        assertEquals(asked + 1, StandIns.requests("room_live/enterRoom"));
    }

    @Test
    public void aNotificationTapOverAnActivityPageOpensTheRoomButAGameMustBeClosedFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent().putExtra("notification",
                new Gson().fromJson("{\"roomid\":\"600001\",\"status\":\"1\",\"name\":\"小雨\"}", AnchorNotification.class));
        AdvertiseActivity page = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        new NotificationClickReceiver().onReceive(app, tap);
        assertEquals(MBLiveRoomActivity.class.getName(), Shell.started(page, MBLiveRoomActivity.class).getComponent().getClassName());

        Version game = new Gson().fromJson("{\"game_name\":\"砸金蛋\",\"game_url\":\"http://game.liveshow.example/egg/index.html\"}", Version.class);
        GameCenterHelper.onClick(page, game, null, GameCenterHelper.GAME_TYPE_FIND, false);
        Robolectric.buildActivity(AdvertiseActivity.class, Shell.started(page, AdvertiseActivity.class)).setup();
        new NotificationClickReceiver().onReceive(app, tap);
        assertEquals("当前游戏正在运行，请先关闭游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shell.started(page, MBLiveRoomActivity.class));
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

        signIn();
        NineShowApplication.loginInfo = new Gson().fromJson("{\"code\":200,\"data\":{}}", LoginInfoBean.class);
        SubPageActivity history = Shell.open(HistoryFragment.class, null);
        View empty = history.findViewById(R.id.ll_notdate);
        Shell.await(() -> empty.getVisibility() == View.VISIBLE);
        for (int i = 1; i <= 17; i++) {
            enter(String.valueOf(600100 + i));
        }
        ((PtrFrameLayout) history.findViewById(R.id.ptrpFrameLayout)).autoRefresh();
        ListView list = (ListView) history.findViewById(R.id.subscribe_list);
        Shell.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
        assertEquals(View.GONE, empty.getVisibility());
        Shell.layout(history);
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.read_anchor_name);
        assertEquals("乐乐", first.getText().toString());
    }
}
