package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Pangle ad SDK's ad loader (an ad SDK, not rebuilt): it loads no ads, so every
 * request reports an error to its listener, on the main thread.
 */
public class TTAdNative {

    /** The error code a request gets: no ad to fill it. */
    public static final int ERROR_NO_AD = 20001;

    public interface FeedAdListener {

        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public void loadFeedAd(AdSlot adSlot, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_AD, "no ads in this build");
            }
        });
    }
}
