package com.ixvavel.sixninexiu.common.net;

import android.text.TextUtils;

import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The live-show half's client: one shared instance, whose requests carry the signed-in user's
 * token unless they name one themselves.
 */
public class NSHttpClient extends NineShowHttpClient {

    private static NSHttpClient instance;

    /**
     * Made on first use; synchronized so two threads can't each create an instance.
     */
    public static synchronized NSHttpClient getInstance() {
        if (instance == null) {
            instance = new NSHttpClient();
        }
        return instance;
    }

    /** A POST of the parameters. */
    public RequestHandle request(String url, NSRequestParams params, ResponseHandlerInterface handler) {
        // withToken may add to the caller's own params object, so a reused object keeps the token.
        return super.post(null, url, withToken(params), handler);
    }

    public RequestHandle get(String url, NSRequestParams params, ResponseHandlerInterface handler) {
        return super.get(null, url, withToken(params), handler);
    }

    /**
     * The same as request: both send a POST.
     */
    public RequestHandle post(String url, NSRequestParams params, ResponseHandlerInterface handler) {
        return request(url, params, handler);
    }

    /**
     * A null params becomes an empty set. A token the caller already put is kept. A guest (no
     * user, or an empty token) sends none.
     */
    private static NSRequestParams withToken(NSRequestParams params) {
        if (params == null) {
            params = new NSRequestParams();
        }
        if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getToken())
                && !params.has("token")) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        return params;
    }
}
