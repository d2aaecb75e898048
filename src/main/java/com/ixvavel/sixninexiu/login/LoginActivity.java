/*
 * Runs the login screen, which offers account and password login with a captcha retry when needed,
 * and also third-party login through BaiduLoginHelper and UMShareAPI with the WEIXIN, SINA and QQ
 * share media. setContentView first reads the launch extras, then wires the views, listeners and
 * initial data, and creates the UMShareAPI instance last; onClick and onActivityResult both use
 * that instance. On every login path the shared loading dialog is shown and a LoginRequest is
 * sent. On success the code marks the user logged in, records a tracking event chosen by
 * fromWhere, sets result code 20 and finishes, opening MainTabActivity first when the login extra
 * was set. Failures dismiss the dialog and hand the error code to LoginErrorHandler, and a
 * registration that returns code 20 closes this screen the same way.
 */
package com.ixvavel.sixninexiu.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.newslogin.NewsLoginByCodeActivity;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.readnews.utils.CaptchaVerifier;
import com.ixvavel.sixninexiu.common.statistics.EventTracker;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Serves as the click listener for most views, as the callback target for BaiduLoginHelper, and as
 * the ThirdPartyLoginListener for WEIXIN, QQ and SINA results. Only the login button has a
 * separate listener of its own.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, BaiduLoginHelper.BaiduLoginCallback, ThirdPartyLoginHelper.ThirdPartyLoginListener {
    private final static String TAG = "LoginActivity";

    private EditText mAccount_et, mPassword_et;
    private TextView mRegister_btn, mLogin_btn, mFindPassword;
    private ImageView mLoginSina_btn, mLoginTencent_btn, mLogonBaidu_btn, psw_reset, account_reset, psw_see, mLoginWX_btn, mOfiicial_btn;
    private LinearLayout login_layout, login_ll_official, login_ll_weibo;

    /**
     * Comes from the isfromliveroom extra. It only changes the extras that the register screen
     * receives.
     */
    private boolean isFromLiveRoom = false;

    /**
     * One loading dialog is shared by the password flow and the third-party flows. It is set back
     * to null after a successful dismiss, so the next show builds a new one.
     */
    private Dialog mDialog;
    private UMShareAPI umShareAPI;
    private UserBase mUserBase;//缓存的用户信息
    private TextView title;
    private View left_backBtn;
    private ImageView back;
    private LinearLayout goMain;
    private Bundle bundle;
    /**
     * Comes from the from extra. The values 1, 2 and 3 each pick a tracking event on success, and
     * 3 also skips the login-success EventBus post in the password flow. Any other value,
     * including the default 0, records nothing.
     */
    private int fromWhere = 0;//统计登录来源
    /**
     * Comes from the login extra. When true, the guest entry is shown, registration is started
     * with isfromLogin, and each successful login starts MainTabActivity before finishing.
     */
    private boolean isFromLogin = false;
    /**
     * True while the password is shown as plain text. Only the psw_see toggle in onClick flips it.
     */
    private boolean showText = false;
    /**
     * Set to false at the start of each login() call and set to true by neterror2; error2 reads it
     * to decide whether to stay silent.
     */
    private Boolean isShowYiDun = false;

    @SuppressLint("WrongViewCast")
    protected void findViewById() {
        // The guest entry replaces the back button only on screens opened with the login extra.
        if (isFromLogin) {
            back = (ImageView) findViewById(R.id.left_btn);
            back.setVisibility(View.GONE);
            goMain = (LinearLayout) findViewById(R.id.id_entry_guest_layout);
            goMain.setVisibility(View.VISIBLE);
            goMain.setOnClickListener(this);
        }
        TextView tv = (TextView) findViewById(R.id.tv_login_protocol);
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);
        tv.setOnClickListener(this);

        // left_btn is the same view that was looked up and hidden above, so on login-extra screens
        // it becomes VISIBLE again, because the last setVisibility call wins.
        left_backBtn = findViewById(R.id.left_btn);
        left_backBtn.setVisibility(View.VISIBLE);
        left_backBtn.setOnClickListener(this);

        mAccount_et = (EditText) findViewById(R.id.login_account);
        mPassword_et = (EditText) findViewById(R.id.login_password);
        mRegister_btn = (TextView) findViewById(R.id.quick_regist);
        mLogin_btn = (TextView) findViewById(R.id.login_login_btn);
        mLogin_btn.setClickable(true);

        mLoginSina_btn = (ImageView) findViewById(R.id.login_sina_btn);
        mLoginSina_btn.setVisibility(View.VISIBLE);
        mLoginTencent_btn = (ImageView) findViewById(R.id.login_tencent_btn);
        mFindPassword = (TextView) findViewById(R.id.find_password);
        mLogonBaidu_btn = (ImageView) findViewById(R.id.login_baidu_btn);
        mLoginWX_btn = (ImageView) findViewById(R.id.login_wx_btn);
        mOfiicial_btn = (ImageView) findViewById(R.id.login_nineshow_btn);
        login_layout = (LinearLayout) findViewById(R.id.login_layout);
        // The official login button and its row are hidden, and no code in this class shows them
        // again; the weibo row is always made visible.
        mOfiicial_btn.setVisibility(View.GONE);
        account_reset = (ImageView) findViewById(R.id.account_reset);
        account_reset.setVisibility(View.GONE);

        // The clear and show-password icons start hidden. The password TextWatcher shows them once
        // the field has text.
        psw_reset = (ImageView) findViewById(R.id.psw_reset);
        psw_reset.setImageResource(R.drawable.login_input_del);
        psw_reset.setVisibility(View.GONE);

        psw_see = (ImageView) findViewById(R.id.psw_see);
        psw_see.setImageResource(R.drawable.login_psw_hide);
        psw_see.setVisibility(View.GONE);

        login_ll_official = (LinearLayout) findViewById(R.id.login_ll_official);
        login_ll_official.setVisibility(View.GONE);

        login_ll_weibo = (LinearLayout) findViewById(R.id.login_ll_weibo);
        login_ll_weibo.setVisibility(View.VISIBLE);

        //设置登录背景图
        View status_bar = findViewById(R.id.iv_login_top_bg);
        View front_page = findViewById(R.id.rl_foront_login_page);
        int statusBarHeight = 0;//状态栏高度

        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, which leaves statusBarHeight at
        // 0 and skips the resizing below.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        LogUtil.log("打印通知栏高度" + statusBarHeight);
        // Only status bars taller than 100 px trigger the resize. Each size is the screen width
        // times a dip2px value divided by 1920. For example, a width of 1080 px with dip2px(284)
        // giving 852 yields 1080 * 852 / 1920 = 479.25, which the cast truncates to 479 px.
        if (statusBarHeight > 100) {
            //status_bar
            ViewGroup.LayoutParams layoutParams = status_bar.getLayoutParams();
            layoutParams.height = (int) (NineShowApplication.getScreenWidth(this) * (CommonUtil.dip2px(this, 284) / 1920f));
            status_bar.setLayoutParams(layoutParams);
            //front_page
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) front_page.getLayoutParams();
            layoutParams2.height = (int) (NineShowApplication.getScreenWidth(this) * (CommonUtil.dip2px(this, 197) / 1920f));
            // The left and right margins are a fixed 20 dp, while the top margin scales with the
            // screen width in the same way as the heights.
            layoutParams2.setMargins(CommonUtil.dip2px(this, 20), (int) (NineShowApplication.getScreenWidth(this) * (CommonUtil.dip2px(this, 124) / 1920f)), CommonUtil.dip2px(this, 20), 0);
            front_page.setLayoutParams(layoutParams2);
        }
    }

    protected void setListener() {

        mRegister_btn.setOnClickListener(this);
        mLoginSina_btn.setOnClickListener(this);
        mLoginTencent_btn.setOnClickListener(this);
        mFindPassword.setOnClickListener(this);
        mLogonBaidu_btn.setOnClickListener(this);
        mLoginWX_btn.setOnClickListener(this);
        account_reset.setOnClickListener(this);
        psw_reset.setOnClickListener(this);
        psw_see.setOnClickListener(this);
        // Because the login button has its own listener, a click on login_login_btn never reaches
        // onClick; the switch there has no case for it.
        mLogin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so any leading or trailing spaces in the password are
                // not sent.
                String userAccount = mAccount_et.getText().toString().trim();
                String userPassword = mPassword_et.getText().toString().trim();

                // If the one-key-register flag is set and the typed account differs from the
                // cached user's name, this clears that flag and sets the change-password flag
                // before logging in. With no cached user, both flags stay as they are.
                if (mUserBase != null && NineShowApplication.isOnkeyRegist() && !userAccount.equals(mUserBase.getUsername())) {
                    NineShowApplication.setOnkeyRegist(false);
                    NineShowApplication.setOnkeyRegistChangePwd(true);
                }
                // A null validateCode means a first attempt without a captcha result.
                login(userAccount, userPassword, null);
            }
        });

        mAccount_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPassword_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current text rather than s. Both icons appear with the first
                // character and hide again once the field is empty.
                if (!TextUtils.isEmpty(mPassword_et.getText())) {
                    psw_see.setVisibility(View.VISIBLE);
                    psw_reset.setVisibility(View.VISIBLE);
                } else {
                    psw_see.setVisibility(View.GONE);
                    psw_reset.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    protected void initData() {
        // Runs after findViewById in setContentView, because it needs mRegister_btn to be
        // assigned.
        setTitle(getString(R.string.login_welcome));
        Drawable up = getResources().getDrawable(R.drawable.ic_login_register);
        // Bounds are set by hand because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable that has no
        // bounds. Here the icon is 15 by 30 px.
        up.setBounds(0, 0, 15, 30);
        mRegister_btn.setCompoundDrawables(null, null, up, null);
        mRegister_btn.setCompoundDrawablePadding(8);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen refills both fields from the current
        // user and from the password held by userManager, replacing any edits. The login button
        // compares the typed account against the mUserBase saved here.
        mUserBase = NineShowApplication.currentUser;
        if (mUserBase != null) {
            mAccount_et.setText(mUserBase.getUsername());
            mPassword_et.setText(NineShowApplication.userManager.getPassword());
        }
        SystemClock.sleep(500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.psw_see:
                if (showText == false) {//当前密码为不可见的
                    // VISIBLE_PASSWORD shows the characters, and switching back to
                    // TEXT_VARIATION_PASSWORD masks them again. Each switch also swaps the eye
                    // icon.
                    mPassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    //强制把光标位置定置于文本末尾
                    mPassword_et.setSelection(mPassword_et.length());
                    psw_see.setImageResource(R.drawable.login_psw_show);
                    showText = true;
                } else {
                    showText = false;
                    mPassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //强制把光标位置定置于文本末尾
                    mPassword_et.setSelection(mPassword_et.length());
                    psw_see.setImageResource(R.drawable.login_psw_hide);
                }
                break;

            case R.id.account_reset:
                mAccount_et.setText("");
                break;

            case R.id.psw_reset:
                mPassword_et.setText("");
                break;

            case R.id.id_entry_guest_layout:
                // The guest entry clears the current user, then opens the main tabs and finishes
                // this screen.
                Intent intent = new Intent(this, MainTabActivity.class);
                if (NineShowApplication.currentUser != null) {
                    NineShowApplication.currentUser = null;
                }
                startActivity(intent);
                finish();
                break;
            case R.id.login_baidu_btn:
                // isFastClick protects each third-party button from repeated taps. A rejected tap
                // returns from onClick before any dialog is shown.
                if (CommonUtil.isFastClick()) {
                    return;
                }
                showThirdProgressDialog();
                // The Baidu result comes back through baiduLoginCallBack on this activity.
                BaiduLoginHelper.getInstance(LoginActivity.this).login(LoginActivity.this);
                break;
            case R.id.login_wx_btn:
                if (CommonUtil.isFastClick()) {
                    return;
                }
                // Here the WEIXIN request starts before the dialog is shown, while SINA and QQ
                // show the dialog first. All three report back through this activity's
                // ThirdPartyLoginListener methods.
                ThirdPartyLoginHelper.startLogin(umShareAPI, LoginActivity.this,
                        SHARE_MEDIA.WEIXIN, LoginActivity.this);
                showThirdProgressDialog();
                break;
            case R.id.login_sina_btn:
                if (CommonUtil.isFastClick()) {
                    return;
                }
                showThirdProgressDialog();
                ThirdPartyLoginHelper.startLogin(umShareAPI, LoginActivity.this,
                        SHARE_MEDIA.SINA, LoginActivity.this);
                break;
            case R.id.login_tencent_btn:
                if (CommonUtil.isFastClick()) {
                    return;
                }
                showThirdProgressDialog();
                ThirdPartyLoginHelper.startLogin(umShareAPI, LoginActivity.this,
                        SHARE_MEDIA.QQ, LoginActivity.this);
                break;
            case R.id.find_password:
                // Type 2 is sent for the find_password button. The activity is started without a
                // request code, so its result never reaches onActivityResult.
                intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.left_btn:
                CommonUtil.finishActivity(this);
                break;
            case R.id.tv_login_protocol:
                if (CommonUtil.isFastClick()) {
                    return;
                }
                // Opens the user agreement page in NewsLoginByCodeActivity, passing its address
                // and titles as extras.
                intent = new Intent(this, NewsLoginByCodeActivity.class);
                intent.putExtra("url", "http://www.starlight.example/activity/activity_useragreement");
                intent.putExtra("title", "星光用户协议");
                intent.putExtra("advertiseMentTitle", "星光用户协议");
                startActivity(intent);
                break;
            case R.id.quick_regist:
                // All three branches open RegisterActivity with type 1 and request code 20. They
                // differ only in the extra they add and, in the last branch, the transition call;
                // a result code of 20 from that screen is forwarded in onActivityResult.
                if (isFromLiveRoom) {
                    intent = new Intent(this, RegisterActivity.class);
                    intent.putExtra("isfromliveroom", true);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 20);
                } else if (isFromLogin) {
                    intent = new Intent(this, RegisterActivity.class);
                    intent.putExtra("isfromLogin", true);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 20);
                } else {
                    intent = new Intent(this, RegisterActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 20);
                    CommonUtil.startRegisterTransition(this, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 数据回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the same code a successful login sets. A registration that ends with code 20
        // therefore closes this screen and also reports 20 to its caller.
        if (resultCode == 20) {
            setResult(20, new Intent());
            finish();
        }
        // UMShareAPI has to see the activity results so that a third-party authorization started
        // here can complete. This call runs even after finish() above, because finishing does not
        // end the method.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created on the first captcha request and reused for later ones.
     */
    private CaptchaVerifier yidunhelperutil;//易盾验证

    private void login(final String userAccount, final String userPassword, String validateCode) {
        // 200 is the pass value. Any other code goes to LoginErrorHandler, and no request is sent.
        int errorCode = AccountValidator.validateCredentials(userAccount, userPassword);
        if (errorCode != 200) {
            LoginErrorHandler.showError(this, AccountValidator.validateCredentials(userAccount, userPassword));
            return;
        }

        // Clearing the flag here lets error2 report errors again for this new attempt.
        isShowYiDun = false;
        showProgressDialog();
        // validateCode is the last argument. On a retry it carries the validate string from the
        // captcha.
        LoginRequest.loginWithCaptcha(userAccount, userPassword, new LoginRequest.CaptchaLoginCallback() {

            @Override
            public void success2(Object data) {
                // The logged-in flag is set before the tracking and the UI work that follows.
                NineShowApplication.userManager.loggedIn = true;
                // No tracking event is recorded for guest users or for fromWhere values other than
                // 1, 2 and 3.
                if (!CommonUtil.isGuestUser()) {
                    switch (fromWhere) {
                        case 1:
                            EventTracker.onEvent(getApplicationContext(), "94003");
                            break;
                        case 2:
                            EventTracker.onEvent(getApplicationContext(), "94013");
                            break;
                        case 3:
                            EventTracker.onEvent(getApplicationContext(), "94008");
                            break;
                        default:
                            break;
                    }
                }
                dismissProgressDialog();
                ToastUtil.show(LoginActivity.this, "登录成功");
                // When fromWhere is 3, the action_login_success post is skipped; every other value
                // posts it along with the bundle field.
                if (fromWhere != 3) {
                    EventBus.getInstance().post("action_login_success", 1048581, bundle);
                }
                Intent intent2 = new Intent();
                // setResult has to run before finishActivity for the caller to receive code 20.
                // The IM calls after it still run, because finishing does not stop this method.
                setResult(20, intent2);
                if (isFromLogin) {
                    Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
                    startActivity(intent);
                }
                CommonUtil.finishActivity(LoginActivity.this);
                IMUserInfoManager.getInstans().getRongyunToken();
                IMAppContext.getInstance().initMsg();
            }

            @Override
            public void error2(int error_code) {
                if (isShowYiDun) {
                    return;
                }
                dismissProgressDialog();
                LoginErrorHandler.showError(LoginActivity.this, error_code);
            }

            @Override
            public void onCaptchaRequired(final LoginRequest.CaptchaLoginCallback callback) {
                // The captcha flow receives this same callback, so a cancel is reported through
                // error2 of the current attempt.
                staratVerfication(userAccount, userPassword, callback);
            }

            @Override
            public void neterror2(int error_code, String message) {
                // Once a network error has been shown, isShowYiDun stays true until the next login
                // attempt, and error2 then returns early without dismissing the dialog or showing
                // the error; error2 calls for the same attempt, including the one sent on captcha
                // cancel, are silent.
                isShowYiDun = true;
                dismissProgressDialog();
                LoginErrorHandler.showError(LoginActivity.this, error_code, message);

            }
        }, validateCode);
    }

    /**
     * 开始易盾验证
     *
     * @param userAccount  用户名
     * @param userPassword 密码
     * @param callback     登录
     */
    private void staratVerfication(final String userAccount, final String userPassword, final LoginRequest.CaptchaLoginCallback callback) {
        if (yidunhelperutil == null) {
            yidunhelperutil = new CaptchaVerifier();
        }
        /**
         * 开始验证
         */
        yidunhelperutil.startVerify(this, new CaptchaVerifier.CaptchaCallback() {
            @Override
            public void onValidate2(String result, String validate, String message) {
                // Only a result of exactly "true" together with a non-empty validate string starts
                // a second login that carries that string. Anything else shows a toast and leaves
                // the dialog as it is.
                if (!TextUtils.isEmpty(result) && "true".equals(result) && !TextUtils.isEmpty(validate)) {
                    /**
                     *  回调validate 应该去访问 登陆的接口  进行登录
                     */
                    login(userAccount, userPassword, validate);
                    dismissProgressDialog();
                } else {
                    ToastUtil.show(NineShowApplication.appContext, "没有对齐喔！");
                }
            }

            @Override
            public void onError2(String msg) {
                //回调错误信息
                ToastUtil.show(NineShowApplication.appContext, msg);
                dismissProgressDialog();
            }

            @Override
            public void onCancel2() {
                //回调取消事件
                callback.error2(4112);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getActStatisticsTag() {
        // Uses getClass, so a subclass reports its own simple name.
        return this.getClass().getSimpleName();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login_new_x);
        // The extras are read before findViewById because it branches on isFromLogin. setListener
        // and initData both need the views it looks up.
        isFromLiveRoom = getIntent().getBooleanExtra("isfromliveroom", false);
        fromWhere = getIntent().getIntExtra("from", 0);
        isFromLogin = getIntent().getBooleanExtra("login", false);
        findViewById();
        setListener();
        initData();
        // Created after the views are wired. Taps on the third-party buttons and onActivityResult
        // both rely on this instance.
        umShareAPI = UMShareAPI.get(this);
    }

    public void showProgressDialog() {
        // The dialog is built once and reused until dismissProgressDialog clears it. The boolean
        // passed is false here and true in showThirdProgressDialog, but it only takes effect when
        // a new dialog is built.
        if (mDialog == null) {
            mDialog = CommonUtil.createLoadingDialog(this,
                    getResources().getString(R.string.login_logining), false);
        }
        mDialog.show();
    }
    public void showThirdProgressDialog() {
        if (mDialog == null) {
            mDialog = CommonUtil.createLoadingDialog(this,
                    getResources().getString(R.string.login_logining), true);
        }
        mDialog.show();
    }
    /**
     * Does nothing when there is no dialog, when it is not showing, or while the activity is
     * finishing. In those cases, and when dismiss throws IllegalArgumentException, mDialog keeps
     * its reference and the next show reuses it.
     */
    public void dismissProgressDialog() {
        if (mDialog == null) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            if (!isFinishing()) {
                try {
                    this.mDialog.dismiss();
                    this.mDialog = null;
                } catch (IllegalArgumentException e) {

                }
            }
        }
    }

    @Override
    public void baiduLoginCallBack(String openId, String openType, String nickname,
                                   String headImg) {
        // Baidu is the only provider that passes a nickname to the server request; WEIXIN, QQ and
        // SINA use the variant without one.
        LoginRequest.thirdPartyLogin(openId, openType,
                nickname, headImg,
                new LoginRequest.LoginCallback() {
                    @Override
                    public void success(Object data) {
                        if (!CommonUtil.isGuestUser()) {
                            switch (fromWhere) {
                                case 1:
                                    EventTracker.onEvent(getApplicationContext(), "94002");
                                    break;
                                case 2:
                                    EventTracker.onEvent(getApplicationContext(), "94012");
                                    break;
                                case 3:
                                    EventTracker.onEvent(getApplicationContext(), "94007");
                                    break;
                                default:
                                    break;
                            }
                        }
                        dismissProgressDialog();
                        NineShowApplication.userManager.loggedIn = true;
                        // The success paths for Baidu, QQ and SINA set the change-password flag,
                        // but the WEIXIN success path does not.
                        NineShowApplication.setOnkeyRegistChangePwd(true);
                        ToastUtil.show(LoginActivity.this, "登录成功");
                        if (isFromLogin) {
                            Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
                            startActivity(intent);
                        }
                        IMUserInfoManager.getInstans().getRongyunToken();
                        IMAppContext.getInstance().initMsg();
                        Intent intent = new Intent();
                        setResult(20, intent);
                        CommonUtil.finishActivity(LoginActivity.this);
                        // The provider buttons become clickable again here after finishing, and
                        // also on every error path.
                        setThridBtnClickable();
                    }

                    @Override
                    public void error(int error_code) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        LoginErrorHandler.showError(LoginActivity.this, error_code);
                    }

                    @Override
                    public void neterror(int error_code, String messagesId) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        LoginErrorHandler.showError(LoginActivity.this,
                                error_code, messagesId);
                    }
                });
    }

    public void setThridBtnClickable() {
        // Restores clickability on all four provider buttons, whatever their state was before.
        mLoginSina_btn.setClickable(true);
        mLoginWX_btn.setClickable(true);
        mLoginTencent_btn.setClickable(true);
        mLogonBaidu_btn.setClickable(true);
    }

    public void setThridBtnEnabled() {
        mLoginSina_btn.setClickable(false);
        mLoginWX_btn.setClickable(false);
        mLoginTencent_btn.setClickable(false);
        mLogonBaidu_btn.setClickable(false);
    }

    @Override
    public void dialogDismiss() {
        // The interface hook only hides the shared dialog and does not change the login state.
        dismissProgressDialog();
    }

    /**
     * @param openId
     * @param openType
     * @param headImg
     * @descrip 微信登录
     */
    @Override
    public void wxLoginCallBack(String openId, String headImg, String openType) {
        LoginRequest.thirdPartyLoginWithoutNickname(openId, headImg, openType,
                new LoginRequest.LoginCallback() {

                    @Override
                    public void success(Object data) {
                        if (!CommonUtil.isGuestUser()) {
                            switch (fromWhere) {
                                case 1:
                                    EventTracker.onEvent(getApplicationContext(), "94001");
                                    break;
                                case 2:
                                    EventTracker.onEvent(getApplicationContext(), "94011");
                                    break;
                                case 3:
                                    EventTracker.onEvent(getApplicationContext(), "94006");
                                    break;
                                default:
                                    break;
                            }
                        }
                        dismissProgressDialog();
                        NineShowApplication.userManager.loggedIn = true;
                        // data has to be a UserBase; otherwise this cast throws ClassCastException
                        // before the toast, the result and the finish run.
                        UserBase base = (UserBase) data;
                        ToastUtil.show(LoginActivity.this, "登录成功");
                        if (isFromLogin) {
                            Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
                            startActivity(intent);
                        }
                        IMUserInfoManager.getInstans().getRongyunToken();
                        IMAppContext.getInstance().initMsg();
                        Intent intent = new Intent();
                        setResult(20, intent);
                        CommonUtil.finishActivity(LoginActivity.this);
                        setThridBtnClickable();

                    }

                    @Override
                    public void error(int error_code) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        LoginErrorHandler.showError(LoginActivity.this,
                                error_code);
                    }

                    @Override
                    public void neterror(int error_code, String messagesId) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        LoginErrorHandler.showError(LoginActivity.this,
                                error_code, messagesId);

                    }
                });
    }

    /**
     * @param openId
     * @param openType
     * @param headImg
     * @descrip qq登录
     */
    @Override
    public void qqCallBack(String openId, String headImg, String openType) {
        LoginRequest.thirdPartyLoginWithoutNickname(openId, headImg, openType,
                new LoginRequest.LoginCallback() {

                    @Override
                    public void success(Object result) {
                        // Follows the same flow as the other providers; only the tracking event
                        // ids differ for each provider and fromWhere value.
                        if (!CommonUtil.isGuestUser()) {
                            switch (fromWhere) {
                                case 1:
                                    EventTracker.onEvent(getApplicationContext(), "94000");
                                    break;
                                case 2:
                                    EventTracker.onEvent(getApplicationContext(), "94010");
                                    break;
                                case 3:
                                    EventTracker.onEvent(getApplicationContext(), "94005");
                                    break;
                                default:
                                    break;
                            }
                        }
                        dismissProgressDialog();
                        NineShowApplication.userManager.loggedIn = true;
                        NineShowApplication.setOnkeyRegistChangePwd(true);
                        ToastUtil.show(LoginActivity.this, "登录成功");
                        if (isFromLogin) {
                            Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
                            startActivity(intent);
                        }
                        IMUserInfoManager.getInstans().getRongyunToken();
                        IMAppContext.getInstance().initMsg();
                        Intent intent = new Intent();
                        setResult(20, intent);
                        CommonUtil.finishActivity(LoginActivity.this);
                        setThridBtnClickable();
                    }

                    @Override
                    public void error(int error_code) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        LoginErrorHandler.showError(LoginActivity.this,
                                error_code);

                    }

                    @Override
                    public void neterror(int error_code, String messagesId) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        LoginErrorHandler.showError(LoginActivity.this,
                                error_code, messagesId);
                    }
                });

    }

    /**
     * @param openId
     * @param openType
     * @param headImg
     * @descrip 新浪登录
     */
    @Override
    public void sinaCallBack(String openId, String headImg, String openType) {

        LoginRequest.thirdPartyLoginWithoutNickname(openId, headImg, openType,
                new LoginRequest.LoginCallback() {

                    @Override
                    public void success(Object result) {
                        if (!CommonUtil.isGuestUser()) {
                            switch (fromWhere) {
                                case 1:
                                    EventTracker.onEvent(getApplicationContext(), "94004");
                                    break;
                                case 2:
                                    EventTracker.onEvent(getApplicationContext(), "94014");
                                    break;
                                case 3:
                                    EventTracker.onEvent(getApplicationContext(), "94009");
                                    break;
                                default:
                                    break;
                            }
                        }
                        dismissProgressDialog();
                        // The buttons are restored here before finishing and again after it.
                        setThridBtnClickable();
                        NineShowApplication.userManager.loggedIn = true;
                        NineShowApplication.setOnkeyRegistChangePwd(true);
                        ToastUtil.show(LoginActivity.this, "登录成功");
                        if (isFromLogin) {
                            Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
                            startActivity(intent);
                        }
                        IMUserInfoManager.getInstans().getRongyunToken();
                        IMAppContext.getInstance().initMsg();
                        Intent intent = new Intent();
                        setResult(20, intent);
                        CommonUtil.finishActivity(LoginActivity.this);
                        setThridBtnClickable();

                    }

                    @Override
                    public void error(int error_code) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        LoginErrorHandler.showError(LoginActivity.this,
                                error_code);
                    }

                    @Override
                    public void neterror(int error_code, String messagesId) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        LoginErrorHandler.showError(LoginActivity.this,
                                error_code, messagesId);
                    }
                });
    }

    @Override
    public void onCancel(String error) {
        // Hides the dialog and shows a non-empty message as a long toast. An empty or null message
        // produces no toast.
        dismissProgressDialog();
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.showLong(LoginActivity.this, error);
        }
    }

    @Override
    protected void setStatusBar() {
        // left_backBtn is null until findViewById runs from setContentView, so the helper receives
        // that view only after it has been assigned.
        StatusBarHelper.applyStatusBar(this, 0, left_backBtn);
    }
}
