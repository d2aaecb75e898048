package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the web page of the extra "url" under the extra "title"; both may also come inside the
 * extra "bundle" (push messages). Back walks the page's history before it closes the screen.
 */
public class AdvertiseActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void setContentView() {
        Bundle extras = getIntent().getBundleExtra("bundle");
        if (extras == null) {
            extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        }
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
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
        root.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String url = extras.getString("url");
        if (url != null) {
            webView.loadUrl(url);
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
