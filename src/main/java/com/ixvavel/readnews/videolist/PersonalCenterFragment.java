/*
 * Builds and drives the personal center screen: a header that shows either a signed-in or a
 * signed-out look, four shortcut rows that open history-style lists, and four menu rows bound from
 * parallel icon and title arrays. The inflated view is cached in rootView so that one fragment
 * instance reuses it. The fragment registers itself with the login and string listener registries
 * on its first inflate and unregisters in onDestroy. Signed-in state comes from
 * NineShowApplication.loginInfo; when it is present, loadUserInfo posts the session and device
 * details and fills the nickname and avatar from the reply. Scrolling fades in the title bar's
 * background, using a threshold measured after the first layout.
 */
package com.ixvavel.readnews.videolist;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.HistoryAboutActivity;
import com.ixvavel.readnews.activity.setting.NewsSettingActivity;
import com.ixvavel.readnews.activity.setting.UserDataEditingActivity;
import com.ixvavel.readnews.callback.LoginStateListener;
import com.ixvavel.readnews.callback.ResultListener;
import com.ixvavel.readnews.listener.LoginListeners;
import com.ixvavel.readnews.listener.StringListeners;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.NewsUserInfoBean;
import com.ixvavel.readnews.newslogin.NewsLoginByCodeActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.ShareUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixvavel.sixninexiu.view.CustomNestedScrollView;

import com.statusbar.util.StatusBarHelper;

import cz.msebera.android.httpclient.Header;

