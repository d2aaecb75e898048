package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.Intent;

import com.ixvavel.sixninexiu.application.NineShowApplication;

/**
 * Sends a user whose session the server refused back to the live-show sign-in: the saved login
 * is forgotten and the sign-in screen opens, told the room to return to (0 when none).
 */
public class LoginRedirector {

    /** The live-show sign-in screen (login.LoginActivity). */
    static final String LOGIN_SCREEN = "com.ixvavel.sixninexiu.login.LoginActivity";

    public static void toLogin(Context context, int roomId) {
        if (NineShowApplication.userManager != null) {
            NineShowApplication.userManager.logout();
        }
        Intent intent = new Intent().setClassName(context, LOGIN_SCREEN);
        intent.putExtra("roomId", roomId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
