package com.ixvavel.sixninexiu.common;

import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.g.c_2;
import com.bumptech.glide.g.j;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.b.g;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.e;
import okhttp3.f;

/**
 * Glide data fetcher that loads an image URL through OkHttp and also receives the async call's
 * result.
 */
public class OkHttpStreamFetcher implements com.bumptech.glide.load.a.d<InputStream>,f{
    private static final String TAG = "OkHttpFetcher";

    private final e.a_2 client;
    private final g glideUrl;
    private InputStream stream;
    private ad responseBody;
    private volatile e call;
    private com.bumptech.glide.load.a.d.a_2<? super InputStream> callback;

    public OkHttpStreamFetcher(e.a_2 client, g glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public void a(@NonNull Priority priority,
                         @NonNull final com.bumptech.glide.load.a.d.a_2<? super InputStream> callback) {
        // Copies every header from the Glide URL onto the request.
        aa.a_2 requestBuilder = new aa.a_2().a(glideUrl.b());
        for (Map.Entry<String, String> headerEntry : glideUrl.c().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.b(key, headerEntry.getValue());
        }
        aa request = requestBuilder.d();
        // Stored before the call is queued so the async result never finds it unset.
        this.callback = callback;

        call = client.a(request);
        // Async enqueue; the result arrives in onFailure or onResponse on an OkHttp thread.
        call.a(this);
    }

    @Override public void onFailure(@NonNull e call, @NonNull IOException e) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "OkHttp failed to obtain result", e);
        }

        callback.a(e);
    }

    @Override public void onResponse(@NonNull e call, @NonNull ac response) {
        responseBody = response.h();
        if (response.d()) {
            // The stream is bounded by the declared content length so a short body can be
            // detected.
            long contentLength = j.a(responseBody).b();
            stream = c_2.a(responseBody.d(), contentLength);
            callback.a(stream);
        } else {
            // A non-2xx reply is reported as an error with its message and status code.
            callback.a(new HttpException(response.e(), response.c()));
        }
    }

    /**
     * Closes the stream before the body it wraps and drops the callback so late results cannot
     * reach it.
     */
    @Override public void b() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override public void c() {
        // Copied to a local because call is volatile and may change between the check and the use.
        e localCall = call;
        if (localCall != null) {
            localCall.c();
        }
    }

    @NonNull @Override public Class<InputStream> a() {
        return InputStream.class;
    }

    @NonNull @Override public DataSource d() {
        return DataSource.REMOTE;
    }
}
