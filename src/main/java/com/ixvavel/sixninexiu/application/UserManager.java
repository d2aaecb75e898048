package com.ixvavel.sixninexiu.application;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.PreferencesHelper;

/**
 * The live-show account: the signed-in user (NineShowApplication.currentUser), kept in the
 * "user" preferences with the way it signed in, so it is back after a restart.
 */
public class UserManager {

    /** Set by the sign-in screens once a sign-in has gone through. */
    public boolean loggedIn;
    private boolean active;
    private final PreferencesHelper prefs;
    private final Gson gson = new Gson();

    /**
     * Package-private, so only NineShowApplication makes one. A saved user restores loggedIn,
     * which keeps the sign-in across restarts.
     */
    UserManager(Context context) {
        prefs = new PreferencesHelper(context, "user");
        String json = prefs.get("user", (String) null);
        if (json != null) {
            NineShowApplication.currentUser = gson.fromJson(json, UserBase.class);
            loggedIn = true;
        }
    }

    public boolean isLogin() {
        // Both are checked because currentUser is a public static that other code may set to null
        // on its own.
        return loggedIn && NineShowApplication.currentUser != null;
    }

    /** True while the main screen is up. */
    public boolean isReady() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Signs the user in: keeps the user with the password, or the open id and source of a third-party sign-in. */
    public void saveUser(UserBase user, String password, String openid, String source) {
        prefs.put("password", password);
        prefs.put("openid", openid);
        prefs.put("source", source);
        loggedIn = true;
        // The one-argument saveUser leaves loggedIn alone, so profile updates never sign anyone
        // in.
        saveUser(user);
    }

    /** Keeps the user's changed profile. */
    public void saveUser(UserBase user) {
        NineShowApplication.currentUser = user;
        prefs.put("user", gson.toJson(user));
    }

    public void updateToken(String token) {
        // Does nothing for a guest.
        if (NineShowApplication.currentUser != null) {
            NineShowApplication.currentUser.setToken(token);
            saveUser(NineShowApplication.currentUser);
        }
    }

    /** The password of the last password sign-in, to fill the login form. */
    public String getPassword() {
        return prefs.get("password", "");
    }

    /** Signs out: the user and the saved sign-in are forgotten. */
    public void logout() {
        NineShowApplication.currentUser = null;
        loggedIn = false;
        // Clears password, openid, source and user together, so getPassword gives "" afterwards.
        prefs.clear();
    }

    /** The app is closing: the main screen is gone. */
    public void release() {
        active = false;
    }
}
