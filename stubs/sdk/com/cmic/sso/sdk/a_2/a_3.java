package com.cmic.sso.sdk.a_2;

import android.view.View;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.utils.b.a_2;

/**
 * Stand-in for the China Mobile one-key login SDK (not the real library): the builder of a view
 * added to the authorization page, under the compiled names the app calls. The stand-in shows no
 * page, so the values are accepted and dropped.
 */
public class a_3 {

    /** Sets the view (setView). */
    public a_3 a(View view) {
        return this;
    }

    /** Sets where the view goes on the page (setRootViewId). */
    public a_3 a(int rootViewId) {
        return this;
    }

    /** Sets what a click on the view does (setCustomInterface). */
    public a_3 a(a_2 onClick) {
        return this;
    }

    /** Builds the view config. */
    public AuthRegisterViewConfig a() {
        return new AuthRegisterViewConfig();
    }
}
