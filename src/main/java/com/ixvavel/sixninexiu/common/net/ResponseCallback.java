package com.ixvavel.sixninexiu.common.net;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import cz.msebera.android.httpclient.Header;

/**
 * A response handler that parses the answer into T (the type argument of the anonymous
 * subclass) with Gson. An answer that doesn't parse arrives as null beside the raw text.
 */
public abstract class ResponseCallback<T> extends TextHttpResponseHandler {

    public abstract void onSuccess(int statusCode, String rawResponse, T response);

    public abstract void onFailure(int statusCode, String error);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        T parsed = null;
        try {
            // This works only in a direct subclass that names T, e.g. new
            // ResponseCallback<UserInfoResult>() {}. Otherwise the cast throws, the exception is
            // caught, and parsed stays null.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            parsed = new Gson().fromJson(responseString, type);
        } catch (RuntimeException e) {
            // left null: the caller looks at the raw text
        }
        onSuccess(statusCode, responseString, parsed);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The server's text if there is any, else the exception's text, else "null" when both are
        // missing.
        onFailure(statusCode, responseString != null ? responseString : String.valueOf(throwable));
    }
}
