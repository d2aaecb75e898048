package com.cmic.sso.sdk.utils.b;

import android.content.Context;

/**
 * Stand-in for the China Mobile one-key login SDK (not the real library): told of a click on a
 * view the app added to the authorization page, under the compiled name the app calls.
 */
public interface a_2 {

    void onClick(Context context);
}
