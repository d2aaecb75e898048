/*
 * Runs the app's main screen: three tab fragments in a fragment tab host, plus a login panel for
 * logged-out users that starts carrier one-tap, Baidu, QQ and WeChat logins. Most setup happens in
 * the overridden setContentView. It fetches the user profile, routes the launch intent's push
 * extras, builds the tabs, connects the IM client and registers this activity as the unread-count
 * observer. The login callbacks from the SSO listener, the Baidu helper and the share-based helper
 * all end in thirdLogin, register or gotoSuccess. Those hide the panel, log a platform event and
 * refresh the personal tab. The shared mHandler repeats a line-node speed check every few minutes
 * and delays the daily sign-in prompt; onDestroy and the exit dialog clear its queue.
 */
package com.ixvavel.sixninexiu.activity;

import com.statusbar.util.StatusBarHelper;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cmic.sso.sdk.b.b_2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.SpeechUtility;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.videolist.VideoListFragment;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.bean.AnnouncementBean;
import com.ixvavel.sixninexiu.bean.MusicType;
import com.ixvavel.sixninexiu.bean.MusicTypeResult;
import com.ixvavel.sixninexiu.bean.SignGiftInfo;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.onekeylogin.CmccSsoConfig;
import com.ixvavel.sixninexiu.onekeylogin.CmccLoginHelper;
import com.ixvavel.sixninexiu.onekeylogin.LoginResultCallback;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.UserConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.ResponseCallback;
import com.ixvavel.sixninexiu.common.statistics.EventTracker;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.RatingHelper;
import com.ixvavel.sixninexiu.common.util.IpNodeChecker;
import com.ixvavel.sixninexiu.common.util.ShareHelper;
import com.ixvavel.sixninexiu.common.util.SignInfoManager;
import com.ixvavel.sixninexiu.common.util.ActivityUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.UrlIntentHandler;
import com.ixvavel.sixninexiu.common.util.BoundDialogHelper;
import com.ixvavel.sixninexiu.common.util.SubPageConstants;
import com.ixvavel.sixninexiu.constant.AppConstants;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.HallFragment;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.readnews.videolist.PersonalCenterFragment;
import com.ixvavel.sixninexiu.fragment.topic.SpecialTopicFragment;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginEntryActivity;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.BaiduLoginHelper;
import com.ixvavel.sixninexiu.login.ThirdPartyLoginHelper;
import com.ixvavel.sixninexiu.login.LoginErrorHandler;
import com.ixvavel.sixninexiu.login.LoginErrorHandler2;
import com.ixvavel.sixninexiu.setting.PushSetting;
import com.ixvavel.sixninexiu.view.JXFragmentTabHost;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.rtmp.TXLiveBase;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * NewApi lint warnings are suppressed for the whole class. The interfaces make this activity the
 * target for carrier SSO results (showLoading, gotoSuccess, gotoFailed), Baidu results,
 * QQ/WeChat/Sina results and IM unread-count changes (onCountChanged).
 */
@SuppressLint("NewApi")
public class MainTabActivity extends BaseActivity implements LoginResultCallback, BaiduLoginHelper.BaiduLoginCallback, ThirdPartyLoginHelper.ThirdPartyLoginListener, IUnReadMessageObserver {


    /**
     * Message code for mHandler that runs the line-node speed check and node update; the handler
     * re-posts it after each run, so one send starts a repeating chain.
     */
    public static final int MSG_UPDATE_LINE_IP = 0x01;

    /**
     * Message code for mHandler that runs isShowSign; it is sent 1500 ms after setup and again
     * 1500 ms after a successful thirdLogin.
     */
    public static final int MSG_SHOW_SIGN = 0x02;
    private JXFragmentTabHost mTabHost;

    /**
     * Parallel to mImageViewArray and mTextviewArray, indexed by tab position. initView takes its
     * tab count from this array's length, so the other two must have at least as many entries.
     */
    private Class fragmentArray[] = {HallFragment.class, VideoListFragment.class,  PersonalCenterFragment.class};

    private int mImageViewArray[] = {R.drawable.ns_maintab_livehall_btn, R.drawable.ns_maintab_micro_video_btn,
            R.drawable.ns_maintab_personalcenter_btn};

    /**
     * Each label is also the tab's id and its fragment tag. onTabChanged compares against "视频",
     * and refreshPersonalInfo looks up index 2 by this text, so renaming a label changes both
     * lookups.
     */
    private String mTextviewArray[] = {"首页", "视频", "我"};

    private LayoutInflater layoutInflater;

    /**
     * Tag of the first tab, captured in initView, used to find the HallFragment when the
     * already-selected first tab is tapped again.
     */
    private String tag;

    /**
     * The one-key register dialog. Its own buttons dismiss it, and onekeyRegister and register
     * also dismiss it on their callbacks, hence the null checks there.
     */
    private Dialog dialog = null;
    private java.util.List<SignGiftInfo> gInfts = new ArrayList<>();

    /**
     * Assigned in onCreate from CmccLoginHelper.buildAuthListener with this activity passed in,
     * and handed to the SSO client calls in onCreate and on the official-login button.
     */
    private b_2 mListener;

    private static final String CM_SOURCE = "cmquick";

    /**
     * Log tag used by the lifecycle and SDK-version log lines.
     */
    public static final String ACTIVITY_TAG = "NewsMainTabActivity";

    private PushManager pushManager;
    /**
     * Created in setContentView before getUserInfo, whose success callback passes unparsed raw
     * JSON to it when the result object is null.
     */
    private LoginErrorHandler2 mTokenHelper;

    /**
     * Login panel views, null until initView binds them. That is why onResume, onActivityResult
     * and the login callbacks test loginLayout for null before changing visibility.
     */
    private LinearLayout loginLayout;
    private ImageView login_baidu_iv;
    private ImageView login_official_iv;
    private ImageView login_qq_iv;
    private ImageView login_weixin_iv;

    /**
     * Collapsed login button; tapping it hides itself and reveals rl_login_layout, and tapping
     * that panel reverses the swap.
     */
    private View iv_login_button;
    private RelativeLayout rl_login_layout;

    /**
     * Obtained in onCreate; onActivityResult forwards every result to it so QQ, WeChat and Sina
     * login flows can complete.
     */
    private UMShareAPI umShareAPI;
    /**
     * Loading dialog owned by showProgressDialog and dismissProgressDialog; each show call
     * replaces the reference with a new dialog.
     */
    private Dialog mDialog;
    private String mAccessToken;
    private String mOpenId;
    private String connectResultId;

    private AlertDialog signDialog;
    /**
     * Created on the first onResume that needs the bind-phone prompt and reused afterwards.
     */
    private BoundDialogHelper boundDialogUtils;

    /**
     * Nickname and avatar URL shown in the one-key register dialog and passed to onekeyRegister.
     */
    private String nickname;
    private String headimage;
    /**
     * Static, so it holds across instances: true while the IM unread count reported to
     * onCountChanged is above zero.
     */
    private static boolean newIMMsg;

    /**
     * Static flag cleared when the act_task_click broadcast arrives.
     */
    private static boolean showTaskStatus = true;

    /**
     * Set to this in setContentView and cleared in onDestroy. While null, showOneKeyRegistryDialog
     * returns at once and onStart skips turning push on.
     */
    public MainTabActivity activity = null;

