package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 browser SDK (not the real library): told about page loads in a
 * {@link WebView}. By default the web view loads every URL itself.
 */
public class WebViewClient {

    /** Returns true when the app handled the URL, false to let the web view load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
