package com.ixvavel.sixninexiu.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.util.PreferencesHelper;
import com.ixvavel.stubs.server.LiveState;
import com.ixvavel.testing.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main tabs of a signed-in user: the tab row, a newer announcement, the music categories, the daily sign-in, a link to a web page. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @After
    public void tearDown() {
        AppConfigPrefs.getInstance().clearPrefs(); // the singleton outlives the test's app
    }

    @Test
    public void signedInTabsShowTheNewerAnnouncementAndTheDailySignIn() throws Exception {
        LiveState state = StandIns.server().liveState();
        LiveState.User u = state.addUser("tabs" + System.nanoTime() % 100000, "123456");
        state.issueToken(u);
        UserBase user = new Gson().fromJson(state.toJson(u), UserBase.class);
        NineShowApplication.userManager.saveUser(user);
        NineShowApplication.currentUser = user;
        NineShowApplication.userManager.loggedIn = true;
        AppConfigPrefs.getInstance().setAnnounceVersion(2);
        ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = screen.get();

        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("视频", ((TextView) tabs.getChildTabViewAt(1).findViewById(R.id.textview)).getText().toString());
        assertEquals(android.view.View.GONE, main.findViewById(R.id.iv_login_button).getVisibility());

        Shell.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_main_tittle) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("新版本上线", ((TextView) notice.findViewById(R.id.tv_main_tittle)).getText().toString());
        notice.findViewById(R.id.iv_close_bt).performClick();
        Shell.await(() -> AppConfigPrefs.getInstance().getAnnounceVersion() == 3);

        Shell.await(() -> "流行,民谣,轻音乐,".equals(new PreferencesHelper(main, "music").get("types", "")));

        Intent[] prompt = new Intent[1];
        Shell.await(() -> (prompt[0] = Shell.started(main, SignActivity.class)) != null);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, prompt[0]).setup().get();
        TextView button = (TextView) sign.findViewById(R.id.sign_button);
        button.performClick();
        Shell.await(() -> "今日已签到".equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        assertEquals("已连续签到 1 天", ((TextView) sign.findViewById(R.id.sign_days)).getText().toString());

        // A link opens only the show's own web pages.
        String own = "https://m.liveshow.example/topic/index.html";
        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("readnews://live/web?url=" + Uri.encode("https://www.other.example/"))));
        assertEquals(null, Shell.started(screen.get(), AdvertiseActivity.class));
        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("readnews://live/web?url=" + Uri.encode(own))));
        assertEquals(own, Shell.started(screen.get(), AdvertiseActivity.class).getStringExtra("url"));
        screen.destroy();
    }
}
