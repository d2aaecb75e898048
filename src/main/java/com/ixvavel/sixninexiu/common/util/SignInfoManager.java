package com.ixvavel.sixninexiu.common.util;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The signed-in user's daily sign-in: today's state and the days signed (task/sign/getSignInfo),
 * and signing in (task/sign/doSign). NSHttpClient adds the user's token.
 */
public class SignInfoManager {

    public static final String SIGN_INFO_URL = "https://api.liveshow.example/task/sign/getSignInfo";
    public static final String SIGN_URL = "https://api.liveshow.example/task/sign/doSign";

    public interface SignInfoCallback {
        void onSuccess(SignInfoNew data);

        void onFailure();
    }

    /**
     * Made eagerly; it holds no state, so one is shared by all.
     */
    private static final SignInfoManager instance = new SignInfoManager();

    public static SignInfoManager getInstance() {
        return instance;
    }

    public void requestSignInfo(SignInfoCallback callback) {
        request(SIGN_INFO_URL, callback);
    }

    public void sign(SignInfoCallback callback) {
        request(SIGN_URL, callback);
    }

    private void request(String url, final SignInfoCallback callback) {
        // Both calls send no parameters of their own.
        NSHttpClient.getInstance().request(url, new NSRequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                SignInfoNew info = null;
                try {
                    // Gson throws on a body that isn't valid JSON, and gives null for an empty
                    // one.
                    info = new Gson().fromJson(body, SignInfoNew.class);
                } catch (RuntimeException e) {
                    LogUtil.e("sign info: " + e);
                }
                // An answer without data counts as a failure; each request calls the callback
                // exactly once.
                if (info != null && info.data != null) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                // HTTP errors and network failures alike reach onFailure with no detail.
                callback.onFailure();
            }
        });
    }
}
