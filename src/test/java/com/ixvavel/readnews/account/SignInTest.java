package com.ixvavel.readnews.account;

import static com.ixvavel.readnews.account.Ui.awaitToast;
import static com.ixvavel.readnews.account.Ui.click;
import static com.ixvavel.readnews.account.Ui.next;
import static com.ixvavel.readnews.account.Ui.open;
import static com.ixvavel.readnews.account.Ui.sendCode;
import static com.ixvavel.readnews.account.Ui.signInByCode;
import static com.ixvavel.readnews.account.Ui.text;
import static com.ixvavel.readnews.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.setting.BindAccountActivity;
import com.ixvavel.readnews.activity.setting.ChangePhoneActivity;
import com.ixvavel.readnews.callback.LoginStateListener;
import com.ixvavel.readnews.listener.LoginListeners;
import com.ixvavel.readnews.newslogin.NewsLoginByCodeActivity;
import com.ixvavel.readnews.newslogin.NewsLoginByPassWordActivity;
import com.ixvavel.readnews.newslogin.NewsRegisterActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        StandIns.server();
        NineShowApplication.loginInfo = null;
        AppConfigPrefs.getInstance().setLoginInfo(null);
    }

    @Test
    public void registerThenSignInWithTheSmsCode() throws Exception {
        String phone = "13900000601";
        NewsLoginByCodeActivity login = open(NewsLoginByCodeActivity.class);
        assertEquals("快速注册", text(login, R.id.newslogin_tv_login_pml));
        click(login, R.id.newslogin_tv_login_pml);
        NewsRegisterActivity register = next(login, NewsRegisterActivity.class);
        sendCode(register, R.id.newsregisterpassword_tv_forgetpassword, R.id.newsregisterpassword_ed_inputphone, phone);
        type(register, R.id.newsregisterpassword_ed_inputvcode, StandIns.server().lastSmsCode(phone));
        type(register, R.id.newsregisterpassword_ed_inputpassword, "abc123");
        click(register, R.id.newsregisterpassword_tv_register);
        // A successful registration signs the user in at once and closes the register screen.
        StandIns.await(() -> NineShowApplication.loginInfo != null);
        String uid = NineShowApplication.loginInfo.getData().getUid();
        assertTrue(register.isFinishing());

        final boolean[] told = new boolean[1];
        // The listener is added after registration, so it can only hear the second sign-in.
        LoginListeners.getInstance().addListener(new LoginStateListener() {
            @Override
            public void login() {
                told[0] = true;
            }

            @Override
            public void exit() {
            }
        });
        NewsLoginByCodeActivity again = signInByCode(phone);
        assertEquals(uid, NineShowApplication.loginInfo.getData().getUid());
        assertTrue(AppConfigPrefs.getInstance().getLoginInfo().endsWith(",,1"));
        // The sign-in has to reach the listeners and close the sign-in screen as well.
        assertTrue(told[0] && again.isFinishing());
    }

    @Test
    public void aWrongNumberOrCodeIsRefused() throws Exception {
        String phone = "13900000602";
        ActivityController<NewsLoginByCodeActivity> controller = Robolectric.buildActivity(NewsLoginByCodeActivity.class).setup();
        NewsLoginByCodeActivity page = controller.get();
        // Seven digits is too short for a phone number, so the code request is refused on the
        // device.
        type(page, R.id.newslogin_ed_inputphone, "1390000");
        click(page, R.id.newslogin_tv_sendverificationcode);
        awaitToast("手机号码输入错误,请核对后从新输入");

        sendCode(page, R.id.newslogin_tv_sendverificationcode, R.id.newslogin_ed_inputphone, phone);
        // A second tap while the countdown runs only repeats that a code was sent and asks for no
        // new one.
        click(page, R.id.newslogin_tv_sendverificationcode);
        awaitToast("验证码已下发，请耐心等待");
        // leaving the screen stops the countdown; back on it, a new code can be asked for
        controller.pause().stop().restart().resume();
        String first = StandIns.server().lastSmsCode(phone);
        sendCode(page, R.id.newslogin_tv_sendverificationcode, R.id.newslogin_ed_inputphone, phone);
        // After the restart the request really goes out and gets a new code.
        assertNotEquals(first, StandIns.server().lastSmsCode(phone));

        // This picks a six-digit code that cannot be the current one.
        type(page, R.id.newslogin_ed_inputverificationcode, "000000".equals(StandIns.server().lastSmsCode(phone)) ? "111111" : "000000");
        click(page, R.id.newslogin_tv_login);
        awaitToast("验证码错误或已过期");
        assertNull(NineShowApplication.loginInfo);
    }

    @Test
    public void passwordSignIn() throws Exception {
        String phone = "13900000603";
        StandIns.server().addNewsUser(phone, "secret1");
        NewsLoginByCodeActivity login = signInByCode(phone);
        // The first token is kept so the password sign-in can be shown to start a new session.
        String firstToken = NineShowApplication.loginInfo.getData().getToken();
        login = open(NewsLoginByCodeActivity.class);
        click(login, R.id.newslogin_tv_login_pml);
        NewsLoginByPassWordActivity page = next(login, NewsLoginByPassWordActivity.class);
        type(page, R.id.newsloginpassword_ed_inputphone, phone);
        type(page, R.id.newsloginpassword_ed_inputpassword, "wrong12");
        click(page, R.id.newsloginpassword_tv_login);
        // A wrong password leaves the screen open for another try.
        awaitToast("手机号或密码错误");
        type(page, R.id.newsloginpassword_ed_inputpassword, "secret1");
        click(page, R.id.newsloginpassword_tv_login);
        StandIns.await(page::isFinishing);
        assertNotEquals(firstToken, NineShowApplication.loginInfo.getData().getToken());
    }

    @Test
    public void forgottenPasswordIsResetWithACodeToTheSavedNumber() throws Exception {
        String phone = "13900000604";
        StandIns.server().addNewsUser(phone, "secret1");
        signInByCode(phone);
        String uid = NineShowApplication.loginInfo.getData().getUid();
        // Only the in-memory login is dropped. The saved login still holds the number the reset
        // code is sent to, with no phone typed.
        NineShowApplication.loginInfo = null;
        NewsLoginByPassWordActivity page = open(NewsLoginByPassWordActivity.class);
        click(page, R.id.newsloginpassword_tv_forgetpassword);
        StandIns.await(() -> text(page, R.id.newsloginpassword_tv_sendverificationcode).startsWith("("));
        type(page, R.id.newsloginpassword_ed_inputverificationcode, StandIns.server().lastSmsCode(phone));
        click(page, R.id.newsloginpassword_tv_login);
        // The reset form is filled only after the verifying dialog has closed.
        StandIns.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(phone, text(page, R.id.newsloginpassword_reseted_inputphone));
        type(page, R.id.newsloginpassword_reseted_inputpassword, "newpass1");
        click(page, R.id.newsloginpassword_tv_login);
        StandIns.await(page::isFinishing);
        assertEquals(uid, NineShowApplication.loginInfo.getData().getUid());
    }

    @Test
    public void changePhoneAfterARefusedNumberMovesTheAccountToAFreeOne() throws Exception {
        String old = "13900000605";
        String fresh = "13900000615";
        String taken = "13900000625";
        StandIns.server().addNewsUser(taken, "secret1");
        signInByCode(old);
        String uid = NineShowApplication.loginInfo.getData().getUid();
        BindAccountActivity bind = open(BindAccountActivity.class);
        // The bound number is shown masked: first three digits, four stars, last four.
        assertEquals("139****0605", text(bind, R.id.bindaccount_tv_phonenumber));
        click(bind, R.id.bindaccount_tv_changephonenumber);
        ChangePhoneActivity page = next(bind, ChangePhoneActivity.class);
        type(page, R.id.changephone_reseted_inputpassword, taken);
        // A number that already has an account is refused before any code is sent.
        click(page, R.id.changephone_tv_login);
        awaitToast("该手机号已绑定其他账号");
        type(page, R.id.changephone_reseted_inputpassword, fresh);
        click(page, R.id.changephone_tv_login);
        StandIns.await(() -> text(page, R.id.changephone_tv_sendverificationcode).startsWith("("));
        type(page, R.id.changephoned_inputverificationcode, StandIns.server().lastSmsCode(fresh));
        click(page, R.id.changephone_tv_login);
        awaitToast("手机号更换成功");

        signInByCode(fresh);
        // Signing in with the new number must reach the same account.
        assertEquals(uid, NineShowApplication.loginInfo.getData().getUid());
        assertEquals(fresh, NineShowApplication.loginInfo.getData().getMobile());
    }

    @Test
    public void qqSignInReportsTheMissingAppAndStaysSignedOut() throws Exception {
        NewsLoginByCodeActivity page = open(NewsLoginByCodeActivity.class);
        click(page, R.id.newslogin_iv_qq_login);
        // The test device has no QQ app, so sign-in stops with a toast and no login.
        awaitToast("没有安装QQ客户端");
        // The progress dialog must be dismissed again and not left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
        assertNull(NineShowApplication.loginInfo);
    }
}