/**
 * Acts as the click handler for every clickable view in the layout, as a LoginStateListener, as a
 * ResultListener for a file path and as the scroll listener of the nested scroll view; onClick
 * dispatches on view id.
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener, LoginStateListener, ResultListener, CustomNestedScrollView.OnScrollChangedListener {

    /** Set when the live-show account signs in (LoginRequest). */
    public static boolean needRefresh;
    private View rootView;
    private CircularImageView headImage;
    private LinearLayout loginLayout, personalInfoLayout;
    private RelativeLayout titleLayout, collectionLayout, historyLayout, commentLayout, recommendLayout, titleBar;
    private LinearLayout readTimeLayout;
    private ImageView arrowImage;
    private TextView titleText, readTimeText, nameText, readTimeStartText, readTimeEndText;
    private CustomNestedScrollView scrollView;
    private View shareAppItem, praiseItem;
    /**
     * Parallel arrays filled by initData: the same index picks a menu row's icon and its title in
     * bindMenuItem, so both arrays must keep the same length and order.
     */
    private int[] iconResIds;
    private String[] itemTitles;
    /**
     * Scroll offset in pixels at which the title background becomes fully opaque; it stays zero
     * until the first global layout sets it.
     */
    private int titleScrollThreshold;

    @Override
    protected View inflate(LayoutInflater inflater) {
        // The view is built only once per fragment instance, and later calls return the cached
        // view, so listener registration and setup are not repeated. initData must run before
        // initViews because bindMenuItem reads the arrays that initData fills.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.personalroot_fragment, null, false);
            LoginListeners.getInstance().addListener(this);
            StringListeners.getInstance().addListener(this);
            initData();
            initViews();
        }
        return rootView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 重新加载需要判断有无父节点,否则会出现错误
        ViewGroup mGroup = (ViewGroup) rootView.getParent();
        // The cached rootView outlives the fragment's view, and a view can have only one parent,
        // so it is detached here before the next inflate hands it to a new container.
        if (mGroup != null) {
            mGroup.removeView(rootView);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in inflate, so the registries stop calling back into this
        // fragment once it is destroyed.
        LoginListeners.getInstance().removeListener(this);
        StringListeners.getInstance().removeListener(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        iconResIds = new int[]{R.drawable.new_mine_shareapp, R.drawable.new_mine_feedback,
                R.drawable.new_mine_welcomepraise, R.drawable.new_mine_setting};
        itemTitles = new String[]{"分享App", "问题反馈", "欢迎评论", "设置"};
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        titleLayout = rootView.findViewById(R.id.title_layout);
        StatusBarHelper.fitTitleBar(getActivity(), titleLayout);
        loginLayout = rootView.findViewById(R.id.ll_login_layout);
        loginLayout.setOnClickListener(this);
        headImage = rootView.findViewById(R.id.head_img);
        arrowImage = rootView.findViewById(R.id.personal_center_arrow);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.personal_rv_arrow);
        relativeLayout.setOnClickListener(this);
        titleText = rootView.findViewById(R.id.tv_title);
        personalInfoLayout = rootView.findViewById(R.id.ll_personal_info);
        scrollView = rootView.findViewById(R.id.root_scroll_view);
        titleBar = rootView.findViewById(R.id.rl_title);
        // Heights are still zero before layout, so the threshold is computed in the first global
        // layout callback. The listener removes itself so the callback runs only once. The scroll
        // listener is attached only after that, so no scroll event is handled before the threshold
        // exists.
        titleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //0:标题栏透明, 滚动到titleScrollThreshold时完全显示
                titleScrollThreshold = titleBar.getHeight() - titleLayout.getHeight();
                scrollView.setOnScrollListener(PersonalCenterFragment.this);
            }
        });
        arrowImage.setOnClickListener(this);
        headImage.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        readTimeLayout = rootView.findViewById(R.id.newsmine_lin_readtime);
        readTimeText = rootView.findViewById(R.id.newsmine_tv_readtime);
        collectionLayout = rootView.findViewById(R.id.newsmine_rv_collection);
        historyLayout = rootView.findViewById(R.id.newsmine_rv_histroytask);
        commentLayout = rootView.findViewById(R.id.newsmine_rv_comment);
        recommendLayout = rootView.findViewById(R.id.newsmine_rv_recommend);
        collectionLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);

        shareAppItem = rootView.findViewById(R.id.layout_news_mine_shareapp);
        // Indexes 0 to 3 must follow the order of iconResIds and itemTitles set in initData.
        bindMenuItem(shareAppItem, 0);
        bindMenuItem(rootView.findViewById(R.id.layout_news_mine_feedback), 1);
        praiseItem = rootView.findViewById(R.id.layout_news_mine_welcomepraise);
        bindMenuItem(praiseItem, 2);
        bindMenuItem(rootView.findViewById(R.id.layout_news_mine_setting), 3);
        readTimeStartText = rootView.findViewById(R.id.newsmine_tv_readtimestart);
        readTimeEndText = rootView.findViewById(R.id.newsmine_tv_readtimeend);
        nameText = rootView.findViewById(R.id.newsmine_tv_name);
        // The header starts in the signed-in or signed-out look depending on loginInfo at inflate
        // time, and login and exit later switch between the same two looks. Only the signed-in
        // branch fetches profile data.
        if (NineShowApplication.loginInfo != null) {
            readTimeStartText.setText("今天累计阅读");
            readTimeEndText.setVisibility(View.VISIBLE);
            readTimeText.setVisibility(View.VISIBLE);
            loadUserInfo();
            headImage.setImageResource(R.drawable.news_login_head);
        } else {
            headImage.setImageResource(R.drawable.news_unlogin_head);
            readTimeStartText.setText("精彩从此呈现");
            readTimeEndText.setVisibility(View.GONE);
            readTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Gives a menu row the shared click effect, routes its clicks to onClick, and fills its icon
     * and title from the arrays at the given index. An index beyond the arrays' length throws.
     */
    private void bindMenuItem(View itemView, int index) {
        CommonUtil.setClickEffect(itemView, true);
        itemView.setOnClickListener(this);
        ImageView cellIcon = itemView.findViewById(R.id.iv_left_icon);
        cellIcon.setImageResource(iconResIds[index]);
        TextView cellTitle = itemView.findViewById(R.id.iv_cell_title);
        cellTitle.setText(itemTitles[index]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rapid repeat taps are dropped first. Nothing runs while the fragment has no host
        // activity, because most branches use the activity as their context.
        if (CommonUtil.isFastClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        switch (id) {
            // All four header views lead to the same place: the code login screen when signed out,
            // or the profile editing screen when signed in.
            case R.id.head_img:
            case R.id.ll_login_layout:
            case R.id.personal_center_arrow:
            case R.id.personal_rv_arrow:
                if (NineShowApplication.loginInfo == null) {
                    Intent intent = new Intent(getActivity(), NewsLoginByCodeActivity.class);
                    intent.putExtra("enterType", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), UserDataEditingActivity.class);
                    intent.putExtra("enterType", 1);
                    startActivity(intent);
                }
                break;
            // The four shortcut rows open the same activity and differ only in the enterType
            // extra, 1 to 4.
            case R.id.newsmine_rv_collection:
                Intent intent = new Intent(getActivity(), HistoryAboutActivity.class);
                intent.putExtra("enterType", 1);
                startActivity(intent);
                break;
            case R.id.newsmine_rv_histroytask:
                intent = new Intent(getActivity(), HistoryAboutActivity.class);
                intent.putExtra("enterType", 2);
                startActivity(intent);
                break;
            case R.id.newsmine_rv_comment:
                intent = new Intent(getActivity(), HistoryAboutActivity.class);
                intent.putExtra("enterType", 3);
                startActivity(intent);
                break;
            case R.id.newsmine_rv_recommend:
                intent = new Intent(getActivity(), HistoryAboutActivity.class);
                intent.putExtra("enterType", 4);
                startActivity(intent);
                break;
            case R.id.layout_news_mine_shareapp:
                ShareUtil.shareApp(getActivity());
                break;
            case R.id.layout_news_mine_feedback:
                // The toast uses the application context; feedback is prepared before its activity
                // is opened.
                ToastUtil.show(NineShowApplication.appContext, "加载中...");
                CommonUtil.prepareFeedback();
                FeedbackAPI.openFeedbackActivity();
                break;
            case R.id.layout_news_mine_welcomepraise:
                break;
            case R.id.layout_news_mine_setting:
                intent = new Intent(getActivity(), NewsSettingActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing when signed out. Otherwise it posts the stored uid, token and token time,
     * together with device and app details, to the user info endpoint with a timeout of 10000. The
     * screen size is sent as width*height, for example 1080*1920.
     */
    public void loadUserInfo() {
        if (NineShowApplication.loginInfo == null) {
            return;
        }
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        httpClient.setTimeout(10000);
        NSRequestParams params = new NSRequestParams();
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("screempx", NineShowApplication.getScreenWidth(getActivity()) + "*" + NineShowApplication.getScreenHeight(getActivity()));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        httpClient.setURLEncodingEnabled(false);
        httpClient.postRequest(ApiUrls.USER_INFO_URL, params, new BaseJsonHttpResponseHandler<NewsUserInfoBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, NewsUserInfoBean response) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, NewsUserInfoBean response) {
                // A parsed reply with code 200 sets the nickname and, when the head image URL is
                // non-empty, loads that image into the avatar. For any other reply, the raw text
                // is parsed again so its message can be shown as a toast.
                if (response != null && response.getCode() == 200) {
                    nameText.setText(response.getData().getNickname());
                    if (response.getData().getHeadimage() != null && !TextUtils.isEmpty(response.getData().getHeadimage())) {
                        NineShowApplication.displayImage(headImage, response.getData().getHeadimage());
                    }
                } else {
                    Gson gson = new GsonBuilder().create();
                    NewsUserInfoBean bean = null;
                    try {
                        bean = gson.fromJson(rawJsonResponse, NewsUserInfoBean.class);
                        ToastUtil.show(getActivity(), bean.getMessage());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected NewsUserInfoBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                Gson gson = new GsonBuilder().create();
                NewsUserInfoBean bean = null;
                try {
                    bean = gson.fromJson(rawJsonData, NewsUserInfoBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(), "数据解析异常，请重试");
                }
                return bean;

            }
        });
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        // Adds these two actions on top of whatever the base class puts into the filter.
        filter.addAction("action_refersh_badge");
        filter.addAction("act_im_new_msg_fresh");
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // At or above the top, the title background is cleared; between 0 and the threshold, alpha
        // grows linearly with the offset; at or past the threshold, the background is fully
        // opaque.
        if (t <= 0) { // 分别代表滑动在顶部的几种情况
            titleLayout.setBackgroundColor(Color.argb((int) 0, 48, 63, 159));
            titleLayout.setBackgroundResource(R.color.transparent);
        } else if (t > 0 && t < titleScrollThreshold) { // 分别代表滑动处于中间
            // With a threshold of 200 and t of 50, scale is 0.25 and alpha is 63.75, which the
            // cast truncates to 63.
            float scale = (float) t / titleScrollThreshold;
            float alpha = (255 * scale);
            titleLayout.setBackgroundColor(Color.argb((int) alpha, 255, 106, 106));
        } else {
            titleLayout.setBackgroundColor(Color.argb(255, 255, 106, 106));
        }
    }

    /**
     * Switches the header captions to the signed-in look and refetches the profile; the avatar and
     * nickname change only when that request succeeds.
     */
    @Override
    public void login() {
        readTimeStartText.setText("今天累计阅读");
        readTimeEndText.setVisibility(View.VISIBLE);
        readTimeText.setVisibility(View.VISIBLE);
        loadUserInfo();
    }

    @Override
    public void exit() {
        nameText.setText("登录/注册");
        headImage.setImageResource(R.drawable.news_unlogin_head);
        readTimeStartText.setText("精彩从此呈现");
        readTimeEndText.setVisibility(View.GONE);
        readTimeText.setVisibility(View.GONE);
    }

    @Override
    public void onResult(String filePath) {
        NineShowApplication.displayFileImage(filePath, headImage);
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }
}