    /**
     * Handler created with no Looper argument, so it runs on the thread that builds the activity,
     * the main thread. HandlerLeak is suppressed because it is an anonymous inner class holding
     * the activity.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_LINE_IP:
                    // The speed check runs before the node update. The null test below lets the
                    // exit dialog end the repeating chain by setting mHandler to null.
                    IpNodeChecker.checkSpeed();
                    IpNodeChecker.updateNode();
                    // re-check the line nodes every five minutes
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LINE_IP, 300000L);
                    }
                    break;
                case MSG_SHOW_SIGN:
                    isShowSign();
                    break;
                default:
                    break;
            }
        }
    };

    boolean lastStatusTranslate = false;

    /**
     * Starts the speech utility, the share API and the node-check loop, then sets up the carrier
     * SSO client. The block that builds the shared static ssoClient runs only while that field is
     * null, so later creations in the same process reuse the configured client. The auth call
     * after the block runs on every creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APPID");
        umShareAPI = UMShareAPI.get(this);
        // Sends the first MSG_UPDATE_LINE_IP immediately; later checks come from the handler
        // re-posting it.
        checkSpeedIpNodeTask();
        LogUtil.log(ACTIVITY_TAG, "腾讯短视频 SDK 版本 ：" + TXLiveBase.getSDKVersionStr());//获取sdk版本号
        if (CmccSsoConfig.ssoClient == null) {
            CmccSsoConfig.ssoClient = com.cmic.sso.sdk.b.a_2.a(getApplicationContext());
            CmccSsoConfig.ssoClient.a(CmccSsoConfig.appId, CmccSsoConfig.appKey, 8000L, mListener);
            CmccSsoConfig.ssoClient.a(false);
            // Two of the builder values are derived from screen width with integer division: on a
            // 1080-pixel-wide screen, 1080 / 4 = 270 and 1080 / 18 = 60.
            CmccSsoConfig.ssoClient.a(new com.cmic.sso.sdk.b_2.a_2()
                    .c(Color.parseColor("#00ffffff"))
                    .d(NineShowApplication.getScreenWidth(NineShowApplication.appContext) /4)
                    .e(NineShowApplication.getScreenWidth(NineShowApplication.appContext) /18)
                    .b(true)
                    .a());
            // A custom title bar for the SSO authorization page: its title text is replaced and
            // its left button hidden before it is passed to the client.
            View titleBarView = View.inflate(this,R.layout.title_tab_bar, null);
            ((TextView) titleBarView.findViewById(com.doutu.sdk.R.id.title)).setText("使用手机号一键登录");
            titleBarView.findViewById(R.id.left_btn).setVisibility(View.GONE);
            CmccSsoConfig.ssoClient.a("title_button_umcskd_authority_finish",  new com.cmic.sso.sdk.a_2.a_3()
                    .a(titleBarView)
                    .a(1)
                    .a(new com.cmic.sso.sdk.utils.b.a_2() {
                        @Override
                        public void onClick(Context context) {
                        }
                    }).a());
        }
        // These two client calls run on every onCreate, including when the static client already
        // existed from an earlier instance.
        CmccSsoConfig.ssoClient.a(CmccSsoConfig.appId, CmccSsoConfig.appKey, 8000L, mListener);
        CmccSsoConfig.ssoClient.a(false);
        // Rebuilt with this instance so later official-login taps report back to the current
        // activity rather than a destroyed one.
        mListener = new CmccLoginHelper(this)
                .buildAuthListener(this);
        LogUtil.log("初始化个推 CID="+NineShowApplication.userId);
    }

    /**
     * Forwards the result to UMShareAPI first so third-party logins can finish. It then syncs the
     * login panel: logged in hides all three views; logged out shows the panel and button but
     * leaves rl_login_layout as it was. The gotoFailed path, request code 20, also returns here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        umShareAPI.onActivityResult(requestCode, resultCode, data);
        if(NineShowApplication.userManager.isLogin() && loginLayout != null) {
            loginLayout.setVisibility(View.GONE);
            iv_login_button.setVisibility(View.GONE);
            rl_login_layout.setVisibility(View.GONE);
        }else {
            if(loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
                iv_login_button.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each call starts one more self-repeating chain, because every handled MSG_UPDATE_LINE_IP
     * posts another one.
     */
    public void checkSpeedIpNodeTask() {
        mHandler.sendEmptyMessage(MSG_UPDATE_LINE_IP);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Gives the restored Bundle the class loader of the tab host's SavedState so that custom
        // Parcelable can be unmarshalled before the super call restores view state.
        savedInstanceState.setClassLoader(JXFragmentTabHost.SavedState.class.getClassLoader());
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds the one-key register dialog from the current nickname and headimage. Each third-party
     * icon starts its login and closes the dialog at once, while the register button leaves it
     * open until onekeyRegister's callback closes it.
     */
    private void showOneKeyRegistryDialog() {
        if (activity == null) {
            return;
        }
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite a custom one set earlier.
        dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.ns_onekeyregist_dialog, null);
        window.setContentView(view);
        final CircularImageView onkeyregist_icon = (CircularImageView) view.findViewById(R.id.iv_onkeyregist_icon);
        TextView tv_nickname = (TextView) view.findViewById(R.id.tv_onkeyregist_nickname);
        Button bt_oneKeyRegist = (Button) view.findViewById(R.id.bt_onekeyregist);
        Button bt_haveAccount = (Button) view.findViewById(R.id.bt_haveAccount);
        ImageView iv_sinaLogin = (ImageView) view.findViewById(R.id.iv_sina_login);
        ImageView iv_qqLogin = (ImageView) view.findViewById(R.id.iv_qq_login);
        ImageView iv_regist_cancle = (ImageView) view.findViewById(R.id.ns_onekeyregist_del);
        ImageView iv_baiduLogin = (ImageView) view.findViewById(R.id.iv_baidu_login);
        ImageView iv_wxLogin = (ImageView) view.findViewById(R.id.iv_wx_login);
        tv_nickname.setText(nickname);
        // The default avatar is set when loading starts and again on failure; on success the image
        // loader puts the bitmap into the view itself, so onLoadingComplete is empty.
        ImageLoader.getInstance().displayImage(headimage, onkeyregist_icon, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                onkeyregist_icon.setImageResource(R.drawable.anthor_moren);
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                onkeyregist_icon.setImageResource(R.drawable.anthor_moren);
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, final Bitmap arg2) {

            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });

