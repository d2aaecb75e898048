package com.ixvavel.readnews.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.newslogin.NewsLoginByCodeActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.testing.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Drives the account screens as a user does. */
final class Ui {

    static <T extends Activity> T open(Class<T> page) {
        return Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page)).setup().get();
    }

    /** The screen the last one started, opened. */
    static <T extends Activity> T next(Activity from, Class<T> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A wrong screen fails here by name, before the activity is built.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Taps a view; the app's fast-tap guard is reset first, as a user pauses between taps. */
    static void click(Activity page, int id) throws Exception {
        // The guard is a static long, so it is set with a null receiver.
        Field last = CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        page.findViewById(id).performClick();
        // This runs the work the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static void awaitToast(String text) throws Exception {
        StandIns.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code on the sign-in screen (captcha, SMS) and waits for the countdown. */
    static void sendCode(Activity page, int button, int phoneField, String phone) throws Exception {
        type(page, phoneField, phone);
        click(page, button);
        // The button's text starts with "(" once the countdown runs, which means the code was
        // requested.
        StandIns.await(() -> text(page, button).startsWith("("));
    }

    /** Signs the phone in with an SMS code read from the stand-in. */
    static NewsLoginByCodeActivity signInByCode(String phone) throws Exception {
        // The login is cleared first so the wait below waits for this sign-in and not an earlier
        // one.
        NineShowApplication.loginInfo = null;
        NewsLoginByCodeActivity page = open(NewsLoginByCodeActivity.class);
        sendCode(page, R.id.newslogin_tv_sendverificationcode, R.id.newslogin_ed_inputphone, phone);
        type(page, R.id.newslogin_ed_inputverificationcode, StandIns.server().lastSmsCode(phone));
        click(page, R.id.newslogin_tv_login);
        StandIns.await(() -> NineShowApplication.loginInfo != null);
        return page;
    }

    private Ui() {
    }
}
