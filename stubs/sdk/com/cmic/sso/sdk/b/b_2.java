package com.cmic.sso.sdk.b;

import org.json.JSONObject;

/**
 * Stand-in for the China Mobile one-key login SDK (not the real library): its token listener,
 * under the compiled name the app calls. {@code a} gets the result, with "resultCode" ("103000"
 * with "token" and "openId" on success) and "resultDesc".
 */
public interface b_2 {

    void a(JSONObject result);
}