        iv_regist_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        bt_oneKeyRegist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onekeyRegister(nickname, headimage);
            }
        });
        // Sends the user to the full login entry screen and closes this dialog.
        bt_haveAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainTabActivity.this, LoginEntryActivity.class);
                startActivity(intent);
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        iv_sinaLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ThirdPartyLoginHelper.startLogin(umShareAPI, MainTabActivity.this, SHARE_MEDIA.SINA, MainTabActivity.this);
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        iv_qqLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ThirdPartyLoginHelper.startLogin(umShareAPI, MainTabActivity.this, SHARE_MEDIA.QQ, MainTabActivity.this);
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        iv_baiduLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaiduLoginHelper.getInstance(MainTabActivity.this).login(MainTabActivity.this);
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        iv_wxLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMShareAPI.get(MainTabActivity.this);
                ThirdPartyLoginHelper.startLogin(umShareAPI, MainTabActivity.this, SHARE_MEDIA.WEIXIN, MainTabActivity.this);
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    @Override
    protected void onResumeFragments() {
        Log.i(ACTIVITY_TAG, "onResume");
        super.onResumeFragments();
    }

    /**
     * When the stored push switch equals 0, fetches the push manager once and turns push on if it
     * is off. This runs before super.onStart and is skipped while activity is still null.
     */
    @Override
    protected void onStart() {
        if (new PushSetting(getApplicationContext()).getPushSwitch() == 0) {
            if (pushManager == null) {
                pushManager = PushManager.getInstance();
            }
            if (activity != null && !pushManager.isPushTurnedOn(activity)) {
                pushManager.turnOnPush(activity);
            }
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(ACTIVITY_TAG, "onDestroy");
    }

    /**
     * Clears all queued handler messages, which stops the node-check chain and any pending sign
     * prompt. It then marks the user manager inactive, drops the activity reference and removes
     * the unread observer added in setContentView before disconnecting the IM client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        dismissProgressDialog();
        NineShowApplication.userManager.setActive(false);
        activity = null;
        Log.i(ACTIVITY_TAG, "onDestroy");
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        RongIM.getInstance().disconnect();

    }

    /**
     * Each time the activity returns to the foreground: checks the rating prompt, shows the
     * bind-phone dialog when the user is logged in with binding enabled, unbound and due a tip,
     * syncs the login panel, and handles push data from the launch intent for logged-in users.
     */
    @Override
    protected void onResume() {
        super.onResume();

        judgeRating();
        if (NineShowApplication.userManager.isLogin() && NineShowApplication.isBindPhoneOpen()
                && !NineShowApplication.isPhoneBound() && NineShowApplication.isBindTipDue()) {
            // The helper is created once and reused, and is given the activity field, which is
            // non-null between setContentView and onDestroy.
            if (boundDialogUtils == null) {
                boundDialogUtils = new BoundDialogHelper();
            }
            boundDialogUtils.showBoundDialog(activity);
        }
        if(NineShowApplication.userManager.isLogin() && loginLayout != null) {
            loginLayout.setVisibility(View.GONE);
            iv_login_button.setVisibility(View.GONE);
            rl_login_layout.setVisibility(View.GONE);
        }else {
            if(loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
                iv_login_button.setVisibility(View.VISIBLE);
            }
        }
        // Limited to logged-in users because getPushMessage reads the current user's uid to find
        // the stored IM token.
        if (NineShowApplication.userManager.isLogin()) {
            getConversationPush();
            getPushMessage();
        }
        if(NineShowApplication.userManager.isLogin() && loginLayout != null) {
            loginLayout.setVisibility(View.GONE);
            iv_login_button.setVisibility(View.GONE);
            rl_login_layout.setVisibility(View.GONE);
        }else {
            if(loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
                iv_login_button.setVisibility(View.VISIBLE);
            }
        }

        // Closes any loading dialog still showing when the activity comes back, for example after
        // leaving for a third-party login app.
        dismissProgressDialog();
    }


    /**
     * Fetches notices with no parameters. A notice is shown only for code 200 with a non-empty
     * data list, and each item gets its own dialog. An unparsable body comes back as null from
     * parseResponse and so shows nothing; an HTTP failure shows a retry toast.
     */
    private void getAnnouncement() {
        NSHttpClient.getInstance().get("https://api.streamhost.example/live/notice/getNoticeList", null,new BaseJsonHttpResponseHandler<AnnouncementBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final AnnouncementBean response) {
                if (response != null && response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    // Dialogs are built inside runOnUiThread so view work happens on the main
                    // thread whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < response.getData().size(); i++) {
                                showAnnouncementDialog(MainTabActivity.this, response.getData().get(i));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnnouncementBean errorResponse) {
                ToastUtil.show(NineShowApplication.appContext, "获取公告信息出错,请重试!");
            }

            @Override
            protected AnnouncementBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson mGson = new GsonBuilder().create();
                AnnouncementBean response = null;
                try {
                    response = mGson.fromJson(rawJsonData, AnnouncementBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }
        });
    }



    /**
     * Shows one notice only if its numeric version is greater than the stored one, and stores the
     * version when the dialog is dismissed by close, go-to or back. Example: stored 3, item "4"
     * shows; after dismissal 4 is stored, so "4" is skipped next launch. A non-numeric version
     * throws NumberFormatException. With several dialogs open, the stored value ends as the last
     * one dismissed.
     */
    public void showAnnouncementDialog(Context context , final AnnouncementBean.DataBean annoucement) {
        if (annoucement == null) {
            return;
        }
        int version = AppConfigPrefs.getInstance().getAnnounceVersion();
        if (Integer.parseInt(annoucement.getVersion()) <= version) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context, com.ixvavel.readnews.R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(com.ixvavel.readnews.R.layout.ns_announcement_dialog_layout, null);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tv_main_tittle = (TextView) view.findViewById(com.ixvavel.readnews.R.id.tv_main_tittle);
        TextView tv_second_tittle = (TextView) view.findViewById(com.ixvavel.readnews.R.id.tv_second_tittle);
        TextView tv_content = (TextView) view.findViewById(com.ixvavel.readnews.R.id.tv_content);
        Button bt_go_to = (Button) view.findViewById(com.ixvavel.readnews.R.id.bt_go_to);
        ImageView iv_close_bt = (ImageView) view.findViewById(com.ixvavel.readnews.R.id.iv_close_bt);
        tv_main_tittle.setText(annoucement.getTitle());
        tv_second_tittle.setText(annoucement.getSubtitle());
        tv_content.setText(annoucement.getContent());
        bt_go_to.setText(annoucement.getBtname());
        // Opens the notice's link in AdvertiseActivity with the notice title, then dismisses,
        // which also triggers the version write.
        bt_go_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AdvertiseActivity.class);
                intent.putExtra("url", annoucement.getLink());
                intent.putExtra("title", annoucement.getTitle());
                startActivity(intent);
                dialog.dismiss();
            }
        });
        iv_close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppConfigPrefs.getInstance().setAnnounceVersion(Integer.parseInt(annoucement.getVersion()));
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.log(ACTIVITY_TAG, "onSaveInstanceState");

    }

    /**
     * Wires the tab host to the fragment container, adds one tab per entry in fragmentArray, and
     * binds the login panel. Per-tab click listeners replace the default tab switching, so tab
     * changes and their event tracking happen only through those listeners. It finishes by
     * handling a VIEW launch intent.
     */
    private void initView() {
        layoutInflater = LayoutInflater.from(this);
        mTabHost = findViewById(R.id.tb_main);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                final boolean isShowRecommend = TextUtils.equals("视频", tabId);
                // Every tab change posts the same "recommend_hide" event with isHiddenRecomend set
                // to true, whichever tab was chosen.
                Bundle b = new Bundle();
                b.putBoolean("isHiddenRecomend", true);
                EventBus.getInstance().post("recommend_hide", b);

            }
        });
        // Removes the default divider drawn between tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);

        final int count = fragmentArray.length;

        for (int i = 0; i < count; i++) {
            // The label serves as both tab id and fragment tag; the tab host creates the fragment
            // from the class when the tab is first shown.
            final TabHost.TabSpec spec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(spec, fragmentArray[i], null);

            ViewGroup.LayoutParams layoutParams = mTabHost.getTabWidget().getChildAt(i).getLayoutParams();
            // Each indicator is forced to 54 dp tall; at a density of 3.0 that is about 162
            // pixels.
            layoutParams.height = CommonUtil.dip2px(this, 54f);
            mTabHost.getTabWidget().getChildAt(i).setLayoutParams(layoutParams);

            if (i == 0) {
                tag = spec.getTag();
                // First tab: a tap from another tab switches and logs an event. A tap while it is
                // already current calls setCurrentTab(1) on the HallFragment and, if the fragment
                // then reports a tab other than -1, posts the double-click event.
                mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabHost.getCurrentTab() != 0) {
                            EventTracker.onEvent("91001");
                            mTabHost.setCurrentTab(0);
                        } else {
                            HallFragment fragment = (HallFragment) getSupportFragmentManager().findFragmentByTag(tag);
                            if (fragment != null) {
                                fragment.setCurrentTab(1);
                                if (fragment.getCurrentTab() != -1) {
                                    EventBus.getInstance().post("action_main_page_double_click");
                                    EventTracker.onEvent("910011");
                                }
                            }
                        }
                    }
                });
                // These status bar calls run once per tab while the tabs are built, not when the
                // user switches tabs.
                StatusBarHelper.setLightStatusBar(this);
            }

            if (1 == i) {
                // Second tab: switches and logs an event only when it is not already current;
                // repeat taps do nothing.
                mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabHost.getCurrentTab() != 1) {
                            mTabHost.setCurrentTab(1);
                            EventTracker.onEvent("91003");
                        }
                    }
                });
                StatusBarHelper.setLightStatusBar(this);
            }

            if (i == 2) {
                // Third (personal) tab: same rule as the second tab, switching and logging only
                // from another tab.
                mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabHost.getCurrentTab() != 2) {
                            mTabHost.setCurrentTab(2);
                            EventTracker.onEvent("91004");
                        }
                    }
                });
            }

            if (i == 3) {
                mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabHost.getCurrentTab() != 3) {
                            EventTracker.onEvent("91005");
                            mTabHost.setCurrentTab(3);
                            if (!AppConfigPrefs.getInstance().isPersonalTabVisited()){
                                AppConfigPrefs.getInstance().setPersonalTabVisited(true);
                            }
                        }
                    }

                });
                StatusBarHelper.setDefaultStatusBar(this);
            }
        }

        login_baidu_iv = (ImageView) findViewById(R.id.login_baidu_btn);
        login_official_iv = (ImageView) findViewById(R.id.login_nineshow_btn);
        login_qq_iv = (ImageView) findViewById(R.id.login_tencent_btn);
        login_weixin_iv = (ImageView) findViewById(R.id.login_wx_btn);
        loginLayout = (LinearLayout) findViewById(R.id.login_layout);
        iv_login_button = findViewById(R.id.iv_login_button);
        rl_login_layout = (RelativeLayout) findViewById(R.id.rl_login_layout);




        // INVISIBLE rather than GONE keeps the button's layout space while the expanded panel is
        // shown.
        iv_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_login_button.setVisibility(View.INVISIBLE);
                rl_login_layout.setVisibility(View.VISIBLE);
            }
        });

        rl_login_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_login_button.setVisibility(View.VISIBLE);
                rl_login_layout.setVisibility(View.INVISIBLE);
            }
        });

        // The Baidu button uses its own callback that sends the result to register, not to
        // thirdLogin, and its dialogDismiss does nothing, so the loading dialog stays until
        // register succeeds.
        login_baidu_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                BaiduLoginHelper.getInstance(MainTabActivity.this).login(new BaiduLoginHelper.BaiduLoginCallback() {
                    @Override
                    public void baiduLoginCallBack(String baiduId, String accessToken, String platform , String extra) {
                        register(MainTabActivity.this, baiduId, accessToken, platform, extra);
                    }

                    @Override
                    public void dialogDismiss() {
                    }
                });
            }
        });

        // Starts carrier one-tap authorization on the shared client with mListener, which was
        // built with this activity passed in.
        login_official_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                CmccSsoConfig.ssoClient.a(CmccSsoConfig.appId, CmccSsoConfig.appKey, mListener);
            }
        });

        // QQ and WeChat results return through qqCallBack and wxLoginCallBack, and a cancel comes
        // back through onCancel, which closes the loading dialog.
        login_qq_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                ThirdPartyLoginHelper.startLogin(umShareAPI, MainTabActivity.this, SHARE_MEDIA.QQ, MainTabActivity.this);
            }
        });

        login_weixin_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                ThirdPartyLoginHelper.startLogin(umShareAPI, MainTabActivity.this, SHARE_MEDIA.WEIXIN, MainTabActivity.this);
            }
        });
        // Only the logged-in case is set here; for logged-out users the panel keeps its
        // layout-defined visibility.
        if (NineShowApplication.userManager.isLogin()) {
            loginLayout.setVisibility(View.GONE);
            iv_login_button.setVisibility(View.GONE);
            rl_login_layout.setVisibility(View.GONE);
        }

        // Passes a VIEW launch intent to the URL handler; the boolean result is not needed here.
        onBrowsableIntent(getIntent());
    }

    /**
     * Inflates one tab indicator with the icon and label for its index. The text colour comes from
     * a colour state list, so it follows the tab's selected state.
     */
    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.ns_maintab_item_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        ImageView tabImgView = (ImageView) view.findViewById(R.id.imageview_tag);

        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        textView.setTextColor(getResources().getColorStateList(R.color.ns_maintab_text_color));
        return view;
    }


    /**
     * Back never goes straight back: it always shows a confirm dialog. In that dialog the cancle
     * callback performs the exit. The confirm callback is empty, so choosing it leaves the app
     * running.
     */
    @Override
    public void onBackPressed() {
        CommonUtil.showConfirmDialog(this, getString(R.string.hall_cacle), getString(R.string.ensure), getString(R.string.Exit), AppConstants.EXIT_DIALOG_TYPE, new CommonUtil.CommonDialogCallback() {
            @Override
            public void cancle() {
                // Finishes the activity if needed, exits the app, posts a message-center refresh,
                // releases the user manager and tears down the handler. Any exception along the
                // way is reported to the crash reporter instead of crashing.
                try {
                    if (!MainTabActivity.this.isFinishing()) {
                        MainTabActivity.this.finish();
                    }
                    NineShowApplication.exitApp();
                    EventBus.getInstance().post("action_refersh_message_center", 1048581, null);
                    NineShowApplication.userManager.release();
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                        // After this, the null-guarded posts elsewhere, including the node-check
                        // re-post, become no-ops.
                        mHandler = null;
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }

            @Override
            public void confirm(String s) {
            }
        });
    }

    /**
     * On success it closes the register dialog, shows a toast, sets the one-key flags, logs an
     * event and hides the login panel on the main thread. error closes the dialog before showing
     * the code; neterror shows the message and leaves the dialog open.
     */
    private void onekeyRegister(String nickname, String headImage) {
        LoginRequest.oneKeyRegister(nickname, headImage, new LoginRequest.LoginCallback() {
            @Override
            public void success(Object data) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                UserBase userInfo = (UserBase) data;
                ToastUtil.show(MainTabActivity.this, "一键注册成功");
                NineShowApplication.setOnkeyRegist(true);
                NineShowApplication.setOnkeyRegistChangePwd(false);
                EventTracker.onEvent(getApplicationContext(), "94015");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginLayout.setVisibility(View.GONE);
                        iv_login_button.setVisibility(View.GONE);
                        rl_login_layout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void error(int code) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                LoginErrorHandler.showError(MainTabActivity.this, code);
            }

            @Override
            public void neterror(int code, String messages) {
                LoginErrorHandler.showError(MainTabActivity.this, code, messages);
            }
        });
    }

    /**
     * Baidu results delivered to the activity itself go to thirdLogin, unlike the login-panel
     * button, which routes them to register.
     */
    @Override
    public void baiduLoginCallBack(String baiduId, String accessToken, String platform , String extra) {
        thirdLogin(baiduId, accessToken, platform, extra);
    }

    /**
     * Called by the Baidu helper when its dialog closes, so the loading dialog is closed with it.
     */
    @Override
    public void dialogDismiss() {
        dismissProgressDialog();
    }

    /**
     * Sends the platform id and token to the server. On success it closes the loading dialog,
     * syncs the panel, logs a per-platform event unless statistics are disabled, shows a toast,
     * queues the sign prompt 1.5 s later and refreshes the personal tab. Both failure paths close
     * the dialog and show the error.
     */
    private void thirdLogin(String id, String accessToken, final String platform , String extra) {
        LoginRequest.thirdPartyLogin(id, accessToken, platform, extra, new LoginRequest.LoginCallback() {
            @Override
            public void success(Object data) {
                dismissProgressDialog();
                if (NineShowApplication.userManager.isLogin() && loginLayout != null) {
                    loginLayout.setVisibility(View.GONE);
                    iv_login_button.setVisibility(View.GONE);
                    rl_login_layout.setVisibility(View.GONE);
                } else {
                    if (loginLayout != null) {
                        loginLayout.setVisibility(View.VISIBLE);
                        iv_login_button.setVisibility(View.VISIBLE);
                    }
                }
                if (!CommonUtil.isStatisticsDisabled()) {
                    if(!TextUtils.isEmpty(platform)){
                        // Only "qq", "weixin" and "baidu" map to events; any other platform
                        // string, "sina" among them, logs nothing.
                        if (platform.equals("qq"))
                            EventTracker.onEvent(getApplicationContext(), "94010");
                        else if (platform.equals("weixin"))
                            EventTracker.onEvent(getApplicationContext(), "94011");
                        else if (platform.equals("baidu"))
                            EventTracker.onEvent(getApplicationContext(), "94012");
                    }

                }
                ToastUtil.show(MainTabActivity.this, "登录成功");
                // Guarded because the exit dialog may have set mHandler to null.
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_SIGN, 1500);
                }
                refreshPersonalInfo();
            }

            @Override
            public void error(int code) {
                dismissProgressDialog();
                LoginErrorHandler.showError(MainTabActivity.this, code);

            }

            @Override
            public void neterror(int code, String messages) {
                dismissProgressDialog();
                LoginErrorHandler.showError(MainTabActivity.this, code, messages);

            }
        });
    }

    /**
     * WeChat gives no extra data, so an empty string is passed through.
     */
    @Override
    public void wxLoginCallBack(String openId, String accessToken, String platform) {
        thirdLogin(openId, accessToken, platform, "");
    }

    /**
     * Handles intents delivered to the existing instance. A VIEW intent goes to the URL handler
     * and stops there; otherwise the "bundle" extra chooses a full-screen topic page, an
     * AdvertiseActivity or a live room. setIntent is not called, so getIntent() in onResume still
     * returns the launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {

            if (onBrowsableIntent(intent)) return;

            Bundle extras = intent.getExtras();
            if (extras != null) {
                Bundle bundle = extras.getBundle("bundle");
                if (bundle == null) {
                    return;
                }
                String className = bundle.getString("className", "");
                if (TextUtils.equals(className, SubPageConstants.FULL_SCREEN_SUBPAGE_CLASS)) {
                    Intent toSpecialTopicActivity = new Intent(MainTabActivity.this, FullScreenSubPageActivity.class);
                    toSpecialTopicActivity.putExtra("CLASSFRAMENT", SpecialTopicFragment.class);
                    startActivity(toSpecialTopicActivity);
                } else {
                    boolean pushOutActivity = bundle.getBoolean("pushOutActivity");
                    if (pushOutActivity) {
                        Log.e("TAG", "pushActivity触发");
                        Intent toSpecialTopicActivity = new Intent(this, AdvertiseActivity.class);
                        Bundle b = new Bundle();
                        b.putBundle("bundle", bundle);
                        toSpecialTopicActivity.putExtras(b);
                        startActivity(toSpecialTopicActivity);
                    } else {
                        Log.e("TAG", "liveroom触发");
                        Intent intent2 = new Intent(MainTabActivity.this, MBLiveRoomActivity.class);
                        AnchorNotification info = (AnchorNotification) bundle.getSerializable("notification");
                        // For notifications with room type 6 or 0, builds an AnchorInfo from the
                        // room id, status and host image and stores it in the bundle as
                        // "mb_anchor". A non-numeric status throws NumberFormatException.
                        if (info != null) {
                            if (info.getRoom_type() == 6 || info.getRoom_type() == 0) {
                                //主播信息类
                                AnchorInfo anchorInfo = new AnchorInfo();
                                //房间id
                                anchorInfo.setRid(info.getRoomid());
                                if (!TextUtils.isEmpty(info.getStatus())) {
                                    anchorInfo.setStatus(Integer.parseInt(info.getStatus()));
                                }
                                //主播的海报图
                                anchorInfo.setPhonehallposter(info.getHostimage());
                                anchorInfo.setHeadimage120(info.getHostimage());
                                bundle.putSerializable("mb_anchor", anchorInfo);
                            }
                        }
                        // extras.getBundle("bundle") returns the same Bundle object read above, so
                        // the "mb_anchor" entry added to it is passed along.
                        intent2.putExtra("bundle", extras.getBundle("bundle"));
                        intent2.putExtra("CLASSFRAMENT", LiveRoomFragment.class);
                        startActivity(intent2);
                    }
                }
            }
        }
    }

    /**
     * Returns true only for ACTION_VIEW intents, after passing them to the URL handler; null and
     * every other action return false.
     */
    private boolean onBrowsableIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        if ("android.intent.action.VIEW".equals(intent.getAction())) {
            UrlIntentHandler.handle(this, intent);
            return true;
        }
        return false;
    }

    /**
     * Sets or clears only the translucent-status bit and leaves other window flags as they are.
     * Example: flags 0x04000000 with on=false becomes 0 after AND with the inverted bit.
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * 显示签到
     */

    private void isShowSign() {
        // Shows the sign prompt at most once per day per account. The preferences file is named
        // after the username, or the guest name when no user is logged in, and its "date" is
        // compared with today. Today is written as soon as startSignActivity is called, before the
        // async request answers and whatever it returns, so a second call the same day does
        // nothing.
        UserBase userInfo = NineShowApplication.currentUser;
        String name = "";
        if (userInfo != null) {
            name = userInfo.getUsername();
        } else {
            name = NineShowApplication.guestName;
        }
        String today = CommonUtil.getTodayDate();
        SharedPreferences preferences = getSharedPreferences(name, 0);
        String daysign = preferences.getString("date", "");
        if (TextUtils.isEmpty(daysign) || !daysign.equals(today)) {
            startSignActivity();
            CommonUtil.saveSharedPreference(MainTabActivity.this, name, "date", CommonUtil.getTodayDate());
        }
    }

    /**
     * Does nothing for guests. On a successful answer it stores the sign data on the current user,
     * returns without opening anything when the sign status is 1, and otherwise opens SignActivity
     * with the data. A failure is ignored.
     */
    public void startSignActivity() {
        if (NineShowApplication.currentUser != null) {
            SignInfoManager.getInstance().requestSignInfo(new SignInfoManager.SignInfoCallback() {
                @Override
                public void onSuccess(SignInfoNew data) {
                    if (data != null && data.data != null && MainTabActivity.this != null) {
                        if (NineShowApplication.currentUser != null) {
                            NineShowApplication.currentUser.mSignDataNew = data.data;
                        }
                        if (data.data.getSignStatus() == 1) {
                            return;
                        }
                        Intent signIntent = new Intent(MainTabActivity.this, SignActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SignCellInfo", data.data);
                        signIntent.putExtras(bundle);
                        startActivity(signIntent);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Refreshes the logged-in user's profile with its own short-timeout client. A result code of
     * 4101 only stores a new token, or shows a toast if it is empty. Otherwise fields are copied
     * onto currentUser and the IM session is connected with the returned token, or a new token is
     * requested when none came back.
     */
    public void getUserInfo() {
        if (NineShowApplication.currentUser == null) {
            return;
        }

        NSHttpClient client = new NSHttpClient(); // its own, so the 1000 ms timeout stays with this request
        NSRequestParams requestParams = new NSRequestParams();
        client.setTimeout(1000);
        client.request("https://api.streamhost.example/user/getuserinfo", requestParams, new ResponseCallback<UserInfoResult>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, UserInfoResult userInfoResult) {
                if (userInfoResult != null) {
                    if (userInfoResult.getCode() == 4101) {
                        if (!TextUtils.isEmpty(userInfoResult.getData().getToken())) {
                            NineShowApplication.userManager.updateToken(userInfoResult.getData().getToken());
                        } else {
                            ToastUtil.show(NineShowApplication.appContext, "token服务器异常");
                        }
                        return;
                    }
                    UserBase userInfo = userInfoResult.getData();
                    if (userInfo != null) {
                        NineShowApplication.currentUser.setMoney(userInfo.getMoney());
                        NineShowApplication.currentUser.setPhone(userInfo.getPhone());
                        NineShowApplication.currentUser.setNickname(userInfo.getNickname());
                        if (!TextUtils.isEmpty(userInfo.getHeadimage120())) {
                            NineShowApplication.currentUser.setAvatarUrl120(userInfo.getHeadimage120());
                        }
                        NineShowApplication.currentUser.setWealth(userInfo.getWealth());
                        NineShowApplication.currentUser.setWealthlevel(userInfo.getWealthlevel());
                        NineShowApplication.currentUser.setTokencoin(userInfo.getTokencoin());
                        NineShowApplication.currentUser.setNextlevelvalues(userInfo.getNextlevelvalues());
                        NineShowApplication.currentUser.setWealthlevel(userInfo.getWealthlevel());
                        NineShowApplication.currentUser.setSex(userInfo.getSex());
                        NineShowApplication.currentUser.setStealthState(userInfo.getStealthState());
                        NineShowApplication.currentUser.setStealthDueTime(userInfo.getStealthDueTime());
                        NineShowApplication.currentUser.setRid(userInfo.getRid());
                        NineShowApplication.currentUser.setIs_anchor(userInfo.getIs_anchor());
                        NineShowApplication.currentUser.setVipId(userInfo.getVipId());
                        NineShowApplication.currentUser.setIsCharge(userInfo.getIsCharge());
                        NineShowApplication.currentUser.setCredit(userInfo.getCredit());
                        NineShowApplication.currentUser.setIsCert(userInfo.getIsCert());
                        NineShowApplication.currentUser.setPictureState(userInfo.getPictureState());
                        NineShowApplication.currentUser.setPictureDueTime(userInfo.getPictureDueTime());
                        NineShowApplication.currentUser.setDt_ticket(userInfo.getDt_ticket());
                        // The user is saved before the fan, follow, task and one-bag fields are
                        // set, so those four are updated in memory after this save call.
                        NineShowApplication.userManager.saveUser(NineShowApplication.currentUser);
                        NineShowApplication.currentUser.setFansNum(userInfo.getFansNum());
                        NineShowApplication.currentUser.setFollowNum(userInfo.getFollowNum());
                        NineShowApplication.currentUser.setTaskStatus(userInfo.getTaskStatus());
                        NineShowApplication.currentUser.setIsOneBag(userInfo.getIsOneBag());
                        // The IM token is stored under "im_token" plus the uid, the same key
                        // setContentView and getPushMessage read.
                        if (!TextUtils.isEmpty(userInfo.getIm_token())) {
                            UserConfigPrefs.getInstance().saveString("im_token" + NineShowApplication.currentUser.getUid() + "", userInfo.getIm_token());
                            IMUserInfoManager.getInstans().connectToRongYun();
                        } else {
                            IMUserInfoManager.getInstans().getRongyunToken();
                        }

                    }
                } else {
                    // A null result with a non-empty body is passed to the token helper to handle.
                    if (!TextUtils.isEmpty(rawJsonResponse) && mTokenHelper != null)
                        mTokenHelper.handleResponse(MainTabActivity.this, rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Only HTTP 400 is acted on: login data is cleared, IM is quit and the login
                // screen opens. Other failures are ignored.
                if (statusCode == 400) {
                    CommonUtil.clearLoginInfo();
                    ToastUtil.show(NineShowApplication.appContext, "用户信息异常，请重新登录");
                    IMUserInfoManager.getInstans().quit();
                    startActivity(new Intent(MainTabActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Opens the IM conversation named in the launch intent's push extras. The extras are removed
     * first, so repeated onResume calls handle them only once.
     * Conversation.ConversationType.valueOf throws IllegalArgumentException for an unknown type
     * name.
     */
    private void getConversationPush() {

        if (getIntent() != null && getIntent().hasExtra("PUSH_CONVERSATIONTYPE") && getIntent().hasExtra("PUSH_TARGETID")) {

            final String conversationType = getIntent().getStringExtra("PUSH_CONVERSATIONTYPE");
            final String targetId = getIntent().getStringExtra("PUSH_TARGETID");
            getIntent().removeExtra("PUSH_CONVERSATIONTYPE");
            getIntent().removeExtra("PUSH_TARGETID");

            RongIM.getInstance().getConversation(Conversation.ConversationType.valueOf(conversationType), targetId, new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    // Skipped when there is no conversation or its latest message is a contact
                    // notification.
                    if (conversation != null && !(conversation.getLatestMessage() instanceof ContactNotificationMessage)) {
                        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                                .appendPath("conversation").appendPath(conversationType).appendQueryParameter("targetId", targetId).build();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }

    }

    private void getPushMessage() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            if (data.getScheme().equals("rong") && data.getPath().contains("push_message")) {
                String token = UserConfigPrefs.getInstance().getString("im_token" + NineShowApplication.currentUser.getUid() + "");
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    boolean chatConnected = RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    if (!chatConnected) {
                        RongIM.connect(token, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onTokenIncorrect() {

                            }

                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * A fast repeat tap is ignored and a guest is sent to login; otherwise the recorder starts and
     * an event is logged.
     */
    private void startRecordShortVideo() {

        if (CommonUtil.isFastClick()) {
            return;
        }

        if (NineShowApplication.currentUser == null) {
            Intent toLoginIntent = new Intent(this, LoginActivity.class);
            startActivity(toLoginIntent);
            return;
        }


        CommonUtil.startRecordVideo(this);

        EventTracker.onEvent("930009");

    }

    private void showProgressDialog() {
        mDialog = CommonUtil.createLoadingDialog(this, getResources().getString(R.string.login_logining), true);
        mDialog.show();
    }

    /**
     * Dismisses only a dialog that is showing, and not while the activity is finishing.
     */
    private void dismissProgressDialog() {
        if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Login path used by the Baidu panel button. On success it does what thirdLogin does, minus
     * the sign prompt, then closes the register dialog, requests an IM token and initialises IM
     * messages. Errors cast the context to Activity; the only caller shown passes this activity.
     */
    private void register(final Context context, String nickname, String headImage, final String platform , String extra) {
        LoginRequest.thirdPartyLogin(nickname, headImage, platform, extra, new LoginRequest.LoginCallback() {
            @Override
            public void success(Object data) {

                if (NineShowApplication.userManager.isLogin() && loginLayout != null) {
                    loginLayout.setVisibility(View.GONE);
                    iv_login_button.setVisibility(View.GONE);
                    rl_login_layout.setVisibility(View.GONE);
                } else {
                    if (loginLayout != null) {
                        loginLayout.setVisibility(View.VISIBLE);
                        iv_login_button.setVisibility(View.VISIBLE);
                    }
                }
                if (!CommonUtil.isStatisticsDisabled()) {
                    if(!TextUtils.isEmpty(platform)){
                        if (platform.equals("qq"))
                            EventTracker.onEvent(getApplicationContext(), "94010");
                        else if (platform.equals("weixin"))
                            EventTracker.onEvent(getApplicationContext(), "94011");
                        else if (platform.equals("baidu"))
                            EventTracker.onEvent(getApplicationContext(), "94012");
                    }

                }
                dismissProgressDialog();
                // The toast and personal-tab refresh need the passed context; with null both are
                // skipped.
                if (context != null) {
                    Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                    refreshPersonalInfo();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                IMUserInfoManager.getInstans().getRongyunToken();
                IMAppContext.getInstance().initMsg();
            }

            @Override
            public void error(int code) {
                LoginErrorHandler.showError((Activity) context, code);
            }

            @Override
            public void neterror(int code, String messages) {
                LoginErrorHandler.showError((Activity) context, code, messages);
            }
        });
    }

    /**
     * Main setup, in order: layout, app components if still needed, the token helper before
     * getUserInfo uses it, launch-intent routing, then the activity field and active flag. After
     * that come the sign prompt, notices, tabs, IM connection, the unread observer and music
     * types. initView must follow setContentView because it looks up views in this layout.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.ns_maintab_activity);

        if (NineShowApplication.needInit) {
            NineShowApplication.getInstance().initComponents(getApplication());
        }

        mTokenHelper = new LoginErrorHandler2();
        getUserInfo();
        handlerIntent(getIntent());
        activity = this;
        NineShowApplication.userManager.setActive(true);

        // showMainTabGuid returns false, so the sign prompt is queued on every setup.
        if (!showMainTabGuid()) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_SIGN, 1500);
        }
        //每次公告都要调用，弹出界面由version控制
        if (NineShowApplication.userManager != null && NineShowApplication.userManager.isLogin()) {
            getAnnouncement();
        }
        NineShowApplication.setFirstEnter(false);
        NineShowApplication.setShowGuide(false);
        initView();
        //初始化IM消息的设置
        IMAppContext.getInstance().initMsg();

        // Connects IM at once if a token was stored earlier; getUserInfo may connect again once
        // fresh profile data arrives.
        if (NineShowApplication.currentUser != null) {
            String token = UserConfigPrefs.getInstance().getString("im_token" + NineShowApplication.currentUser.getUid() + "");
            if (!TextUtils.isEmpty(token)) {
                RongIM.connect(token, IMAppContext.getInstance().getConnectCallback());
            }
        }
        // onCountChanged receives unread counts for these five conversation types; the observer is
        // removed in onDestroy.
        Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.PUBLIC_SERVICE,
                Conversation.ConversationType.APP_PUBLIC_SERVICE
        };
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, conversationTypes);
        getMusicType();
        EventTracker.onEvent("94205");
    }

    /**
     * Routes push extras from the launch intent, much like onNewIntent but with two more cases. It
     * reads getIntent() rather than the parameter; the only caller passes getIntent(), so both are
     * the same. An "offline" app status or a non-zero isPlay enters the room directly; isPlay 0
     * opens the anchor's home page in a translucent sub-page.
     */
    private void handlerIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Bundle bundle = extras.getBundle("bundle");
            if (bundle == null) {
                return;
            }
            String className = bundle.getString("className", "");
            if (TextUtils.equals(className, SubPageConstants.FULL_SCREEN_SUBPAGE_CLASS)) {
                Intent toSpecialTopicActivity = new Intent(MainTabActivity.this, FullScreenSubPageActivity.class);
                toSpecialTopicActivity.putExtra("CLASSFRAMENT", SpecialTopicFragment.class);
                startActivity(toSpecialTopicActivity);
            } else {
                boolean pushOutActivity = bundle.getBoolean("pushOutActivity");
                if (pushOutActivity) {
                    Intent toSpecialTopicActivity = new Intent(this, AdvertiseActivity.class);
                    Bundle b = new Bundle();
                    b.putBundle("bundle", bundle);
                    toSpecialTopicActivity.putExtras(b);
                    startActivity(toSpecialTopicActivity);
                } else {
                    String appstatus = bundle.getString("pushAppstatus");
                    if ("offline".equals(appstatus)) {
                        CommonUtil.enterRoom(MainTabActivity.this, bundle.getInt("roomType"), bundle.getString("roomId"), bundle.getInt("isPlay"),"");
                        return;
                    }
                    if (bundle.getInt("isPlay") == 0) {
                        Intent toMallIntent = new Intent(this, TranslucentSubPageActivity.class);
                        toMallIntent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                        Bundle b = new Bundle();
                        b.putInt("roomType", bundle.getInt("roomType"));
                        //主播的uid
                        b.putString("uid", bundle.getString("anchorId"));
                        toMallIntent.putExtras(b);
                        startActivity(toMallIntent);
                    } else {
                        CommonUtil.enterRoom(MainTabActivity.this, bundle.getInt("roomType"), bundle.getString("roomId"), bundle.getInt("isPlay"), "");
                    }
                }
            }
        }
    }


    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("com.nineshow.logining");
        intentFilter.addAction("com.nineshow.login");
        intentFilter.addAction("com.nineshow.maintabactivity");
        intentFilter.addAction("vd_up_ok");
        intentFilter.addAction("mv_tab_change");
        intentFilter.addAction("pk_go_pk");
        intentFilter.addAction("act_set_main_tab_position");
        intentFilter.addAction("act_task_click");
        intentFilter.addAction("action_tabactivity_login");
        intentFilter.addAction("action_down_apk_fail");
    }

    /**
     * Handles the registered broadcasts: login tip, tab bar hide or delayed show, profile refresh
     * after login, delayed share after an upload, tab selection, task-click flag, expanding the
     * login panel and download failure. Most branches that touch mTabHost check it for null first.
     */
    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        if (action == "com.nineshow.logining") {
            if (mTabHost != null && mTabHost.getTabWidget() != null && mTabHost.getTabWidget().getChildAt(0) != null) {
                CommonUtil.showTipDialog(MainTabActivity.this, getString(R.string.live_login_more));
            }
        } else if (action == "com.nineshow.maintabactivity") {
            if (mTabHost != null) {
                if (bundle.getBoolean("hiddenOrShow")) {
                    // Showing waits 500 ms while hiding is immediate.
                    mTabHost.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTabHost.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                } else {
                    mTabHost.setVisibility(View.GONE);
                }
            }
        } else if ("com.nineshow.login".equals(action)) {
            getUserInfo();
        } else if ("vd_up_ok".equals(action)) {
            // Shares 200 ms later, and only if this activity is then on top.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils.isTopActivity(MainTabActivity.this, MainTabActivity.class.getName())) {
                        ShareHelper shareUtil = new ShareHelper();
                        shareUtil.share(bundle.getInt("share_type"), MainTabActivity.this);
                    }
                }
            }, 200);

        } else if ("mv_tab_change".equals(action)) {
            boolean isHiddenTabWidget = bundle.getBoolean("sl_recommend");
        } else if ("pk_go_pk".equals(
                action)) {
            if (mTabHost != null) {
                mTabHost.setCurrentTab(0);
                mTabHost.getTabWidget().getChildAt(0).setSelected(true);
            }
        } else if ("act_set_main_tab_position".equals(
                action)) {
            // A missing "position" key yields -1 and is ignored; for example, position 2 selects
            // the personal tab and marks its indicator selected.
            int index = bundle.getInt("position", -1);
            if (index != -1 && mTabHost != null) {
                mTabHost.setCurrentTab(index);
                mTabHost.getTabWidget().getChildAt(index).setSelected(true);
            }
        } else if ("act_task_click".equals(action)) {
            showTaskStatus = false;
        } else if ("action_tabactivity_login".equals(action)) {
            // Expands the login panel only when this activity is on top.
            if (ActivityUtils.isTopActivity(this, getClass().getName())) {
                iv_login_button.setVisibility(View.INVISIBLE);
                rl_login_layout.setVisibility(View.VISIBLE);
            }
        } else if ("action_down_apk_fail".equals(action)) {
            ToastUtil.show(this, "下载失败，请重新下载。");
        }
    }

    @Override
    public void sinaCallBack(String openId, String accessToken, String platform) {
        thirdLogin(openId, accessToken, platform, "");
    }

    @Override
    public void qqCallBack(String openId, String accessToken, String platform) {
        thirdLogin(openId, accessToken, platform, "");
    }

    /**
     * Closes the loading dialog and shows the platform string as a toast when it is non-empty.
     */
    @Override
    public void onCancel(String plateform) {
        dismissProgressDialog();
        if (!TextUtils.isEmpty(plateform)) {
            ToastUtil.show(this, plateform);
        }
    }

    /**
     * Calls the personal fragment's onResume directly to rerun its resume work outside the normal
     * lifecycle.
     */
    private void refreshPersonalInfo() {
        // Only the tab at index 2 triggers a refresh, and the fragment is looked up by that tab's
        // label.
        if (mTabHost != null && mTabHost.getCurrentTab() == 2) {
            PersonalCenterFragment fragment = (PersonalCenterFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[2]);
            if (fragment != null) {
                fragment.onResume();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void judgeRating() {
        // The rating dialog appears whenever the helper reports it is due, checked on every
        // onResume.
        if (RatingHelper.shouldShowRating()) {
            CommonUtil.showRatingDialog(this);
        }
    }

    @Override
    public void onCountChanged(int i) {
        if (i <= 0) {
            newIMMsg = false;
            return;
        }
        newIMMsg = true;
        EventBus.getInstance().post("act_im_new_msg_fresh");
    }

    /**
     * Saves the music type list as two comma-joined strings kept in step by position. Entries with
     * an empty id or type are skipped, and every value ends with a comma. Example: (1, pop), ("",
     * rock), (3, jazz) give "1,3," and "pop,jazz,". Nothing is saved when no entry qualifies, and
     * failures are ignored.
     */
    private void getMusicType(){
        NSHttpClient client = NSHttpClient.getInstance();
        client.post("https://api.streamhost.example/dynamic/music/getMusicTypeList", null, new BaseJsonHttpResponseHandler<MusicTypeResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MusicTypeResult response) {
                if (response != null) {
                    if (response.getCode() == 200) {
                        if (response.getData() != null) {
                            StringBuilder ids = new StringBuilder();
                            StringBuilder types = new StringBuilder();
                            for (MusicType bean : response.getData()) {
                                if(!TextUtils.isEmpty(bean.getId()) && !TextUtils.isEmpty(bean.getMtype())) {
                                    ids.append(bean.getId() + ",");
                                    types.append(bean.getMtype() + ",");
                                }
                            }
                            if(!TextUtils.isEmpty(ids.toString())&& !TextUtils.isEmpty(types.toString())) {
                                NineShowApplication.saveMusicTypes(ids.toString(),types.toString());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MusicTypeResult errorResponse) {
            }

            @Override
            protected MusicTypeResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson mGson = new GsonBuilder().create();
                MusicTypeResult musictype = null;
                try {
                    musictype = mGson.fromJson(rawJsonData, MusicTypeResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return musictype;
            }
        });
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void dissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showErrorToast(int code, String messages) {
        LoginErrorHandler.showError(this, code, messages);
    }

    @Override
    public void showErrorToast(int code) {
        LoginErrorHandler.showError(this, code);
    }

    @Override
    public void gotoSuccess(Object data) {
        if (NineShowApplication.userManager.isLogin() && loginLayout != null) {
            loginLayout.setVisibility(View.GONE);
            iv_login_button.setVisibility(View.GONE);
            rl_login_layout.setVisibility(View.GONE);
            refreshPersonalInfo();
        }

        UserBase userinfo = (UserBase) data;
        boolean firstLogin = userinfo.isFirstLogin();
        if (!userinfo.isEditedPwd() && firstLogin) {
            Intent toSetPwdIntent = new Intent(this, OneKeyConfirmPasswordActivity.class);
            startActivity(toSetPwdIntent);
        }
    }

    @Override
    public void gotoFailed() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("from", 2);
        startActivityForResult(intent, 20);
        CommonUtil.setLoginPageShowing(this, false);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.fitTitleBar(this, null);
    }

    private boolean showMainTabGuid() {
        // Always returns false, which makes setContentView queue the sign prompt every time.
        return false;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }
}
