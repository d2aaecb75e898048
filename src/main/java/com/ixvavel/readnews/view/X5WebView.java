package com.ixvavel.readnews.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's X5 web view for article pages: JavaScript is on; the screen that shows it sets the
 * other settings and its own clients.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only JavaScript is switched on here; every other setting stays at the engine's default.
        getSettings().setJavaScriptEnabled(true);
    }
}
