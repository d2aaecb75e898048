/*
 * Shows web search results for the host NewsSearchActivity's hot word in a WebView built in code
 * and placed in a layout container. A loading image covers the page until progress reaches 100.
 * Fullscreen video from the page is moved into a black, touch-blocking overlay on the window's
 * decor view, with the fullscreen flag and orientation switched to match. showCustomView,
 * hideCustomView and onDestroyView share customView, fullscreenContainer and customViewCallback,
 * and customView being non-null marks that a video is full screen.
 */
package com.ixvavel.readnews.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.NewsSearchActivity;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.ixvavel.sixninexiu.fragment.BaseFragment;

public class SearchWebFragment extends BaseFragment {
    private WebView webView;
    private String hotWord;
    private View rootView;
    private ImageView loadingView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected View inflate(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.readnewsserarchwebview_fragment, null);
        initView();
        return rootView;
    }

    private FrameLayout parentView;
    private View customView;

    private void initView() {
        // The WebView is created here rather than in the layout, and it fills the FrameLayout it
        // is added to.
        webView = new WebView(getActivity(), null);
        parentView = (FrameLayout) rootView.findViewById(R.id.newsserarch_fv_x5contianer);
        parentView.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        loadingView = (ImageView) rootView.findViewById(R.id.newssearch_iv_loading);
        // The query comes from the activity's field, so the host activity must be a
        // NewsSearchActivity or the cast throws.
        hotWord = ((NewsSearchActivity) getActivity()).hotWord;
        WebSettings settings = webView.getSettings();
        // 使能js
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_COMPATIBILITY_MODE exists only from Lollipop on, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        // 积极调用 cache
        settings.setAppCacheEnabled(true);
        // 多窗口
        settings.supportMultipleWindows();
        // 容许 WebView 使用 Content Url
        settings.setAllowContentAccess(true);
        // 自适应
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        //使得WebView获取焦点，这样用户就可以输入信息了
        settings.setNeedInitialFocus(true);
        //保持绘图和布局在一致的渲染优先级
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //启动数据库缓存
        settings.setDatabaseEnabled(true);
        // File access from the WebView and from file URLs stays off, while content URLs stay
        // allowed.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        //设置默认编码
        settings.setDefaultTextEncodingName("utf-8");
        //支持插件
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //不允许启用Zoom功能
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setSupportZoom(true); // 支持缩放
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.requestFocus();

        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getActivity().getFilesDir().getAbsolutePath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The stored size step maps to a text zoom percentage: 1 gives 75, 2 gives 100, 3 gives
        // 125, 4 gives 150, and any other value falls back to 100.
        int textSize = AppConfigPrefs.getInstance().getNewsTextSize();
        if (textSize == 1) {
            settings.setTextZoom(75);
        } else if (textSize == 2) {
            settings.setTextZoom(100);
        } else if (textSize == 3) {
            settings.setTextZoom(125);
        } else if (textSize == 4) {
            settings.setTextZoom(150);
        } else {
            settings.setTextZoom(100);
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //开启新的activity浏览器 加载下载地址
                Uri uri = Uri.parse(url);
                // Downloads are not handled in the WebView; the URL is handed to any app that can
                // view it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this URL; the download is skipped.
                }
            }
        });

        // This later call replaces the LOAD_DEFAULT set above, so pages are loaded from the
        // network and the cache is not used.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigated URL itself instead of
                // leaving the page.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 hides the page and shows the loading image, so each new
                // navigation hides the page until it is fully loaded.
                if (newProgress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame is shown while a video is loading.
                FrameLayout frameLayout = new FrameLayout(getActivity());
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                showCustomView(view, callback);
                // Entering fullscreen video also forces landscape, and onHideCustomView below
                // returns to portrait.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                hideCustomView();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                // The default alert handling is called with null in place of the WebView.
                return super.onJsAlert(null, arg1, arg2, arg3);
            }
        });
        ImageLoader.loadDrawable(getActivity(), R.drawable.icon_details_loading, loadingView);
        // Uri.encode percent-encodes the hot word, so spaces and non-ASCII text survive as one
        // query parameter.
        String webUrl = "https://wap.sogou.com/web/sl?keyword=" + Uri.encode(hotWord) + "&bid=YOUR_SOGOU_BID";
        webView.loadUrl(webUrl);
    }

    @Override
    public void onDestroyView() {
        // A video still shown full screen is closed so the decor view, flag and orientation are restored.
        if (customView != null) {
            // hideCustomView needs the WebView and the activity, so it runs before super and
            // before webView is destroyed and set to null.
            hideCustomView();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }

    /**
     * 视频播放全屏
     **/
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getActivity().getWindow().getDecorView();
        // The decor view is cast to FrameLayout so the fullscreen container can be laid over the
        // whole window.
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        fullscreenContainer = new ObstructingFrameLayout(getActivity());
        fullscreenContainer.addView(view);
        decor.addView(fullscreenContainer);

        // customView is set only after the overlay is attached; hideCustomView and onDestroyView
        // use it to tell whether a video is full screen.
        customView = view;
        setFullscreen(false);
        customViewCallback = callback;
    }

    /** 隐藏视频全屏 */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setFullscreen(true);
        // Remove the custom view from its container.
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        // The overlay is detached and the fields are cleared before the callback runs, so a second
        // hide call returns early.
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // This tells the WebView the custom view is gone so the page can take the video back.
        customViewCallback.onCustomViewHidden();
        // Show the content view.
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 切换全屏标志：true 时清除全屏，false 时进入全屏
     **/
    private void setFullscreen(boolean enabled) {
        // With enabled false the value is FLAG_FULLSCREEN and the masked setFlags sets that flag;
        // with enabled true the value is 0 under the same mask, which clears it and leaves other
        // flags alone.
        int winfow = 0;
        if (!enabled) {
            winfow = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        Window window = getActivity().getWindow();
        window.setFlags(winfow, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Overlay that holds the fullscreen video on a black background.
     */
    static class ObstructingFrameLayout extends FrameLayout {
        public ObstructingFrameLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true consumes every touch that reaches the overlay, so none is passed on
            // to the views beneath.
            return true;
        }
    }

}
