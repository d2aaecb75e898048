/*
 * Shows one news article in a WebView that is created in code and fills a frame container, with a
 * loading image covering it while pages load. The intent extras supply the page URL, the article's
 * id, title, share link and image, and its type and length; these are reused by the share popup,
 * the comment dialog and every server request. For signed-in users the screen asks the server
 * whether the article is bookmarked, records a read, and lets the bookmark icon add or remove it,
 * keeping isCollection and the icon in step with each successful reply. Back steps out of a
 * fullscreen video view first, then back through the web history, and finally closes the screen.
 * Video fullscreen swaps a custom view into the same container and forces landscape, and
 * hideCustomView reverses all of it.
 */
package com.ixvavel.readnews.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.statusbar.util.StatusBarHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.CheckCollectionBean;
import com.ixvavel.readnews.net.bean.VerificationCodeBean;
import com.ixvavel.readnews.newsvideo.NiceUtil;
import com.ixvavel.readnews.widget.dialog.CommentDialog;
import com.ixvavel.readnews.widget.popwindow.SharePopWindow;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListDetailsActivity extends BaseActivity implements View.OnClickListener {

    private WebView webview;
    private WebSettings webSettings; //webview设置
    private ImageView iv_loading; //加载图
    private int enterType; //类型
    private Long startTime; //时间戳
    private Long channleID; //频道ID
    /**
     * Mirrors the last state the server confirmed for this article. It changes only on a reply
     * with code 200, and a tap on the bookmark icon uses it to choose between the delete and add
     * requests.
     */
    private boolean isCollection = false; //是否收藏
    /**
     * Both icons are loaded once in initData and swapped into iv_collection whenever isCollection
     * changes.
     */
    private Drawable haveCollecton; //已收藏
    private Drawable noCollecton; //未收藏
    private String recoid; //推荐id
    /**
     * Sent as item_id in every request here, and passed on with the typed text when a comment is
     * submitted.
     */
    private String specialsID; //新闻id
    private int itemType; //新闻类型
    private String shareTitle; //分享标题
    private String shareUrl; //分享地址
    private String shareImg; //分享的图片
    /**
     * The add and delete requests always send type and length together; the history request sends
     * length only when type is 1.
     */
    private int type; //内容类型，为1时附带length
    /**
     * Read from a long extra and narrowed to int, which keeps only the low 32 bits of the value.
     */
    private int length;
    /**
     * Comes from the "name" extra. Any non-null value skips the bookmark check and the history
     * record, but only the exact text "murphy" makes a bookmark tap show the video toast.
     */
    private String murphyVideo; //Murphy视频
    /**
     * Kept as a field because its image and enabled state change with every bookmark reply.
     */
    private ImageView iv_collection;

    /**
     * Holds the runtime-created WebView and, while a video is fullscreen, the custom view on top
     * of it.
     */
    private FrameLayout fv_x5contianer; //承载webview和全屏视图的Frame
    /**
     * Non-null together with mCustomViewCallback only between onShowCustomView and hideCustomView;
     * onKeyDown and onHideCustomView test this field to decide whether a fullscreen view is open.
     */
    private View mCustomView; //全屏时的自定义视图
    private WebChromeClient.CustomViewCallback mCustomViewCallback; //自定义视图的回调

    /**
     * While true, onProgressChanged swaps the page and the loading image. It is set on link
     * navigation and on back navigation, and cleared when progress reaches 100, so loads the page
     * starts by itself later do not bring back the loading image.
     */
    private boolean isGoBack = true; //是否处于返回； 默认处于返回
    /**
     * Starts true so that the first load shows the loading image even before any navigation sets
     * isGoBack; it becomes false at the first progress of 100.
     */
    private boolean isFirstEnter = true; //是否第一次进入

    @Override
    protected void setContentView() {
        // From API 21 the status bar is made opaque and painted white, and the first content child
        // is told to fit system windows so it is not laid out under the bar. The null check covers
        // the case where no child exists yet, since the layout is set only below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            //取消透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.white));
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }
        StatusBarHelper.setLightStatusBar(this);
        // The order matters: initView must create the WebView before initData reads its settings
        // and loads the URL, and both need the layout inflated first.
        setContentView(R.layout.readnewslistdetails_activity);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the WebView cache including files on disk (true), then releases the view; the
        // field is set to null so the released view is not referenced again.
        super.onDestroy();
        webview.clearCache(true);
        webview.destroy();
        webview = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initView() {
        StatusBarHelper.fitTitleBar(this, (RelativeLayout) findViewById(R.id.newslistdetails_rv_tilte));
        ((ImageView) findViewById(R.id.newslistdetails_iv_back)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.newslistdetails_iv_sharetop)).setOnClickListener(this);
        iv_loading = (ImageView) findViewById(R.id.newslistdetails_iv_loading);
        fv_x5contianer = (FrameLayout) findViewById(R.id.newslistdetails_fv_x5contianer);
        // Built in code rather than taken from the layout, so it has no view id; it is added to
        // fill the whole container.
        webview = new WebView(this,null);
        fv_x5contianer.addView(webview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) findViewById(R.id.newslistdetails_lin_comment)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.newslistdetails_iv_comment)).setOnClickListener(this);
        ((TextView) findViewById(R.id.newslistdetails_tv_comment)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.newslistdetails_iv_commentnumber)).setOnClickListener(this);
        iv_collection = (ImageView) findViewById(R.id.newslistdetails_iv_collection);
        iv_collection.setOnClickListener(this);
        ((ImageView) findViewById(R.id.newslistdetails_iv_forward)).setOnClickListener(this);
    }

    private void initData() {
        // Reads the extras, configures the WebView, attaches its clients, loads the URL, and only
        // then starts the bookmark and history requests.
        haveCollecton = getResources().getDrawable(R.drawable.icon_newsdetails_havecollecton);
        noCollecton = getResources().getDrawable(R.drawable.icon_newsdetails_nocollecton);
        Intent intent = getIntent();
        // The page URL, loaded once all clients are attached, so that the very first progress and
        // navigation events already reach them.
        String stringExtra = intent.getStringExtra("WebUrl");
        enterType = intent.getIntExtra("enterType", 0);
        startTime = intent.getLongExtra("startTime", 0L);
        channleID = intent.getLongExtra("channleID", 0L);
        LogUtil.log("dsfsfdssfs",channleID +"");
        recoid = intent.getStringExtra("recoid");
        specialsID = intent.getStringExtra("specialsID");
        itemType = intent.getIntExtra("itemType", 0);
        shareTitle = intent.getStringExtra("title");
        shareUrl = intent.getStringExtra("shareUrl");
        shareImg = intent.getStringExtra("shareImg");
        type = intent.getIntExtra("type", 0);
        length = (int) intent.getLongExtra("length", 0);
        murphyVideo = intent.getStringExtra("name");
        webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets pages served over https load some http resources such as images, while
            // insecure active content stays blocked on API 21 and above.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Draws the WebView in software instead of through a hardware layer.
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // With a wide viewport plus overview mode the page is laid out at its own viewport width
        // and then zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.supportMultipleWindows(); //多窗口
        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.canGoBack();
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Scripts in file URLs may reach neither other files nor other origins, while plain file
        // access stays on.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setBuiltInZoomControls(false);
        // Lets page scripts open windows without a user gesture; multiple-window support is
        // requested just above.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);
        // Lets page media start playing without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webview.requestFocus();
        webSettings.setAppCacheEnabled(true);
        // Application cache files go under the app's internal files directory. LOAD_DEFAULT uses
        // cached data while it is valid; back navigation later switches to LOAD_NO_CACHE for the
        // rest of this screen's life.
        String absolutePath = getFilesDir().getAbsolutePath(); //获取缓存路径
        webSettings.setAppCachePath(absolutePath);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        //字体大小
        int textSize = AppConfigPrefs.getInstance().getNewsTextSize();
        // Maps the saved size step to a text zoom percentage in steps of 25: 1 gives 75, 2 gives
        // 100, 3 gives 125, 4 gives 150, and any other value falls back to 100. For example a
        // saved value of 3 draws all page text at 125 percent.
        if (textSize == 1) {
            webSettings.setTextZoom(75);
        } else if (textSize == 2) {
            webSettings.setTextZoom(100);
        } else if (textSize == 3) {
            webSettings.setTextZoom(125);
        } else if (textSize == 4) {
            webSettings.setTextZoom(150);
        } else {
            webSettings.setTextZoom(100);
        }

        // Every link is loaded in this same WebView; returning true tells the WebView not to load
        // it a second time. Setting isGoBack makes the loading image cover the page until the new
        // one reaches 100.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                isGoBack = true; //设置为处于返回
                return true;
            }
        });

        //点击下载时调用系统的浏览器进行下载
        webview.setDownloadListener(new DownloadListener() {

            // A download is handed to whatever app handles ACTION_VIEW for that URL instead of
            // being fetched inside the WebView.
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        //显示加载图
        ImageLoader.loadDrawable(NewsListDetailsActivity.this,R.drawable.icon_details_loading, iv_loading);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Trace for the first load: progress 10 hides the WebView and shows the loading
                // image; progress 100 shows the WebView, hides the image and clears both flags.
                // Later progress events are ignored until a link or a back step sets isGoBack
                // again.
                if (isGoBack || isFirstEnter){
                    if (newProgress == 100) { //WebView加载完毕
                        //显示webview，隐藏加载图
                        webview.setVisibility(View.VISIBLE);
                        iv_loading.setVisibility(View.GONE);
                        isGoBack = false;
                        isFirstEnter = false; //不是第一次进入了
                    }else {
                        webview.setVisibility(View.GONE);
                        iv_loading.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Confirm dialogs get the default WebChromeClient handling.
            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            // Called when page video asks for fullscreen. The view is stacked over the hidden
            // WebView in the same container and the screen is locked to landscape; if this
            // activity receives that configuration change, onConfigurationChanged also makes the
            // window fullscreen.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // 如果已有自定义视图，立即结束新的视图
                if (mCustomView != null) {
                    // A second request while one view is already showing is ended at once through
                    // its own callback, so the first view stays in place.
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                fv_x5contianer.addView(mCustomView);
                mCustomViewCallback = callback;
                webview.setVisibility(View.GONE);
                //设置为横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                // The WebView is shown again before the check, so the page returns even when no
                // custom view is being tracked.
                webview.setVisibility(View.VISIBLE);
                if (mCustomView == null) {
                    return;
                }
                // hideCustomView removes the view, calls the saved callback, clears the field and
                // returns the screen to portrait.
                hideCustomView();
                super.onHideCustomView();
            }

            // Alert dialogs are passed to the default WebChromeClient handling.
            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2,
                                     JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }
        });

        LogUtil.log("vdsvdsdvss",stringExtra);
        webview.loadUrl(stringExtra);

        // For a signed-in user the bookmark icon stays disabled until the check reply arrives with
        // code 200. A guest gets it enabled at once so a tap can show the sign-in toast. A
        // signed-in user with a non-null name extra sends no check, and the icon stays disabled.
        iv_collection.setEnabled(false);
        //非Murphy视频时检查收藏状态，并添加阅读记录
        if (NineShowApplication.loginInfo != null) {
            if (murphyVideo == null) {
                // The check and the history record are sent independently; their replies may
                // arrive in either order.
                RequestIsCollectionUrl(); //检查是否已收藏
                RequestAddHistoryUrl();
            }
        }
        else {
            iv_collection.setEnabled(true);
        }
    }

    /**
     * Routes taps from the title bar and the bottom bar, where several views share one action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newslistdetails_iv_back: //返回
                // Same as the hardware back key except that no fullscreen view is checked here.
                if (webview.canGoBack()) {
                    isGoBack = true; //将其设置为true来显示Webview
                    webview.goBack();
                    // The cache mode is never set back, so every load after the first back step
                    // skips the cache.
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //每次后退重新加载
                }
                else {
                    finish();
                }
                break;
            case R.id.newslistdetails_webview:
                if (CommonUtil.isFastClick()) //屏蔽Webview快速点击
                    return;
                break;
            case R.id.newslistdetails_iv_collection: //收藏和取消收藏
                // The video check comes before the sign-in check, so a guest viewing this video
                // also sees the video toast.
                if (murphyVideo != null && murphyVideo.equals("murphy")) {
                    ToastUtil.show(NewsListDetailsActivity.this, "视频内容无法收藏");
                    return;
                }
                if (NineShowApplication.loginInfo != null) {
                    // No guard stops a second tap while a request is in flight; each reply
                    // re-enables the icon and sets the state from its own result.
                    if (isCollection) { //为已收藏--->进行取消
                        RequestDeleteCollectionUrl();
                    }
                    else {  //否则进行收藏
                        RequestAddCollectionUrl();
                    }
                } else {
                    ToastUtil.show(NewsListDetailsActivity.this, "请先登录");
                }
                break;
            //评论
            case R.id.newslistdetails_lin_comment:
            // The comment bar, its icon and its text all open the same dialog.
            case R.id.newslistdetails_iv_comment:
            case R.id.newslistdetails_tv_comment:
                showCommentDialog();
                break;
            case R.id.newslistdetails_iv_sharetop: //分享
            case R.id.newslistdetails_iv_forward:
                // A new share window is built on each tap from the title, link and image taken
                // from the intent.
                new SharePopWindow(NewsListDetailsActivity.this, shareTitle, shareUrl, shareImg).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so it can finish any share or sign-in it started
        // from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示评论窗口
     */
    private void showCommentDialog() {
        // The hint text is shown in the dialog. On submit the text is posted through the static
        // request on NewsListX5DetailsActivity, together with this article's id, link, title and
        // image.
        CommentDialog commentDialog = new CommentDialog("优质评论将会被优先展示", new CommentDialog.CommentSubmitListener() {
            @Override
            public void onSubmit(String content) {
                // The text is posted for this article as the signed-in user; a guest is asked to sign in first.
                if (NineShowApplication.loginInfo != null) {
                    NewsListX5DetailsActivity.RequestAddCommentUrl(NewsListDetailsActivity.this, specialsID, shareUrl, shareTitle, shareImg, content);
                } else {
                    ToastUtil.show(NewsListDetailsActivity.this, "请先登录");
                }
            }
        });
        // Shown through the support fragment manager under the tag "comment".
        commentDialog.show(getSupportFragmentManager(), "comment");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape turns the window fullscreen and portrait turns it back; each branch clears the
        // opposite flag first so the two flags are never set together.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    /**
     * 添加收藏url
     */
    private void RequestAddCollectionUrl() {
        // Every request here starts with the same device fields, then adds the user's id, token
        // and token time, then the article fields; replies are parsed with parseBean before
        // onSuccess sees them.
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        // Channel and subchannel are fixed strings here.
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        // Sent as height*width in pixels, for example "1920*1080" on a 1080 by 1920 portrait
        // screen.
        params.put("screempx", NiceUtil.getScreenHeight(NewsListDetailsActivity.this) + "*" + NiceUtil.getScreenWidth(NewsListDetailsActivity.this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        // These user fields require NineShowApplication.loginInfo to be non-null. Every Request
        // method is reached only when the caller has checked it.
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());
        params.put("item_id", specialsID);
        params.put("item_url", shareUrl);
        params.put("item_title", shareTitle);
        // "noimg" (the lists' word for no picture) is sent as an empty image_url. Only the add
        // request does this; the delete and history requests send shareImg as received.
        if (shareImg.equals("noimg")){ //分享的imgurl
            params.put("image_url", "");
        }else{
            params.put("image_url", shareImg);
        }
        // Type and length are both always sent here, whatever the type.
        params.put("type", type);
        params.put("length", length);

        httpClient.postRequest(ApiUrls.ADD_COLLECT_URL, params, new BaseJsonHttpResponseHandler<VerificationCodeBean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VerificationCodeBean response) {
                // Re-enabled on any success callback, whether or not the server accepted the
                // change.
                iv_collection.setEnabled(true);
                // Only code 200 flips the state to bookmarked. Any other code, or a null bean from
                // a failed parse, shows the "message" field of the raw reply; a reply that is not
                // JSON or has no such field shows nothing.
                if (response!=null && response.getCode() == 200) {
                    ToastUtil.show(NewsListDetailsActivity.this, "收藏成功");
                    iv_collection.setImageDrawable(haveCollecton);
                    isCollection = true;
                }
                else {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        String message = jsonObject.getString("message");
                        ToastUtil.show(NineShowApplication.appContext, message);
                    } catch (JSONException e) {
                    }
                }
            }

            // A network or HTTP failure changes nothing: no toast, no state change, and the icon
            // is not re-enabled here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VerificationCodeBean errorResponse) {
            }

            // Parsing is delegated to parseBean, so a syntax error gives a toast and a null bean,
            // and onSuccess then takes its non-200 path.
            @Override
            protected VerificationCodeBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBean(rawJsonData, isFailure);
            }

            // A fresh Gson is built for each reply; a JsonSyntaxException is caught and turned
            // into a toast plus a null result.
            protected VerificationCodeBean parseBean(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                VerificationCodeBean mGankResponse = null;
                try {
                    mGankResponse = gson.fromJson(rawJsonData, VerificationCodeBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsListDetailsActivity.this, "数据解析异常，请重试");
                }
                return mGankResponse;
            }
        });
    }

    /**
     * 删除收藏url
     */
    private void RequestDeleteCollectionUrl() {
        // Mirrors RequestAddCollectionUrl, but posts to DEL_COLLECT_URL, and code 200 flips the
        // state to not bookmarked.
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("screempx", NiceUtil.getScreenHeight(NewsListDetailsActivity.this) + "*" + NiceUtil.getScreenWidth(NewsListDetailsActivity.this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());
        params.put("item_id", specialsID);
        params.put("item_url", shareUrl);
        params.put("item_title", shareTitle);
        // shareImg is sent exactly as received, including the word "noimg".
        params.put("image_url", shareImg);
        params.put("type", type);
        params.put("length", length);

        httpClient.postRequest(ApiUrls.DEL_COLLECT_URL, params, new BaseJsonHttpResponseHandler<VerificationCodeBean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VerificationCodeBean response) {
                iv_collection.setEnabled(true);
                // On code 200 the flag and the icon are both reset; any other outcome leaves them
                // as they were and only shows the server's message.
                if (response!=null && response.getCode() == 200) {
                    ToastUtil.show(NewsListDetailsActivity.this, "取消收藏成功");
                    isCollection = false;
                    iv_collection.setImageDrawable(noCollecton);
                }
                else{
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        String message = jsonObject.getString("message");
                        ToastUtil.show(NineShowApplication.appContext, message);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VerificationCodeBean errorResponse) {
            }

            @Override
            protected VerificationCodeBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBean(rawJsonData, isFailure);
            }

            protected VerificationCodeBean parseBean(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                VerificationCodeBean mGankResponse = null;
                try {
                    mGankResponse = gson.fromJson(rawJsonData, VerificationCodeBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsListDetailsActivity.this, "数据解析异常，请重试");
                }
                return mGankResponse;
            }
        });
    }

    /**
     * 是否收藏
     */
    private void RequestIsCollectionUrl() {
        // Sends only the common fields and item_id. The reply's status "0" or "1" sets both the
        // flag and the icon.
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("screempx", NiceUtil.getScreenHeight(NewsListDetailsActivity.this) + "*" + NiceUtil.getScreenWidth(NewsListDetailsActivity.this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());
        params.put("item_id", specialsID);

        httpClient.postRequest(ApiUrls.CHECK_COLLECT_URL, params, new BaseJsonHttpResponseHandler<CheckCollectionBean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CheckCollectionBean response) {
                // The icon is enabled only on code 200; any other reply leaves it disabled for the
                // rest of this screen.
                if (response!=null && response.getCode() == 200) {
                    iv_collection.setEnabled(true);
                    // A status other than "0" or "1" enables the icon but leaves the flag false
                    // and the icon unchanged.
                    if (response.getData().getStatus().equals("0")) {
                        isCollection = false;
                        iv_collection.setImageDrawable(noCollecton);
                    }
                    else if (response.getData().getStatus().equals("1")){
                        isCollection = true;
                        iv_collection.setImageDrawable(haveCollecton);
                    }
                }
                else {
                    // The raw reply is parsed again to read its message. When parseBean already
                    // failed on the same text, this parse fails too and is only logged, so the
                    // user sees the earlier toast once.
                    Gson gson = new GsonBuilder().create();
                    CheckCollectionBean checkCollectionBean = null;
                    try {
                        checkCollectionBean = gson.fromJson(rawJsonResponse, CheckCollectionBean.class);
                        if (checkCollectionBean != null)
                            ToastUtil.show(NewsListDetailsActivity.this, checkCollectionBean.getMessage());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CheckCollectionBean errorResponse) {
            }

            @Override
            protected CheckCollectionBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBean(rawJsonData, isFailure);
            }

            protected CheckCollectionBean parseBean(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                CheckCollectionBean checkCollectionBean = null;
                try {
                    checkCollectionBean = gson.fromJson(rawJsonData, CheckCollectionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsListDetailsActivity.this, "数据解析异常，请重试");
                }
                return checkCollectionBean;
            }
        });
    }

    /**
     * 添加历史阅读记录
     */
    private void RequestAddHistoryUrl() {
        // Records the read with the same common and article fields. For example, type 1 with
        // length 300 sends both type and length, while type 0 sends only the type.
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("screempx", NiceUtil.getScreenHeight(NewsListDetailsActivity.this) + "*" + NiceUtil.getScreenWidth(NewsListDetailsActivity.this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());
        params.put("item_id", specialsID);
        params.put("item_url", shareUrl);
        params.put("item_title", shareTitle);
        params.put("image_url", shareImg);
        if (type == 1)
            params.put("length", length);
        params.put("type", type);

        httpClient.postRequest(ApiUrls.ADD_READ_URL, params, new BaseJsonHttpResponseHandler<CheckCollectionBean>() {

            // The reply is parsed but has no effect on the screen; only a parse error produces a
            // toast.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CheckCollectionBean response) {
                if (response!=null) {
                    int code = response.getCode();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CheckCollectionBean errorResponse) {
            }

            @Override
            protected CheckCollectionBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBean(rawJsonData, isFailure);
            }

            protected CheckCollectionBean parseBean(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                CheckCollectionBean newsReadHistoryBean = null;
                try {
                    newsReadHistoryBean = gson.fromJson(rawJsonData, CheckCollectionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsListDetailsActivity.this, "数据解析异常，请重试");
                }
                return newsReadHistoryBean;
            }
        });
    }

    //返回键：先退出全屏视图，再回退网页，最后关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCustomView != null) {
                hideCustomView();
                return true;
            } else if (webview.canGoBack()) {
                isGoBack = true; //将其设置为true来显示Webview
                webview.goBack();
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //每次后退重新加载
                return true;
            } else {
                // After finish the event still falls through to the default handling below.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the WebView pause its own work, such as media, while the screen is in the
        // background; onResume resumes it.
        webview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();
    }

    /**
     * 屏蔽Webview快速点击
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Applies to the whole window, not just the page: when CommonUtil.isFastClick() returns
        // true, the press is consumed before any view sees it, so that tap reaches no view on this
        // screen.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { // 按下事件

            if (CommonUtil.isFastClick()) { // 屏蔽快速点击
                return true;
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏全屏时的自定义视图
     */
    private void hideCustomView() {
        // Precondition: mCustomView and mCustomViewCallback are non-null, as set together in
        // onShowCustomView. Callers must check mCustomView first. Clearing mCustomView lets
        // onShowCustomView accept a new view afterwards; the page then shows again, in portrait.
        mCustomView.setVisibility(View.GONE);
        // Removes the video view from the container that was holding it above the page.
        fv_x5contianer.removeView(mCustomView);
        // Tells the WebView that its fullscreen view is gone so it can leave fullscreen mode.
        mCustomViewCallback.onCustomViewHidden();
        mCustomView = null;
        webview.setVisibility(View.VISIBLE);
        //恢复竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
