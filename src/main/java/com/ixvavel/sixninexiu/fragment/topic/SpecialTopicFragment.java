package com.ixvavel.sixninexiu.fragment.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvavel.sixninexiu.fragment.BaseFragment;

/**
 * A pushed special topic: the topic page named by "url" in the arguments (or the "bundle" of the
 * push), shown full screen.
 */
public class SpecialTopicFragment extends BaseFragment {

    public static final String TOPIC_HOME = "https://m.liveshow.example/topic/index.html";

    @Override
    protected View inflate(LayoutInflater inflater) {
        WebView page = new WebView(inflater.getContext());
        // A plain WebViewClient keeps followed links inside this WebView.
        page.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString("url");
        // Without a "url" argument, the topic home page is shown.
        page.loadUrl(url == null ? TOPIC_HOME : url);
        return page;
    }
}
