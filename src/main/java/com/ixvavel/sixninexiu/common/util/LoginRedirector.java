package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Sends the user to the live-show sign-in screen when the server says the session is gone.
 */
public class LoginRedirector {

    /** The sign-in screen, named so that this helper needs nothing else of the login package. */
    static final String LOGIN_ACTIVITY = "com.ixvavel.sixninexiu.login.LoginActivity";

    /** Opens the sign-in screen; "from" tells it where the user came from (0: elsewhere). */
    public static void toLogin(Activity activity, int from) {
        // With no activity nothing opens.
        if (activity == null) {
            return;
        }
        // Named by string: if the class is missing, startActivity fails at run time, not at build.
        Intent intent = new Intent().setClassName(activity, LOGIN_ACTIVITY);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }
}
