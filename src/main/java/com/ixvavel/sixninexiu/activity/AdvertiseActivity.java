package com.ixvavel.sixninexiu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.common.util.PageJumpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the web page of the extra "url" under the extra "title"; both may also come inside the
 * extra "bundle" (push messages). Back walks the page's history before it closes the screen.
 * The page reaches the app through the JavaScript interface "android" (Bridge), whose commands
 * go to the page's PageJumpHandler: AD_PAGE, or GM_PAGE for a game the game centre opened (the
 * extra "pageTag"). Only pages on the host of the page the app opened are heard.
 */
public class AdvertiseActivity extends BaseActivity {

    public static final String BRIDGE = "android";

    private WebView webView;
    private TextView title;
    private PageJumpHandler pageJumpHandler;
    private int pageTag;
    /** The host of the page the app opened. */
    private String host;

    @Override
    protected void setContentView() {
        Bundle extras = getIntent().getBundleExtra("bundle");
        if (extras == null) {
            extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        }
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        title.setText(extras.getString("title", ""));
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        title.setMinHeight((int) (48 * density));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        pageTag = extras.getInt("pageTag", PageJumpHandler.AD_PAGE);
        pageJumpHandler = new PageJumpHandler(this, null, pageTag) {
            @Override
            public void getUrl(String json) {
                webView.loadUrl(valueOf(json, "url"));
            }

            @Override
            public void setNavTitle(String json) {
                title.setText(valueOf(json, "title"));
            }

            @Override
            public void closeWebViewPage() {
                finish();
            }
        };
        webView.addJavascriptInterface(new Bridge(), BRIDGE);
        root.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String url = extras.getString("url");
        if (url != null) {
            host = Uri.parse(url).getHost();
            webView.loadUrl(url);
        }
    }

    /** The value of name in a command's JSON, "" when it holds none. */
    private static String valueOf(String json, String name) {
        try {
            return new JSONObject(json).optString(name);
        } catch (JSONException e) {
            return "";
        }
    }

    /** True when this is a game's page that the game centre opened. */
    public boolean isGamePage() {
        return pageTag == PageJumpHandler.GM_PAGE;
    }

    /** Runs a page's command on the main thread, if the page shown is on the host the app opened. */
    private void onPage(final Runnable command) {
        runOnUiThread(() -> {
            String shown = webView.getUrl();
            if (host != null && shown != null && host.equals(Uri.parse(shown).getHost())) {
                command.run();
            }
        });
    }

    /** The page's commands, handed to its PageJumpHandler on the main thread. */
    public class Bridge {

        @JavascriptInterface
        public void openPage(final String name, final String info) {
            onPage(() -> pageJumpHandler.openPage(name, info));
        }

        @JavascriptInterface
        public void goPay(final int amountType) {
            onPage(() -> pageJumpHandler.goPay(amountType));
        }

        @JavascriptInterface
        public void webApp(final String parameter) {
            onPage(() -> pageJumpHandler.webApp(parameter));
        }

        @JavascriptInterface
        public void setNavTitle(final String json) {
            onPage(() -> pageJumpHandler.setNavTitle(json));
        }

        @JavascriptInterface
        public void closeWebViewPage() {
            onPage(() -> pageJumpHandler.closeWebViewPage());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
