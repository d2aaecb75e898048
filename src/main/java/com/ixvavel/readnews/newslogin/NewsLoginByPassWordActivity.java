/*
 * Runs a phone-number login screen that also walks the user through a password reset on the same
 * layout, using currentFlag to pick the stage. Stage 1 is phone plus password login. Stage 2 is
 * SMS code entry, reached through a captcha check. Stage 3 is entering a new password, reached
 * only after the server accepts the code. The shared button tv_login changes its label, background
 * and request with the stage. Each request sends the same device parameters, shows a loading
 * dialog, parses the JSON reply with Gson and dismisses the dialog. A successful login or reset
 * stores the raw reply, publishes it and notifies login listeners before closing.
 */
package com.ixvavel.readnews.newslogin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.listener.LoginListeners;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.CheckSignBean;
import com.ixvavel.readnews.net.bean.LoginInfoBean;
import com.ixvavel.readnews.net.bean.VerificationCodeBean;
import com.ixvavel.readnews.utils.CaptchaVerifier;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick method handles every clickable view, switching on the view id, so each new listener
 * set in initView also needs a case there.
 */
public class NewsLoginByPassWordActivity extends BaseActivity implements View.OnClickListener {

    //标题
    private TextView tv_title;
    //判断当前显示的页面
    private int currentFlag = 1;
    //文件头布局
    private RelativeLayout rv_top;
    //整体布局
    private RelativeLayout password_rvout, reset_rvout;
    //整体布局
    private RelativeLayout forget_rvout;
    //输入手机号
    private EditText ed_inputphone;
    //输入密码
    private EditText ed_inputpassword;
    //清空手机号
    private ImageView inputphone_reset;
    //忘记密码
    private TextView tv_forgetpassword;
    //登录按钮
    private TextView tv_login;
    //验证码
    private EditText ed_inputverificationcode;
    //发送验证码
    private TextView tv_sendverificationcode;
    //Dialog
    private Dialog mDialog;

    // 有盾初始化工具类
    private CaptchaVerifier yidunhelperutil;
    /**
     * Two backgrounds for tv_login, loaded once in initData. The text watchers swap between them
     * to show whether the current stage's input looks complete. They only change appearance:
     * clicks still reach onClick either way.
     */
    private Drawable uncheck_bg, check_bg;

    /**
     * Login data restored from preferences in initData. It stays null when nothing is saved. Both
     * captcha callbacks and the stage 2 check read its mobile and uid, so the reset flow depends
     * on it holding data.
     */
    private LoginInfoBean dataBean;

    /**
     * After the default back handling, finish() is called explicitly, so back always closes the
     * whole screen rather than returning to an earlier stage.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void setContentView() {
        // The layout must be set before initView looks up views, and initView must run before
        // initData, because initData attaches watchers and fills fields on those views.
        setContentView(R.layout.readnewsloginbypassword_activity);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up every view once and stores it in a field. It also registers this activity as the
     * click listener for the two clear icons, the forgot-password link, the main button and the
     * send-code label.
     */
    private void initView() {
        rv_top = (RelativeLayout) findViewById(R.id.newsloginpassword_rv_top);
        tv_title = (TextView) findViewById(R.id.newsloginpassword_tv_title);
        password_rvout = (RelativeLayout) findViewById(R.id.newsloginpassword_password_rvout);
        ed_inputphone = (EditText) findViewById(R.id.newsloginpassword_ed_inputphone);
        inputphone_reset = (ImageView) findViewById(R.id.newsloginpassword_inputphone_reset);
        inputphone_reset.setOnClickListener(this);
        ed_inputpassword = (EditText) findViewById(R.id.newsloginpassword_ed_inputpassword);
        tv_forgetpassword = (TextView) findViewById(R.id.newsloginpassword_tv_forgetpassword);
        tv_forgetpassword.setOnClickListener(this);
        tv_login = (TextView) findViewById(R.id.newsloginpassword_tv_login);
        tv_login.setOnClickListener(this);
        reset_rvout = (RelativeLayout) findViewById(R.id.newsloginpassword_reset_rvout);
        ed_inputverificationcode = (EditText) findViewById(R.id.newsloginpassword_ed_inputverificationcode);
        tv_sendverificationcode = (TextView) findViewById(R.id.newsloginpassword_tv_sendverificationcode);
        tv_sendverificationcode.setOnClickListener(this);
        forget_rvout = (RelativeLayout) findViewById(R.id.newsloginpassword_forget_rvout);

        // The three reset-stage fields are declared near sendResetPassWord, not with the other
        // view fields, but they are bound here together with the rest.
        reseted_inputphone = (EditText) findViewById(R.id.newsloginpassword_reseted_inputphone);

        resetiv_reset = (ImageView) findViewById(R.id.newsloginpassword_resetiv_reset);
        resetiv_reset.setOnClickListener(this);

        reseted_inputpassword = (EditText) findViewById(R.id.newsloginpassword_reseted_inputpassword);
    }

