package com.ixvavel.sixninexiu.im;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.UserConfigPrefs;

import io.rong.imkit.RongIM;

/**
 * The live-show user's IM (Rong) connection.
 */
public class IMUserInfoManager {

    private static IMUserInfoManager instance;

    public static synchronized IMUserInfoManager getInstans() {
        if (instance == null) {
            instance = new IMUserInfoManager();
        }
        return instance;
    }

    /** Connects the signed-in user with the IM token the profile refresh has just saved. */
    public void connectToRongYun() {
        getRongyunToken();
    }

    /** Leaves the IM service (the user signed out or was refused). */
    public void quit() {
        RongIM.getInstance().disconnect();
    }

    /**
     * Connects the signed-in user to the IM service with the IM token kept for the user (saved from
     * the profile's im_token); without one, nothing is done until a profile refresh brings it.
     */
    public void getRongyunToken() {
        // Nobody is signed in, so there is no one to connect.
        if (NineShowApplication.currentUser == null) {
            return;
        }
        // Tokens are kept per user under "im_token" followed by the uid, so another account's
        // token is never read here.
        String token = UserConfigPrefs.getInstance().getString("im_token" + NineShowApplication.currentUser.getUid());
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Connect failures only reach the log through this callback.
        RongIM.connect(token, IMAppContext.getInstance().getConnectCallback());
    }
}
