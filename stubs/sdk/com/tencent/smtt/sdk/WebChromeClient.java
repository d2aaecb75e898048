package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Stand-in for the Tencent X5 browser SDK (not the real library): told about a page's progress,
 * its JavaScript dialogs and its full-screen content in a {@link WebView}. The defaults leave the
 * dialogs to the web view.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /** Returns true when the app shows the alert itself, false for the web view's own dialog. */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /** Returns true when the app asks for the confirmation itself, false for the web view's own dialog. */
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
