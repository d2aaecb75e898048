/*
 * Loads an image URL for Glide as an InputStream through OkHttp. loadData copies the GlideUrl's
 * address and headers into a request, keeps the callback and enqueues the call with this object as
 * the OkHttp callback. onResponse or onFailure then reports the outcome on OkHttp's thread. Glide
 * calls cleanup to close what the response opened, and cancel to stop a call in flight.
 */
package com.ixvavel.sixninexiu.common;

import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream>,Callback{
    private static final String TAG = "OkHttpFetcher";

    private final Call.Factory client;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * volatile because cancel may run on a different thread from loadData, which assigns it.
     */
    private volatile Call call;
    private DataCallback<? super InputStream> callback;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public void loadData(@NonNull Priority priority,
                         @NonNull final DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // Stored before the call is enqueued, so the response handlers can find it.
        this.callback = callback;

        call = client.newCall(request);
        call.enqueue(this);
    }

    @Override public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "OkHttp failed to obtain result", e);
        }

        // Copied to a local so a concurrent cleanup that nulls the field cannot change it between
        // the check and the call.
        DataCallback<? super InputStream> localCallback = callback;
        if (localCallback != null) {
            localCallback.onLoadFailed(e);
        }
    }

    @Override public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Kept even for error responses, so cleanup closes the body in both cases.
        responseBody = response.body();
        if (response.isSuccessful()) {
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            // Wraps the body stream with its declared length, -1 when the server gave none, so
            // reading it can check the byte count against that length.
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // Codes outside 200 to 299 fail the load with the status message and code instead of
            // handing over a stream.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    @Override public void cleanup() {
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

    @Override public void cancel() {
        Call localCall = call;
        if (localCall != null) {
            localCall.cancel();
        }
    }

    @NonNull @Override public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /**
     * Reports the bytes as coming from the network, which Glide takes into account when deciding
     * what to cache on disk.
     */
    @NonNull @Override public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
