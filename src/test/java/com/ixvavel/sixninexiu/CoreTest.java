package com.ixvavel.sixninexiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.UserConfigPrefs;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /** A page that listens for one in-app event, hosted the way the app hosts its pages. */
    public static class ListeningPage extends BaseFragment {
        final List<String> received = new ArrayList<>();

        @Override
        protected View inflate(android.view.LayoutInflater inflater) {
            TextView text = new TextView(getActivity());
            text.setText(getArguments().getString("fid") + "/" + getArguments().getInt("actid"));
            return text;
        }

        @Override
        public boolean registerReceiver() {
            return true;
        }

        @Override
        public void setBroadcastFilter(IntentFilter filter) {
            filter.addAction("action_update_hall_title");
        }

        @Override
        public void onReceive(String action, int type, Bundle data) {
            received.add(action + ":" + type);
        }
    }

    @Test
    public void applicationStartsWithItsSharedState() {
        NineShowApplication app = (NineShowApplication) RuntimeEnvironment.getApplication();
        assertSame(app, NineShowApplication.getInstance());
        assertNotNull(NineShowApplication.appContext);
        assertTrue(NineShowApplication.getScreenWidth(app) > 0);
        assertTrue(NineShowApplication.getScreenHeight(app) > 0);
        assertFalse(NineShowApplication.imei.isEmpty());
        assertNotNull(NineShowApplication.userManager);
        assertFalse(NineShowApplication.userManager.isLogin());
        assertNull(NineShowApplication.loginInfo);
        assertTrue(NineShowApplication.imageLoader.isInited());
    }

    @Test
    public void prefsKeepWhatTheAppStores() {
        AppConfigPrefs app = AppConfigPrefs.getInstance();
        assertEquals(-1, app.getAnnounceVersion());
        app.setAnnounceVersion(7);
        assertEquals(7, app.getAnnounceVersion());
        assertEquals("附近", app.getNearbyChannel());
        app.setNearbyChannel("杭州");
        assertEquals("杭州", app.getNearbyChannel());
        UserConfigPrefs user = UserConfigPrefs.getInstance();
        user.saveString("im_token" + 1001 + "", "tok-1001");
        assertEquals("tok-1001", user.getString("im_token" + 1001 + ""));
        assertEquals("", user.getString("im_token" + 1002 + ""));
        ArrayList<String> words = new ArrayList<>();
        words.add("新闻");
        user.saveList("words", words);
        assertEquals(words, user.getList("words"));
    }

    @Test
    public void hostedPageGetsItsArgumentsAndEventsUntilItCloses() {
        Bundle bundle = new Bundle();
        bundle.putString("fid", "42");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class)
                .putExtra("CLASSFRAMENT", ListeningPage.class)
                .putExtra("actid", 7)
                .putExtra("bundle", bundle);
        ActivityController<SubPageActivity> controller = Robolectric.buildActivity(SubPageActivity.class, intent).setup();
        ListeningPage page = (ListeningPage) controller.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals("42/7", ((TextView) page.getView()).getText().toString());

        EventBus.getInstance().post("action_update_hall_title");
        EventBus.getInstance().post("action_not_listened");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[action_update_hall_title:1048581]", page.received.toString());

        EventBus.getInstance().post("action_update_hall_title");
        EventBus.clearAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.received.size());

        controller.destroy();
        EventBus.getInstance().post("action_update_hall_title");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.received.size());
    }

    @Test
    public void confirmDialogCallsConfirmOnTheFirstButtonAndCancleOnTheSecond() {
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class,
                new Intent().putExtra("CLASSFRAMENT", ListeningPage.class)).setup().get();
        final List<String> calls = new ArrayList<>();
        CommonUtil.CommonDialogCallback callback = new CommonUtil.CommonDialogCallback() {
            @Override
            public void confirm(String text) {
                calls.add("confirm");
            }

            @Override
            public void cancle() {
                calls.add("cancle");
            }
        };
        CommonUtil.showConfirmDialog(activity, "取消", "确定", "确定要退出吗？", 1, callback);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CommonUtil.showConfirmDialog(activity, "取消", "确定", "确定要退出吗？", 1, callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancle, confirm]", calls.toString());
    }
}
