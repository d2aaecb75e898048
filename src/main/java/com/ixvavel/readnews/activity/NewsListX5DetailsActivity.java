/*
 * Shows one article in an X5 WebView and offers share, comment and collect actions around it, all
 * driven by values passed in Intent extras. setContentView sets up the window, then calls initView
 * to build the views and initData to read the extras, configure the WebView, load the page and,
 * for a signed-in user with no "name" extra, ask the server for the collection status and log a
 * history entry. The collection button stays disabled until a 200 status reply or the guest and
 * "name" paths enable it. After that, onClick toggles it through the add and delete requests,
 * whose replies set isCollection and the icon. The isGoBack and isFirstEnter flags are shared by
 * the Chrome client, the WebViewClient and onKeyDown, and decide when the loading image hides the
 * page.
 */
package com.ixvavel.readnews.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.ixvavel.readnews.view.X5WebView;
import com.ixvavel.readnews.widget.popwindow.SharePopWindow;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.readnews.widget.dialog.CommentDialog;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表-详情
 *
 */
public class NewsListX5DetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built in initView instead of inflated, and placed in fv_x5contianer. onDestroy destroys it
     * and sets it to null, so no method here may use it after that.
     */
    private X5WebView mWebView;
    /**
     * iv_loading covers the page while it loads. iv_collection's image and enabled state are
     * changed only by the collection replies and by initData.
     */
    private ImageView iv_collection,iv_loading;
    private FrameLayout fv_x5contianer;
    /**
     * Copied from the extras in initData. specialsID is the item_id in every server call, and the
     * share title, URL and image also serve as the item title, URL and image in the collection,
     * history and comment requests. A non-null murphyVideo skips the status and history requests;
     * when it equals "murphy", collecting is refused.
     */
    private String specialsID,shareTitle,shareUrl,shareImg,murphyVideo;
    /**
     * Both come from the extras and default to 0. length is read as a long and cast to int, so
     * 2147483648 becomes -2147483648. The history request sends length only when type is 1.
     */
    private int type,length;
    /**
     * isCollection mirrors the server and changes only when a status, add or delete reply arrives.
     * The two load flags gate onProgressChanged: both are cleared when a load reaches 100, and
     * isGoBack is set again by link clicks and by back navigation.
     */
    private boolean isCollection = false,isGoBack = true,isFirstEnter = true;
    /**
     * Loaded once in initData and swapped into iv_collection when a reply changes the state.
     */
    private Drawable haveCollecton,noCollecton;

    /**
     * Kept as a field so onKeyDown can change the cache mode after setup.
     */
    private WebSettings webSettings;

    /**
     * The order matters: the window flags come first, then the layout is inflated, then initView
     * creates mWebView and iv_collection, and only then can initData use them.
     */
    @Override
    protected void setContentView() {
        // 设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The window calls below exist only from Lollipop on. Clearing the translucent flag
            // and letting the window draw the bar background is needed before setStatusBarColor
            // has any effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            // The content frame has a child here only if a layout was set earlier, which is why
            // the null check guards the fits-system-windows call.
            View contentChild = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if (contentChild != null) {
                ViewCompat.setFitsSystemWindows(contentChild, true);
            }
        }
        StatusBarHelper.setDefaultStatusBar(this);
        // 开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.readnewslistdetails_activity);
        // 初始化布局文件
        initView();
        // 初始化数据
        initData();
    }

    @Override
    protected void onDestroy() {
        // The base teardown runs first. Then clearCache(true) drops the WebView's disk cache as
        // well as its memory cache, and destroy releases the view before the field is cleared.
        super.onDestroy();
        mWebView.clearCache(true);
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 初始化
     *
     */
    private void initView() {
        StatusBarHelper.fitTitleBar(this, (RelativeLayout) findViewById(R.id.newslistdetails_rv_tilte));

        ((ImageView) findViewById(R.id.newslistdetails_iv_back)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.newslistdetails_iv_sharetop)).setOnClickListener(this);

        iv_loading = (ImageView) findViewById(R.id.newslistdetails_iv_loading);
        fv_x5contianer = (FrameLayout) findViewById(R.id.newslistdetails_fv_x5contianer);
        // A null attribute set is passed because the view is not inflated. It fills the container
        // in both directions.
        mWebView = new X5WebView(this, null);
        fv_x5contianer.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ((LinearLayout) findViewById(R.id.newslistdetails_lin_comment)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.newslistdetails_iv_comment)).setOnClickListener(this);
        ((TextView) findViewById(R.id.newslistdetails_tv_comment)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.newslistdetails_iv_commentnumber)).setOnClickListener(this);
        iv_collection = (ImageView) findViewById(R.id.newslistdetails_iv_collection);
        iv_collection.setOnClickListener(this);
        ((ImageView) findViewById(R.id.newslistdetails_iv_forward)).setOnClickListener(this);
    }

    /**
     * 初始化WebView并请求收藏状态
     */
    private void initData() {
        // Loaded once here so the reply handlers can switch icons without new lookups.
        haveCollecton = getResources().getDrawable(R.drawable.icon_newsdetails_havecollecton);
        noCollecton = getResources().getDrawable(R.drawable.icon_newsdetails_nocollecton);

        Intent intent = getIntent();
        // A missing string extra reads as null, and a missing type or length reads as 0. WebUrl is
        // used only for loadUrl below.
        String WebUrl = intent.getStringExtra("WebUrl");
        specialsID = intent.getStringExtra("specialsID");
        shareTitle = intent.getStringExtra("title");
        shareUrl = intent.getStringExtra("shareUrl");
        shareImg = intent.getStringExtra("shareImg");
        type = intent.getIntExtra("type",0);
        // The extra is stored as a long; the cast truncates it to the int field.
        length = (int) intent.getLongExtra("length",0);
        murphyVideo = intent.getStringExtra("name");

        //4、初始化参数
        webSettings = mWebView.getSettings();
        // File access is off, zoom is off and the wide viewport is on. JavaScript, DOM storage and
        // the app cache are enabled, so pages can keep local state between visits.
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);  // 自适应屏幕
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE lifts the app cache size limit. The cache, database and geolocation paths
        // below are private app directories made by getDir with mode 0.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance must run before getInstance, and sync then pushes cookies to storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // The stored setting maps to a text zoom percent: 1 gives 75, 2 gives 100, 3 gives 125 and
        // 4 gives 150. Any other value, such as 0 or 5, falls back to 100.
        int textSize = AppConfigPrefs.getInstance().getNewsTextSize();
        if (textSize == 1){
            webSettings.setTextZoom(75);
        }else if (textSize == 2){
            webSettings.setTextZoom(100);
        }else if (textSize == 3){
            webSettings.setTextZoom(125);
        }else if (textSize == 4){
            webSettings.setTextZoom(150);
        }else {
            webSettings.setTextZoom(100);
        }

        //5、webView支持下载
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // Only the first argument, the download URL, is used. It is handed to an
                // ACTION_VIEW intent so another app handles the file, and the other arguments are
                // ignored.
                Uri uri = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        //6、设置WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets the WebView load the link itself. Setting isGoBack makes
                // onProgressChanged cover the page again for that new load.
                isGoBack = true;
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        //7、设置WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient(){

            // State for fullscreen content: the view the page supplied, the layout it displaced,
            // and the callback that ends fullscreen.
            View customView;
            View customViewContainer;
            IX5WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // While either flag is set, progress below 100 hides the page behind iv_loading,
                // and 100 shows the page and clears both flags. For example, 10 and 60 keep the
                // cover, and 100 removes it. Later progress events change nothing until a link
                // click or back navigation sets isGoBack again.
                if (isGoBack || isFirstEnter){
                    if (newProgress == 100){
                        mWebView.setVisibility(View.VISIBLE);
                        iv_loading.setVisibility(View.GONE);
                        isGoBack = false;
                        isFirstEnter = false;
                    } else {
                        mWebView.setVisibility(View.GONE);
                        iv_loading.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsConfirm(webView, s, s1, jsResult);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // The layout's web_filechooser frame is taken out of its parent and the fullscreen
                // view is added to the same parent. The frame is kept so onHideCustomView can
                // restore it. addView with no index appends, so the restored frame goes to the end
                // of the parent's child list.
                FrameLayout normalView = (FrameLayout) findViewById(R.id.web_filechooser);
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                customView = view;
                customViewContainer = normalView;
                this.customViewCallback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                // The page's callback is told first and then cleared, so a repeated hide does not
                // call it twice.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                // Swaps the fullscreen view back out for the saved frame, in the same parent it
                // was added to.
                if (customView != null) {
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(customViewContainer);
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(null, s, s1, jsResult);
            }

        });

        //8、为H5页面赋值
        ImageLoader.loadDrawable(this,R.drawable.icon_details_loading,iv_loading);
        mWebView.loadUrl(WebUrl);   // 加载url

        // The button is disabled while the collection state is unknown. Guests and items with a
        // "name" extra get it enabled at once. Otherwise only a 200 reply to the status request
        // enables it, so a failed or non-200 reply leaves it disabled.
        iv_collection.setEnabled(false);
        if (NineShowApplication.loginInfo != null){
            if (murphyVideo == null){
                // Both requests are sent right away and run independently; neither depends on the
                // other's reply.
                RequestIsCollectionUrl();
                RequestAddHistoryUrl();
            }else {
                iv_collection.setEnabled(true);
            }
        }else {
            iv_collection.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.newslistdetails_iv_back:
                finish();
                break;
            case R.id.newslistdetails_iv_sharetop:      // 分享
            case R.id.newslistdetails_iv_forward:       // 分享
                // Both share buttons open the same popup with the title, URL and image from the
                // extras.
                new SharePopWindow(this,shareTitle,shareUrl,shareImg).show();
                break;
            case R.id.newslistdetails_lin_comment:      // 评论框
            case R.id.newslistdetails_iv_comment:
            case R.id.newslistdetails_tv_comment:
                showCommentDialog();
                break;
            case R.id.newslistdetails_iv_commentnumber:   // 评论
                break;
            case R.id.newslistdetails_iv_collection:    // 收藏
                // The null check comes before equals. Only the exact value "murphy" is refused,
                // and any other non-null name goes on to the login and toggle logic.
                if (murphyVideo != null && murphyVideo.equals("murphy")){
                    ToastUtil.show(NewsListX5DetailsActivity.this,"\u89c6\u9891\u5185\u5bb9\u65e0\u6cd5\u6536\u85cf");
                }else {
                    // Login is checked on each tap because both request methods read loginInfo
                    // without a null check. isCollection then picks delete or add.
                    if(NineShowApplication.loginInfo!=null){
                        if (isCollection){
                            RequestDeleteCollectionUrl();
                        }else {
                            RequestAddCollectionUrl();
                        }
                    }else {
                        ToastUtil.show(NewsListX5DetailsActivity.this,"\u8bf7\u5148\u767b\u5f55");

                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, every activity result is forwarded to the UMShareAPI instance
        // for this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示评论框
     */
    private void showCommentDialog() {
        // The first argument is the dialog's hint text. Login is checked when the comment is
        // submitted, not when the dialog opens, so a guest can type before being told to sign in.
        CommentDialog dialog = new CommentDialog("\u4f18\u8d28\u8bc4\u8bba\u5c06\u4f1a\u88ab\u4f18\u5148\u5c55\u793a", new CommentDialog.CommentSubmitListener() {
            @Override
            public void onSubmit(String commentText) {
                // The text is posted for this article as the signed-in user; a guest is asked to sign in first.
                if (NineShowApplication.loginInfo != null) {
                    RequestAddCommentUrl(NewsListX5DetailsActivity.this, specialsID, shareUrl, shareTitle, shareImg, commentText);
                } else {
                    ToastUtil.show(NewsListX5DetailsActivity.this, "\u8bf7\u5148\u767b\u5f55");
                }
            }
        });
        // Shown through the support fragment manager under the tag "comment".
        dialog.show(getSupportFragmentManager(), "comment");
    }

    // 发表评论 (also for NewsListDetailsActivity's comment box)
    static void RequestAddCommentUrl(final Context page, String specialsID, String shareUrl, String shareTitle, String shareImg, String content) {
        NSRequestParams params = new NSRequestParams();
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());
        params.put("item_id", specialsID);
        params.put("item_url", shareUrl);
        params.put("item_title", shareTitle);
        params.put("image_url", shareImg);
        params.put("content", content);
        NineShowHttpClient.create().postRequest(ApiUrls.ADD_COMMENT_URL, params, new BaseJsonHttpResponseHandler<VerificationCodeBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VerificationCodeBean response) {
                // Any parsed reply shows the server's message, whatever its code. A failed request
                // shows a fixed message instead.
                if (response != null) {
                    ToastUtil.show(page, response.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VerificationCodeBean errorResponse) {
                ToastUtil.show(page, "评论发表失败，请重试");
            }

            @Override
            protected VerificationCodeBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Unlike the other handlers, this parse has no try block, so malformed JSON is not
                // caught here.
                return new GsonBuilder().create().fromJson(rawJsonData, VerificationCodeBean.class);
            }
        });
    }

    /**
     * Adds the item to the collection. The request carries device and session fields, then the
     * item fields. screempx is width*height, for example "1080*1920".
     */
    private void RequestAddCollectionUrl(){
        NineShowHttpClient client = NineShowHttpClient.create();

        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("screempx", NineShowApplication.getScreenWidth((Context) this)+"*"+NineShowApplication.getScreenHeight(this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());

        params.put("item_id",specialsID);
        params.put("item_url",shareUrl);
        params.put("item_title",shareTitle);
        // When shareImg holds "noimg" (the lists' word for no picture), an empty image_url is
        // sent in its place. This call dereferences shareImg, so a missing "shareImg" extra throws
        // here. The delete and history requests send shareImg unchanged.
        if (shareImg.equals("noimg")){
            params.put("image_url","");
        }else {
            params.put("image_url",shareImg);
        }
        // type and length are always sent here, unlike the history request.
        params.put("type",type);
        params.put("length",length);

        client.postRequest(ApiUrls.ADD_COLLECT_URL, params, new BaseJsonHttpResponseHandler<VerificationCodeBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VerificationCodeBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VerificationCodeBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected VerificationCodeBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            // Malformed JSON is caught, shows a toast and returns null. Gson returns null for a
            // null body, so a null response then reaches handleSuccess.
            protected VerificationCodeBean parseBody(String response, boolean isFailure) throws Throwable{
                Gson gson = new GsonBuilder().create();
                VerificationCodeBean responseBean = null;
                try {
                    responseBean = gson.fromJson(response, VerificationCodeBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsListX5DetailsActivity.this, "\u6570\u636e\u89e3\u6790\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
                }
                return responseBean;
            }

            // Any reply that reaches here re-enables the button. Code 200 marks the item collected
            // and swaps in the filled icon. Any other reply has its "message" read from the raw
            // JSON and shown as an error; if the body has no such field or is not JSON, the
            // JSONException is swallowed and nothing is shown.
            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, VerificationCodeBean response) {

                iv_collection.setEnabled(true);
                if (response != null && response.getCode() == 200){
                    ToastUtil.show(NewsListX5DetailsActivity.this,"\u6536\u85cf\u6210\u529f");
                    iv_collection.setImageDrawable(haveCollecton);
                    isCollection = true;
                }else {
                    try {
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(rawJsonResponse);
                        String message = jsonObject.getString("message");
                        ToastUtil.showError(NineShowApplication.appContext, message);

                    } catch (JSONException e1) {
                    }
                }
            }

            // A failed request shows nothing and leaves isCollection and the icon unchanged.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VerificationCodeBean errorResponse) {

            }
        });
    }

    /**
     * Removes the item from the collection. It sends the same fields as the add request, except
     * that image_url is sent without the "noimg" substitution.
     */
    private void RequestDeleteCollectionUrl(){
        // 取消收藏
        NineShowHttpClient client = NineShowHttpClient.create();

        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("screempx", NineShowApplication.getScreenWidth((Context) this)+"*"+NineShowApplication.getScreenHeight(this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());

        params.put("item_id",specialsID);
        params.put("item_url",shareUrl);
        params.put("item_title",shareTitle);
        params.put("image_url",shareImg);

        params.put("type",type);
        params.put("length",length);
        client.postRequest(ApiUrls.DEL_COLLECT_URL, params, new BaseJsonHttpResponseHandler<VerificationCodeBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VerificationCodeBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VerificationCodeBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected VerificationCodeBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            protected VerificationCodeBean parseBody(String response, boolean isFailure) throws Throwable{
                Gson gson = new GsonBuilder().create();
                VerificationCodeBean responseBean = null;
                try {
                    responseBean = gson.fromJson(response, VerificationCodeBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsListX5DetailsActivity.this, "\u6570\u636e\u89e3\u6790\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
                }
                return responseBean;
            }

            // Code 200 clears isCollection and shows the empty icon. Other replies are handled as
            // in the add request, showing the server's "message" if one can be read.
            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, VerificationCodeBean response) {
                iv_collection.setEnabled(true);
                if (response != null && response.getCode() == 200){
                    ToastUtil.show(NewsListX5DetailsActivity.this,"\u53d6\u6d88\u6536\u85cf\u6210\u529f");
                    isCollection = false;
                    iv_collection.setImageDrawable(noCollecton);
                }else {
                    try {
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(rawJsonResponse);
                        String message = jsonObject.getString("message");
                        ToastUtil.showError(NineShowApplication.appContext, message);

                    } catch (JSONException e1) {
                    }
                }

            }

            // A failed request leaves isCollection and the icon as they were.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VerificationCodeBean errorResponse) {

            }
        });
    }

    /**
     * Asks whether this item is collected. It sends only item_id with the device and session
     * fields, and its reply is the only thing besides the guest and "name" paths that enables the
     * button.
     */
    private void RequestIsCollectionUrl(){
        // 是否已收藏
        NineShowHttpClient client = NineShowHttpClient.create();

        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("screempx", NineShowApplication.getScreenWidth((Context) this)+"*"+NineShowApplication.getScreenHeight(this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());

        params.put("item_id",specialsID);
        client.postRequest(ApiUrls.CHECK_COLLECT_URL, params, new BaseJsonHttpResponseHandler<CheckCollectionBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CheckCollectionBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CheckCollectionBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected CheckCollectionBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            protected CheckCollectionBean parseBody(String response, boolean isFailure) throws Throwable{
                Gson gson = new GsonBuilder().create();
                CheckCollectionBean responseBean = null;
                try {
                    responseBean = gson.fromJson(response, CheckCollectionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsListX5DetailsActivity.this, "\u6570\u636e\u89e3\u6790\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
                }
                return responseBean;
            }

            // Only code 200 enables the button. Status "0" and "1" set the flag and icon; any
            // other status enables the button but keeps isCollection false and the icon unchanged.
            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, CheckCollectionBean response) {
                if (response != null && response.getCode() == 200){
                    iv_collection.setEnabled(true);
                    // 0 未收藏  1 已收藏
                    if (response.getData().getStatus().equals("0")){
                        isCollection = false;
                        iv_collection.setImageDrawable(noCollecton);
                    }else if (response.getData().getStatus().equals("1")){
                        isCollection = true;
                        iv_collection.setImageDrawable(haveCollecton);
                    }
                }else {
                    // Non-200 replies are parsed again to show their message. A null raw body
                    // makes responseBean null, and then no message is shown.
                    Gson gson = new GsonBuilder().create();
                    CheckCollectionBean responseBean = null;
                    try {
                        responseBean = gson.fromJson(rawJsonResponse, CheckCollectionBean.class);
                        if (responseBean != null) {
                            ToastUtil.show(NewsListX5DetailsActivity.this, responseBean.getMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }
            }

            // A failed request leaves the button disabled for the life of the page.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CheckCollectionBean errorResponse) {

            }
        });
    }

    /**
     * Records this item in the user's reading history. The reply is not acted on, so a failure
     * changes nothing on screen.
     */
    private void RequestAddHistoryUrl(){
        // 浏览历史记录接口
        NineShowHttpClient client = NineShowHttpClient.create();

        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("screempx", NineShowApplication.getScreenWidth((Context) this)+"*"+NineShowApplication.getScreenHeight(this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());

        params.put("item_id",specialsID);
        params.put("item_url",shareUrl);
        params.put("item_title",shareTitle);
        params.put("image_url",shareImg);
        // length is added only for type 1. For example, type 1 with length 300 sends both fields,
        // while type 0 sends no length.
        if (type == 1){
            params.put("length",length);
        }
        params.put("type",type);
        client.postRequest(ApiUrls.ADD_READ_URL, params, new BaseJsonHttpResponseHandler<CheckCollectionBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CheckCollectionBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CheckCollectionBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected CheckCollectionBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            protected CheckCollectionBean parseBody(String response, boolean isFailure) throws Throwable{
                Gson gson = new GsonBuilder().create();
                CheckCollectionBean responseBean = null;
                try {
                    responseBean = gson.fromJson(response, CheckCollectionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsListX5DetailsActivity.this, "\u6570\u636e\u89e3\u6790\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
                }
                return responseBean;
            }

            // The reply is parsed, but neither branch does anything with it.
            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, CheckCollectionBean response) {
                if (response != null){
                    if (response.getCode() == 200){

                    }
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CheckCollectionBean errorResponse) {

            }
        });
    }

    /**
     * 点击问题的返回键，返回的事webview上级链接
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, back navigates inside the WebView and the key is consumed. Without
        // history, the activity finishes and the event still goes on to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                // isGoBack makes the previous page show the loading cover until it reaches 100.
                isGoBack = true;
                // LOAD_NO_CACHE is never reset, so every later load in this view also skips the
                // cache.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebView.goBack(); // goBack()表示返回网页的上一页面
                return true;
            }
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }
}
