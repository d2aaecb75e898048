package com.ixvavel.readnews.article;

import com.google.gson.Gson;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.LoginInfoBean;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.testing.StandIns;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/** A news account signed in on the stand-in, and plain calls to the news backend as that user. */
final class NewsSession {

    /** Registers the phone on the stand-in and signs it in as the app's user. */
    static void logIn(String phone) throws Exception {
        StandIns.server().addNewsUser(phone, "123456");
        // Cleared first, so the login request goes out without an earlier user's uid and token.
        NineShowApplication.loginInfo = null;
        String raw = post(ApiUrls.LOGIN_URL, "mobile", phone, "password", "123456");
        NineShowApplication.loginInfo = new Gson().fromJson(raw, LoginInfoBean.class);
    }

    /** POSTs the fields (and the user's uid/token when signed in); the raw answer. */
    static String post(String url, String... fields) throws Exception {
        NSRequestParams params = new NSRequestParams();
        LoginInfoBean login = NineShowApplication.loginInfo;
        if (login != null) {
            params.put("uid", login.getData().getUid());
            params.put("token", login.getData().getToken());
            params.put("tokentime", login.getData().getTokentime());
        }
        // Fields are name/value pairs; an odd count throws on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        // One slot the handler can write; it stays null until a callback runs, which the wait
        // below relies on.
        final String[] answer = new String[1];
        NineShowHttpClient.create().postRequest(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                answer[0] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                // Failure fills the slot too, so the wait ends and the caller gets "failed
                // <status>" instead of a body.
                answer[0] = "failed " + status;
            }
        });
        StandIns.await(() -> answer[0] != null);
        return answer[0];
    }

    private NewsSession() {
    }
}
