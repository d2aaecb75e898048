package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the Pangle ad SDK (an ad SDK, not rebuilt): a loaded native ad. The stand-in loads
 * none, so nothing implements this.
 */
public interface TTNativeAd {

    interface AdInteractionListener {

        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    /** Lets the ad count shows and clicks on the given views. */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            AdInteractionListener listener);

    String getTitle();

    String getDescription();

    String getSource();

    TTImage getIcon();

    /** What a click does: 2 or 3 opens a page, 4 downloads an app, 5 makes a call. */
    int getInteractionType();

    void setActivityForDownloadApp(Activity activity);

    DownloadStatusController getDownloadStatusController();

    void setDownloadListener(TTAppDownloadListener listener);
}
