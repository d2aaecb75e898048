package com.ixvavel.sixninexiu.extras;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.stubs.server.LiveState;
import com.ixvavel.testing.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a page the way the app does, and signs a stand-in user in. */
final class Pages {

    /**
     * Builds the intent SubPageActivity reads: the fragment class under "CLASSFRAMENT" and its
     * arguments under "bundle". setup() creates, starts and resumes, so the page is shown on
     * return.
     */
    static SubPageActivity open(Class<? extends Fragment> page, Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class)
                .putExtra("CLASSFRAMENT", page).putExtra("bundle", bundle);
        return Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
    }

    static Bundle args(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /** The live-show user of this uid, signed in with a fresh token. */
    static LiveState.User signIn(long uid) {
        // issueToken runs before toJson, so the copy taken into currentUser is of the user after
        // the token is issued.
        LiveState state = StandIns.server().liveState();
        LiveState.User u = state.byUid(uid);
        state.issueToken(u);
        NineShowApplication.currentUser = new Gson().fromJson(state.toJson(u), UserBase.class);
        // Both currentUser and loggedIn are set; nothing else in the app is touched to sign in.
        NineShowApplication.userManager.loggedIn = true;
        return u;
    }

    private Pages() {
    }
}
