package com.ixvavel.sixninexiu.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginEntryActivity;
import com.ixvavel.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The live-show sign-in and the main tabs' profile refresh. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        // Logs out because the user is held in static state that outlives each test.
        StandIns.server();
        NineShowApplication.userManager.logout();
    }

    private static Activity signIn(String account, String password) throws Exception {
        Activity login = tapSignIn(account, password);
        // peek leaves the intent in place for the caller to read.
        Shell.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /**
     * Does not wait, for cases where the tap starts nothing.
     */
    private static Activity tapSignIn(String account, String password) {
        Activity login = Robolectric.buildActivity(LoginEntryActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_login_btn).performClick();
        return login;
    }

    private static void awaitToast(String text) throws Exception {
        Shell.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A sign-in sent straight to the stand-in, as a wrong password from another device. */
    private static void wrongPassword(String account) throws Exception {
        // The request goes through the proxy the server set, so no real host is reached and the
        // app sees nothing of it.
        HttpURLConnection con = (HttpURLConnection) new URL("https://api.streamapp.example/oAuth/regLogin/login").openConnection();
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            // The account is not URL-encoded; the generated names hold only letters and digits.
            out.write(("accountname=" + account + "&password=wrong1").getBytes("UTF-8"));
        }
        // Sends the request and waits for the answer, whose body is not read.
        con.getResponseCode();
        con.disconnect();
    }

    @Test
    public void passwordSignInOpensTheMainTabsSignedIn() throws Exception {
        String name = "shell" + System.nanoTime() % 100000;
        StandIns.server().addLiveUser(name, "123456");
        Activity login = signIn(name, "123456");
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(name, NineShowApplication.currentUser.getUsername());
        assertEquals(true, NineShowApplication.userManager.isLogin());
    }

    @Test
    public void afterThreeWrongPasswordsTheCaptchaTellsAWrongOneAndLetsTheRightOneThrough() throws Exception {
        String name = "captcha" + System.nanoTime() % 100000;
        StandIns.server().addLiveUser(name, "123456");
        // All three failures reach the server before the app's own attempt.
        for (int i = 0; i < 3; i++) {
            wrongPassword(name);
        }
        Activity wrong = tapSignIn(name, "654321");
        awaitToast("账号或密码错误");
        // A refused password starts no activity.
        assertNull(shadowOf(wrong).peekNextStartedActivity());
        Activity login = signIn(name, "123456");
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(name, NineShowApplication.currentUser.getUsername());
    }

    @Test
    public void anEmptyPasswordIsAskedFor() throws Exception {
        // An empty password is refused before any request.
        tapSignIn("someone", "");
        awaitToast("请输入密码");
    }

    @Test
    public void aTakenNameIsRefusedWithTheServersMessage() throws Exception {
        String name = "taken" + System.nanoTime() % 100000;
        StandIns.server().addLiveUser(name, "123456");
        Activity page = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.register_account)).setText(name);
        ((EditText) page.findViewById(R.id.register_password)).setText("abcdef");
        page.findViewById(R.id.register_submit).performClick();
        awaitToast("账号已存在");
    }

    @Test
    public void oneKeySignInFallsBackToTheSignInScreenWithTheRefusal() throws Exception {
        // setUp logged out, so the login button is shown.
        org.robolectric.android.controller.ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = screen.get();
        main.findViewById(R.id.iv_login_button).performClick();
        // The one-key SDK here always reports one-key login as unavailable, which sends the app to
        // its sign-in screen.
        main.findViewById(R.id.login_nineshow_btn).performClick();
        Intent[] login = new Intent[1];
        Shell.await(() -> (login[0] = Shell.started(main, LoginActivity.class)) != null);
        assertEquals(3, login[0].getIntExtra("from", 0));
        // showedToast looks at every toast shown, not just the latest.
        assertTrue(ShadowToast.showedToast("获取手机号失败，仅支持移动与电信手机卡"));
        screen.destroy();
    }

    @Test
    public void aRefusedProfileRefreshSignsOutAndOpensTheSignIn() throws Exception {
        // The server never issued this token, so the profile refresh is refused.
        UserBase user = new Gson().fromJson("{\"uid\":1,\"username\":\"gone\",\"token\":\"lv-never-issued\"}", UserBase.class);
        NineShowApplication.userManager.saveUser(user);
        NineShowApplication.currentUser = user;
        NineShowApplication.userManager.loggedIn = true;
        org.robolectric.android.controller.ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = screen.get();
        Shell.await(() -> Shell.started(main, LoginActivity.class) != null);
        assertNull(NineShowApplication.currentUser);
        // Without this, the screen would keep taking events in later tests.
        screen.destroy(); // its pages stop taking the app's events
    }
}
