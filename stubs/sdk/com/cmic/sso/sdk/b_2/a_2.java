package com.cmic.sso.sdk.b_2;

import com.cmic.sso.sdk.AuthThemeConfig;

/**
 * Stand-in for the China Mobile one-key login SDK (not the real library): the builder of the
 * authorization page's look, under the compiled names the app calls. The stand-in shows no page,
 * so the values are accepted and dropped.
 */
public class a_2 {

    public a_2 b(boolean value) {
        return this;
    }

    public a_2 c(int color) {
        return this;
    }

    public a_2 d(int value) {
        return this;
    }

    public a_2 e(int value) {
        return this;
    }

    /** Builds the theme. */
    public AuthThemeConfig a() {
        return new AuthThemeConfig();
    }
}