    /**
     * Fits the title bar under the status bar and loads the two button backgrounds. It adds one
     * watcher per input to keep the button's look in step with the stage, restores saved login
     * data and creates the captcha helper if it is missing.
     */
    private void initData() {
        StatusBarHelper.fitTitleBar(this, rv_top);
        uncheck_bg = getResources().getDrawable(R.drawable.news_login_uncheck_bg);
        check_bg = getResources().getDrawable(R.drawable.news_login_check_bg);

        ed_inputphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone watcher for stage 1. The button looks active only when the phone has
                // exactly 11 characters and the trimmed password has at least 6. For example,
                // phone 13800000000 with password abc123 gives check_bg, while a 10-digit phone
                // gives uncheck_bg. The phone length is not trimmed here, but the password length
                // is.
                if (currentFlag == 1
                        && s.length() > 0
                        && s.length() == 11
                        && !TextUtils.isEmpty(ed_inputpassword.getText().toString().trim())
                        && ed_inputpassword.getText().toString().trim().length() >= 6) {
                    tv_login.setBackground(check_bg);
                } else {
                    tv_login.setBackground(uncheck_bg);
                }
            }
        });
        ed_inputpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the phone watcher, run on password edits. The password must reach 6
                // characters and the trimmed phone must be exactly 11, so either field can be
                // edited last and still flip the background.
                if (currentFlag == 1
                        && s.length() > 0
                        && s.length() >= 6
                        && !TextUtils.isEmpty(ed_inputphone.getText().toString().trim())
                        && ed_inputphone.getText().toString().trim().length() == 11) {
                    tv_login.setBackground(check_bg);
                } else {
                    tv_login.setBackground(uncheck_bg);
                }
            }
        });
        ed_inputverificationcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stage 2 watcher. Only a code of exactly 6 characters shows the active
                // background. A 7-character code turns it back to uncheck_bg, even though onClick
                // only rejects codes shorter than 6.
                if (currentFlag == 2
                        && s.length() > 0
                        && s.length() == 6) {
                    tv_login.setBackground(check_bg);
                } else {
                    tv_login.setBackground(uncheck_bg);
                }
            }
        });
        reseted_inputpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stage 3 watcher. It requires a new password of at least 6 characters and an
                // 11-character reset phone. No watcher is attached to reseted_inputphone, so
                // editing the phone alone does not refresh the background.
                if (currentFlag == 3
                        && s.length() > 0
                        && s.length() >= 6
                        && !TextUtils.isEmpty(reseted_inputphone.getText().toString().trim())
                        && reseted_inputphone.getText().toString().trim().length() == 11) {
                    tv_login.setBackground(check_bg);
                } else {
                    tv_login.setBackground(uncheck_bg);
                }
            }
        });

        //获取电话号码
        String loginInfo = AppConfigPrefs.getInstance().getLoginInfo();
        // Saved login info has the form "<raw json>,,1", as written by the success handlers below,
        // so the part before the first ",," is the JSON. With no saved info, dataBean or its data
        // is null, and the reset phone is left empty.
        if (loginInfo != null) {
            // An anonymous TypeToken subclass supplies the LoginInfoBean type to Gson. Splitting
            // on ",," keeps only the text before the first separator.
            dataBean = new Gson().fromJson(loginInfo.split(",,")[0], new TypeToken<LoginInfoBean>() {
            }.getType());
        }
        if (dataBean != null && dataBean.getData() != null) {
            // Prefills the reset-stage phone with the stored mobile, so in stage 3 the user
            // normally only types the new password.
            reseted_inputphone.setText(dataBean.getData().getMobile());//获取电话号码
        }
        // The helper is created only if the field is still null, so repeated initData calls reuse
        // one CaptchaVerifier instance.
        if (yidunhelperutil == null) {
            yidunhelperutil = new CaptchaVerifier();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches an id bound in initView. An id without a case does nothing, because
        // there is no default branch.
        switch (v.getId()) {
            case R.id.newsloginpassword_inputphone_reset://清空输入的手机号
                ed_inputphone.setText("");
                break;
            case R.id.newsloginpassword_resetiv_reset://清空重置页的手机号
                reseted_inputphone.setText("");
                break;
            case R.id.newsloginpassword_tv_forgetpassword://忘记密码
                // Moves from stage 1 to stage 2. It retitles the screen, relabels the button,
                // swaps the password layout for the code layout and sets currentFlag to 2. The
                // captcha starts at once, so no separate tap on the send-code label is needed for
                // the first SMS.
                tv_title.setText("手机验证码");
                tv_login.setText("下一步");
                password_rvout.setVisibility(View.GONE);
                reset_rvout.setVisibility(View.VISIBLE);
                currentFlag = 2;

                yidunhelperutil.startVerify(NewsLoginByPassWordActivity.this, new CaptchaVerifier.CaptchaCallback() {
                    @Override
                    public void onValidate2(String result, String validate, String message) {
                        // Proceeds only when result is exactly the string "true" and validate is
                        // non-empty. The validate token is then passed on as proof of the captcha.
                        // Any other combination counts as a failed attempt.
                        if (!TextUtils.isEmpty(result) && "true".equals(result) && !TextUtils.isEmpty(validate)) {
                            dismissProgressDialog();
                            // The SMS goes to the mobile and uid from the saved login data, not to
                            // a number typed on this screen.
                            sendVerificationCode(dataBean.getData().getMobile(), dataBean.getData().getUid(), validate);
                        } else {
                            // The toast is shown only if at least one callback value is non-null.
                            // A callback with all three values null stays silent.
                            if (result != null || validate != null || message != null) {
                                ToastUtil.show(NineShowApplication.appContext, "没有对齐喔！");
                            }
                        }
                    }
                    @Override
                    public void onError2(String errormsg) {
                        // errormsg 中将包含错误信息
                        ToastUtil.show(NineShowApplication.appContext, errormsg);
                        // On captcha error or cancel, the message is shown and any loading dialog
                        // is dismissed. currentFlag remains 2, so the code layout stays visible.
                        dismissProgressDialog();
                    }
                    @Override
                    public void onCancel2() {
                        dismissProgressDialog();
                    }
                });
                break;
            case R.id.newsloginpassword_tv_login://点击登录按钮后所需动作
                // Stage 1 checks run in a fixed order and stop at the first failure: empty phone,
                // then the fast-click guard, then the 11-digit and mobile-format check, then empty
                // password, then a password shorter than 6. Only one toast is shown per tap.
                if (currentFlag == 1) {
                    if (TextUtils.isEmpty(ed_inputphone.getText().toString().trim())) {
                        ToastUtil.show(NewsLoginByPassWordActivity.this, "请输入手机号");
                        return;
                    }
                    // Returns early whenever CommonUtil.isFastClick reports true. This check sits
                    // after the empty-phone check, so an empty phone still gets its toast on every
                    // tap.
                    if (CommonUtil.isFastClick()) {
                        return;
                    }
                    //判断手机号码位数是否为11
                    if (ed_inputphone.getText().toString().trim().length() == 11 && CommonUtil.isMobileNumber(ed_inputphone.getText().toString().trim())) {
                    } else {
                        // Covers both a wrong length and a number that CommonUtil.isMobileNumber
                        // rejects, with one shared message.
                        CommonUtil.showToast("手机号码输入错误,请核对后从新输入");
                        return;
                    }
                    if (TextUtils.isEmpty(ed_inputpassword.getText().toString().trim())) {
                        ToastUtil.show(NewsLoginByPassWordActivity.this, "请输入密码");
                        return;
                    }
                    // The length is measured after trim, so "  12345 " counts as 5 characters and
                    // is rejected as too short.
                    if (ed_inputpassword.getText().toString().trim().length() < 6) {
                        ToastUtil.show(NewsLoginByPassWordActivity.this, "密码输入过短");
                        return;
                    }
                    // Sends the trimmed phone and password. The button does not change here; what
                    // happens next depends on sendPhoneByPassWord's reply handler.
                    sendPhoneByPassWord(ed_inputphone.getText().toString().trim(), ed_inputpassword.getText().toString().trim());
                } else if (currentFlag == 2) {
                    // Stage 2 requires a non-empty code of at least 6 characters after trim. The
                    // untrimmed text is what gets sent to getCheckSign below.
                    if (TextUtils.isEmpty(ed_inputverificationcode.getText().toString().trim())) {
                        ToastUtil.show(NewsLoginByPassWordActivity.this, "请输入验证码");
                        return;
                    }
                    if (ed_inputverificationcode.getText().toString().trim().length() < 6) {
                        ToastUtil.show(NewsLoginByPassWordActivity.this, "验证码输入过短");
                        return;
                    }
                    // The reset form appears only after the server confirms the code. State 3 is set
                    // only by getCheckSign's success handler, so until then tv_login still takes
                    // the state 2 branch.
                    getCheckSign(5, reseted_inputphone.getText().toString().trim(), dataBean.getData().getUid(), ed_inputverificationcode.getText().toString());
                } else if (currentFlag == 3) {
                    // Stage 3 does no local checks before sending. The watcher only changes the
                    // background, so an empty or short password still reaches the reset request.
                    sendResetPassWord(reseted_inputphone.getText().toString().trim(), reseted_inputpassword.getText().toString().trim());
                }
                break;
            case R.id.newsloginpassword_tv_sendverificationcode:
                // isSendCode is true while the 60-second countdown runs. During that time a tap
                // only shows a wait message and skips the captcha entirely.
                if (isSendCode) {
                    ToastUtil.show(this, "验证码已下发，请耐心等待");
                    break;
                }
                // Same captcha flow as the forgot-password case. A valid result sends a fresh SMS
                // to the saved mobile and uid.
                yidunhelperutil.startVerify(this, new CaptchaVerifier.CaptchaCallback() {
                    @Override
                    public void onValidate2(String result, String validate, String message) {
                        if (!TextUtils.isEmpty(result) && "true".equals(result) && !TextUtils.isEmpty(validate)) {
                            dismissProgressDialog();
                            sendVerificationCode(dataBean.getData().getMobile(), dataBean.getData().getUid(), validate);
                        } else {
                            if (result != null || validate != null || message != null) {
                                ToastUtil.show(NineShowApplication.appContext, "没有对齐喔！");
                            }
                        }
                    }

                    @Override
                    public void onError2(String errormsg) {
                        // errormsg 中将包含错误信息
                        ToastUtil.show(NineShowApplication.appContext, errormsg);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onCancel2() {
                        dismissProgressDialog();
                    }
                });
                break;
        }
    }


    //通过验证码获取验证票据
    private void getCheckSign(int smsType, String resetphone, String uid, String code) {
        // Asks the server to confirm the SMS code. On success it receives a validstr ticket, which
        // sendResetPassWord needs later. The reply also moves the screen to stage 3.
        NineShowHttpClient nsHttpClient = NineShowHttpClient.create();
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        nsRequestParams.put("imei", NineShowApplication.imei);
        nsRequestParams.put("channel", "aidukk");
        nsRequestParams.put("subchannel", "aidukk");
        // Screen size is sent as width*height in one string, for example "1080*1920".
        nsRequestParams.put("screempx", NineShowApplication.getScreenWidth((Context) NewsLoginByPassWordActivity.this) + "*" + NineShowApplication.getScreenHeight(NewsLoginByPassWordActivity.this));
        nsRequestParams.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        nsRequestParams.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        nsRequestParams.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        nsRequestParams.put("nettype", CommonUtil.getNetworkType());
        // smsType comes from the caller. onClick passes 5, the same value the other requests send
        // as the string "5".
        nsRequestParams.put("smstype", smsType);
        nsRequestParams.put("mobile", resetphone);
        nsRequestParams.put("uid", uid);
        nsRequestParams.put("code", code);
        // The dialog shown here is dismissed by both handleSuccess and handleFailure below, so
        // each outcome of this request clears it.
        showProgressDialog("获取验签中");
        nsHttpClient.postRequest(ApiUrls.CONFIRM_PHONE_URL, nsRequestParams, new BaseJsonHttpResponseHandler<CheckSignBean>() {
            @Override
            protected CheckSignBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The library calls parseResponse to turn the body into a bean. The body is
                // delegated to parseBody, which returns null instead of throwing on malformed
                // JSON.
                return parseBody(rawJsonData, isFailure);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CheckSignBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CheckSignBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, CheckSignBean response) {
                dismissProgressDialog();
                // Only code 200 counts as success. It sets currentFlag to 3 and saves validstr for
                // the reset request. It hides both earlier layouts and shows the new-password
                // layout, with the button relabelled to reset.
                if (response != null && response.getCode() == 200) {
                    currentFlag = 3;
                    validstr = response.getData().getValidstr();
                    password_rvout.setVisibility(View.GONE);
                    reset_rvout.setVisibility(View.GONE);
                    forget_rvout.setVisibility(View.VISIBLE);
                    tv_login.setText("重置密码");
                } else {
                    // Any other code, or a null bean, parses the raw body again only to show the
                    // server's message. A syntax error is printed and no toast appears.
                    Gson gson = new GsonBuilder().create();
                    CheckSignBean bean = null;
                    try {
                        bean = gson.fromJson(rawJsonResponse, CheckSignBean.class);
                        ToastUtil.show(NewsLoginByPassWordActivity.this, bean.getMessage());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Transport or HTTP failures only dismiss the dialog. The user stays in stage 2 with
            // the code still entered and can tap again.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CheckSignBean errorResponse) {
                dismissProgressDialog();
            }

            // Returns null when the body is not valid JSON, after showing a parse-error toast.
            // Callers therefore have to treat a null response as failure.
            protected CheckSignBean parseBody(String rawData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                CheckSignBean bean = null;
                try {
                    bean = gson.fromJson(rawData, CheckSignBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsLoginByPassWordActivity.this, "数据解析异常，请重试");
                }
                return bean;
            }
        });

    }


    /**
     * Set by every countdown tick and cleared by onFinish. It is read in onClick to block repeated
     * SMS requests while the timer runs.
     */
    private boolean isSendCode = false;

    //点击发送的时候进行计时
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        //还剩的秒数
        @Override
        public void onTick(long millisUntilFinished) {
            // Set again on every tick, so the flag holds for the full minute. The integer division
            // shows whole seconds: 59800 ms remaining displays as (59).
            isSendCode = true;
            tv_sendverificationcode.setText("(" + millisUntilFinished / 1000 + ")重新获取");
            tv_sendverificationcode.setTextColor(getResources().getColor(R.color.newslogin_getverificationcode_now));
        }

        @Override
        public void onFinish() {
            // When the 60 s (60000 ms) run ends, the flag is cleared and the label, colour and
            // clickability are restored, so the next tap goes through the captcha again.
            isSendCode = false;
            tv_sendverificationcode.setClickable(true);
            tv_sendverificationcode.setTextColor(getResources().getColor(R.color.newslogin_getverificationcode_ago));
            tv_sendverificationcode.setText("获取验证码");
        }
    };

    /**
     * 发送短信接口-获取验证码
     */
    private void sendVerificationCode(String num, String uid, String validata) {
        // Requests an SMS code for the given mobile and uid. It passes the captcha validate token
        // as proof, and starts the resend countdown only when the server accepts the request.
        NineShowHttpClient nsHttpClient = NineShowHttpClient.create();
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        nsRequestParams.put("imei", NineShowApplication.imei);
        nsRequestParams.put("channel", "aidukk");
        nsRequestParams.put("subchannel", "aidukk");
        nsRequestParams.put("screempx", NineShowApplication.getScreenWidth((Context) NewsLoginByPassWordActivity.this) + "*" + NineShowApplication.getScreenHeight(NewsLoginByPassWordActivity.this));
        nsRequestParams.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        nsRequestParams.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        nsRequestParams.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        nsRequestParams.put("nettype", CommonUtil.getNetworkType());
        // Sent as the string "5" here, while getCheckSign sends the same smstype as an int
        // parameter.
        nsRequestParams.put("smstype", "5");
        nsRequestParams.put("mobile", num);
        nsRequestParams.put("uid", uid);
        // The token comes from the captcha callback's validate value and is sent under the key
        // "validate".
        nsRequestParams.put("validate", validata);

        showProgressDialog("正在发送验证码");
        nsHttpClient.postRequest(ApiUrls.SEND_CODE_URL, nsRequestParams, new BaseJsonHttpResponseHandler<VerificationCodeBean>() {
            @Override
            protected VerificationCodeBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VerificationCodeBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VerificationCodeBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, VerificationCodeBean response) {
                dismissProgressDialog();
                // The countdown starts only on code 200. A rejected request leaves isSendCode
                // false, so the user can retry immediately through the captcha.
                if (response != null && response.getCode() == 200) {
                    ToastUtil.show(NewsLoginByPassWordActivity.this, response.getMessage());
                    countDownTimer.start();
                } else {
                    // On a non-200 reply the raw body is parsed again to show its message. A
                    // JsonSyntaxException is printed without a toast.
                    Gson gson = new GsonBuilder().create();
                    VerificationCodeBean bean = null;
                    try {
                        bean = gson.fromJson(rawJsonResponse, VerificationCodeBean.class);
                        ToastUtil.show(NewsLoginByPassWordActivity.this, bean.getMessage());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures only clear the dialog. The timer is not started, so sending can be
            // retried at once.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VerificationCodeBean errorResponse) {
                dismissProgressDialog();
            }

            // Returns null on malformed JSON after a toast. handleSuccess treats null the same as
            // a non-200 code.
            protected VerificationCodeBean parseBody(String rawData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                VerificationCodeBean bean = null;
                try {
                    bean = gson.fromJson(rawData, VerificationCodeBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsLoginByPassWordActivity.this, "数据解析异常，请重试");
                }
                return bean;
            }
        });
    }

    /**
     * 点击登录按钮所需接口
     */
    private void sendPhoneByPassWord(String num, String pw) {
        // Logs in with phone and password. On success it saves the raw reply, publishes the parsed
        // bean app-wide, notifies listeners and closes the screen.
        NineShowHttpClient nsHttpClient = NineShowHttpClient.create();
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        nsRequestParams.put("imei", NineShowApplication.imei);
        nsRequestParams.put("channel", "aidukk");
        nsRequestParams.put("subchannel", "aidukk");
        nsRequestParams.put("screempx", NineShowApplication.getScreenWidth((Context) NewsLoginByPassWordActivity.this) + "*" + NineShowApplication.getScreenHeight(NewsLoginByPassWordActivity.this));
        nsRequestParams.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        nsRequestParams.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        nsRequestParams.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        nsRequestParams.put("nettype", CommonUtil.getNetworkType());
        // smstype is sent with the login request as well, with the same value as the SMS requests.
        nsRequestParams.put("smstype", "5");
        nsRequestParams.put("mobile", num);
        nsRequestParams.put("password", pw);
        showProgressDialog("正在登录");

        // LOGIN_URL replies are handled like the other requests, except that the error message is
        // read with org.json rather than Gson.
        nsHttpClient.postRequest(ApiUrls.LOGIN_URL, nsRequestParams, new BaseJsonHttpResponseHandler<LoginInfoBean>() {
            @Override
            protected LoginInfoBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginInfoBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LoginInfoBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginInfoBean response) {
                dismissProgressDialog();
                if (response != null && response.getCode() == 200) {
                    // The saved format is the raw JSON followed by ",,1". initData splits on ",,"
                    // and parses the first part, so the two must stay in step.
                    AppConfigPrefs.getInstance().setLoginInfo(rawJsonResponse + ",,1");
                    ToastUtil.show(NewsLoginByPassWordActivity.this, "登录成功");
                    // Publishes the parsed bean through the static field before notifying
                    // listeners, so a listener that reads NineShowApplication.loginInfo sees the
                    // new value.
                    NineShowApplication.loginInfo = response;
                    LoginListeners.getInstance().notifyLogin();
                    // Finishing comes last, after the preference write and the notification, so
                    // the new state is in place before this screen goes away.
                    finish();
                } else {
                    // Reads the "message" field straight from the raw reply. If the body is not
                    // JSON or lacks that key, the JSONException is swallowed and the user sees no
                    // message.
                    String msg;
                    try {
                        JSONObject json = new JSONObject(rawJsonResponse);
                        msg = json.getString("message");
                        ToastUtil.show(NineShowApplication.appContext, msg);
                    } catch (JSONException e) {
                    }
                }
            }

            // A failed request only dismisses the dialog. The entered phone and password stay in
            // place for another try.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LoginInfoBean errorResponse) {
                dismissProgressDialog();
            }

            // Malformed JSON yields null and a toast. A null response then falls into the message
            // branch of handleSuccess.
            protected LoginInfoBean parseBody(String rawData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                LoginInfoBean bean = null;
                try {
                    bean = gson.fromJson(rawData, LoginInfoBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsLoginByPassWordActivity.this, "数据解析异常，请重试");
                }
                return bean;
            }
        });


    }

    private EditText reseted_inputphone;
    private ImageView resetiv_reset;
    private EditText reseted_inputpassword;
    /**
     * Null until getCheckSign gets a 200 reply, then holds that reply's ticket. sendResetPassWord
     * sends it unchanged as "validstr".
     */
    private String validstr;

    /**
     * Resets the password using the phone, the new password and the validstr ticket from
     * getCheckSign. It treats a successful reply as a login, exactly like sendPhoneByPassWord.
     */
    private void sendResetPassWord(String num, String pw) {
        NineShowHttpClient nsHttpClient = NineShowHttpClient.create();
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        nsRequestParams.put("imei", NineShowApplication.imei);
        nsRequestParams.put("channel", "aidukk");
        nsRequestParams.put("subchannel", "aidukk");
        nsRequestParams.put("screempx", NineShowApplication.getScreenWidth((Context) NewsLoginByPassWordActivity.this) + "*" + NineShowApplication.getScreenHeight(NewsLoginByPassWordActivity.this));
        nsRequestParams.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        nsRequestParams.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        nsRequestParams.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        nsRequestParams.put("nettype", CommonUtil.getNetworkType());
        nsRequestParams.put("smstype", "5");
        nsRequestParams.put("mobile", num);
        nsRequestParams.put("password", pw);
        // The ticket must already be set by getCheckSign. Stage 3 is reachable only through that
        // method's success path, which sets validstr first.
        nsRequestParams.put("validstr", validstr);
        // The same password is sent as confirmpassword, since the screen has only one new-password
        // field.
        nsRequestParams.put("confirmpassword", pw);
        showProgressDialog("正在登录");

        // Reset replies are parsed as LoginInfoBean, because a successful reset is treated as a
        // login below.
        nsHttpClient.postRequest(ApiUrls.FORGET_PASSWORD_URL, nsRequestParams, new BaseJsonHttpResponseHandler<LoginInfoBean>() {
            @Override
            protected LoginInfoBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginInfoBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LoginInfoBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginInfoBean response) {
                dismissProgressDialog();
                if (response != null && response.getCode() == 200) {
                    // Uses the same ",,1" storage format as the login handler, so the next
                    // initData prefills the reset phone from this reply.
                    AppConfigPrefs.getInstance().setLoginInfo(rawJsonResponse + ",,1");
                    ToastUtil.show(NewsLoginByPassWordActivity.this, "登录成功");
                    NineShowApplication.loginInfo = response;
                    // Listeners are notified just as after a password login, so the rest of the
                    // app cannot tell the two paths apart.
                    LoginListeners.getInstance().notifyLogin();
                    finish();
                } else {
                    // A server rejection shows the "message" field when it can be parsed. The user
                    // stays in stage 3 and can submit again with the same validstr.
                    String msg;
                    try {
                        JSONObject json = new JSONObject(rawJsonResponse);
                        msg = json.getString("message");
                        ToastUtil.show(NineShowApplication.appContext, msg);
                    } catch (JSONException e) {
                    }
                }
            }

            // Only dismisses the dialog. currentFlag stays 3, so the next button tap retries the
            // reset.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LoginInfoBean errorResponse) {
                dismissProgressDialog();
            }

            // Malformed JSON gives null plus a toast, which handleSuccess treats as a failed
            // reset.
            protected LoginInfoBean parseBody(String rawData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                LoginInfoBean bean = null;
                try {
                    bean = gson.fromJson(rawData, LoginInfoBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsLoginByPassWordActivity.this, "数据解析异常，请重试");
                }
                return bean;
            }
        });


    }


    //显示进度条
    public void showProgressDialog(String proString) {
        // A new dialog replaces mDialog on each call. Every request calls this once and its
        // handlers call dismissProgressDialog once, which keeps show and dismiss in pairs.
        mDialog = CommonUtil.createLoadingDialog(this, proString, false);
        mDialog.show();
    }

    //消除进度条
    public void dismissProgressDialog() {
        // Dismisses only a dialog that exists, is showing, and belongs to an activity that is not
        // finishing. Setting mDialog to null afterwards makes extra calls, such as the captcha
        // callbacks dismissing after a request, do nothing.
        if (mDialog != null && mDialog.isShowing() && !this.isFinishing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
