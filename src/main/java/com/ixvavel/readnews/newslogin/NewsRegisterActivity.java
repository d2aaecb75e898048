/*
 * Drives a registration screen with three fields: phone number, SMS code and password. As the user
 * types, text watchers swap the register button's background between two drawables depending on
 * whether all three lengths are acceptable. Tapping the get-code view first runs a captcha check
 * through CaptchaVerifier. If that passes, it posts a send-code request, and a success response
 * starts a 60-second countdown that blocks repeat requests through the shared isSendCode flag.
 * Tapping register re-checks the fields and posts a registration request. On success it saves the
 * raw login JSON, sets the app-wide login info, notifies login listeners and closes the screen.
 * Both requests share the single mDialog loading dialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.listener.LoginListeners;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.LoginInfoBean;
import com.ixvavel.readnews.net.bean.VerificationCodeBean;
import com.ixvavel.readnews.utils.CaptchaVerifier;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tv_forgetpassword is the view tapped to request an SMS code; the countdown text and colour
     * are also written onto it.
     */
    private TextView tv_forgetpassword, tv_register;
    private EditText ed_inputphone, ed_inputvcode, ed_inputpassword;
    /**
     * Both drawables are loaded once in initDate and swapped onto tv_register by all three text
     * watchers.
     */
    private Drawable uncheck_bg, check_bg;
    /**
     * Holds the loading dialog currently shown; it is replaced on each showProgressDialog call and
     * set back to null once dismissed.
     */
    private Dialog mDialog;
    /**
     * Created lazily on the first valid get-code tap and reused for every later captcha check.
     */
    private CaptchaVerifier yidunhelperutil;

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setDefaultStatusBar(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.readnewsregister_activity);
        // initView must run before initDate, because the watchers added in initDate dereference
        // the EditText fields that initView looks up.
        initView();
        initDate();
    }

    /**
     * True while the countdown is running; a get-code tap while it is set only shows a toast and
     * sends nothing.
     */
    private boolean isSendCode = false;
    /**
     * Runs 60 seconds in 1-second ticks and is started only after the send-code response carries
     * code 200. For example, with 42500 ms left the label reads "(42)" followed by the retry text.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59999 ms shows as 59.
            tv_forgetpassword.setText("(" + millisUntilFinished / 1000 + ")重新获取");
            tv_forgetpassword.setTextColor(getResources().getColor(R.color.newslogin_getverificationcode_now));
            isSendCode = true;
        }

        @Override
        public void onFinish() {
            tv_forgetpassword.setTextColor(getResources().getColor(R.color.newslogin_getverificationcode_ago));
            tv_forgetpassword.setText("获取验证码");
            // Clearing the flag here is what allows the next get-code tap to go through.
            isSendCode = false;
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching views after destruction. Setting the field to null
        // makes a late send-code response skip countDownTimer.start(), since that call is guarded
        // by a null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {
        RelativeLayout rv_top = (RelativeLayout) findViewById(R.id.newsregisterpassword_rv_top);
        StatusBarHelper.fitTitleBar(this, rv_top);

        ed_inputphone = (EditText) findViewById(R.id.newsregisterpassword_ed_inputphone);
        ed_inputvcode = (EditText) findViewById(R.id.newsregisterpassword_ed_inputvcode);
        tv_forgetpassword = (TextView) findViewById(R.id.newsregisterpassword_tv_forgetpassword);
        tv_forgetpassword.setOnClickListener(this);
        ed_inputpassword = (EditText) findViewById(R.id.newsregisterpassword_ed_inputpassword);
        tv_register = (TextView) findViewById(R.id.newsregisterpassword_tv_register);
        tv_register.setOnClickListener(this);
    }

    private void initDate() {
        // These drawables must exist before any watcher fires, because every afterTextChanged call
        // sets one of them.
        uncheck_bg = getResources().getDrawable(R.drawable.news_login_uncheck_bg);
        check_bg = getResources().getDrawable(R.drawable.news_login_check_bg);
        // The three watchers apply the same rule, each starting from its own field: phone exactly
        // 11 characters, code exactly 6, password 6 to 18. Only the background changes; the button
        // stays clickable, and onClick validates again. For example, an 11-character phone, a
        // 6-character code and a 5-character password give the unchecked background.
        ed_inputphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lengths here are measured on untrimmed text, while onClick trims first. A phone
                // typed with a trailing space can therefore give different results in the two
                // places.
                if (s.length() > 0 && s.length() == 11 && !TextUtils.isEmpty(ed_inputvcode.getText().toString()) && ed_inputvcode.getText().toString().length() == 6 && !TextUtils.isEmpty(ed_inputpassword.getText().toString()) && ed_inputpassword.getText().toString().length() >= 6 && ed_inputpassword.getText().toString().length() <= 18) {
                    tv_register.setBackground(check_bg);
                } else {
                    tv_register.setBackground(uncheck_bg);
                }
            }
        });
        ed_inputvcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the phone watcher, starting from the code field: it must be exactly
                // 6 characters.
                if (s.length() > 0 && s.length() == 6 && !TextUtils.isEmpty(ed_inputphone.getText().toString()) && ed_inputphone.getText().toString().length() == 11 && !TextUtils.isEmpty(ed_inputpassword.getText().toString()) && ed_inputpassword.getText().toString().length() >= 6 && ed_inputpassword.getText().toString().length() <= 18) {
                    tv_register.setBackground(check_bg);
                } else {
                    tv_register.setBackground(uncheck_bg);
                }
            }
        });
        ed_inputpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule again, starting from the password field: its length must fall between
                // 6 and 18 inclusive.
                if (s.length() >= 6 && s.length() <= 18 && !TextUtils.isEmpty(ed_inputphone.getText().toString()) && ed_inputphone.getText().toString().length() == 11 && !TextUtils.isEmpty(ed_inputvcode.getText().toString()) && ed_inputvcode.getText().toString().length() == 6) {
                    tv_register.setBackground(check_bg);
                } else {
                    tv_register.setBackground(uncheck_bg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three values are trimmed. phone is final because the captcha callback below captures
        // it.
        final String phone = ed_inputphone.getText().toString().trim();
        String vcode = ed_inputvcode.getText().toString().trim();
        String password = ed_inputpassword.getText().toString().trim();
        switch (v.getId()) {
            case R.id.newsregisterpassword_tv_forgetpassword://点击获取验证码按钮
                // Repeated taps during the countdown are rejected here, before any captcha or
                // network work begins.
                if (isSendCode) {
                    ToastUtil.show(this, "验证码已下发，请耐心等待");
                    break;
                }
                // The number must be non-empty, exactly 11 characters and pass
                // CommonUtil.isMobileNumber before the captcha is started.
                if (CommonUtil.isNotEmpty(phone) && phone.trim().length() == 11 && CommonUtil.isMobileNumber(phone)) {
                    if (yidunhelperutil == null) {
                        yidunhelperutil = new CaptchaVerifier();
                    }
                    // The SMS request is sent only from this callback. It needs result equal to
                    // "true" and a non-empty validate token, which is forwarded as the validate
                    // parameter with smstype 1 and a null uid.
                    yidunhelperutil.startVerify(this, new CaptchaVerifier.CaptchaCallback() {
                        @Override
                        public void onValidate2(String result, String validate, String extra) {
                            if (!TextUtils.isEmpty(result) && "true".equals(result) && !TextUtils.isEmpty(validate)) {
                                // Any open dialog is dismissed first, because getVerificationCode
                                // immediately shows its own "sending" dialog.
                                dismissProgressDialog();
                                getVerificationCode(1, phone, null, validate);
                            } else if (result == null && validate == null && extra == null) {
                                //关闭按钮,或是错误的操作,不需要进行提交
                            } else {
                                // This toast covers every other callback outcome, such as a
                                // non-"true" result or a missing validate token.
                                ToastUtil.show(NineShowApplication.appContext, "没有对齐喔！");
                            }
                        }

                        @Override
                        public void onError2(String s) {
                            // The error text from the verifier is shown as given, and the dialog
                            // is closed.
                            ToastUtil.show(NineShowApplication.appContext, s);
                            dismissProgressDialog();
                        }

                        @Override
                        public void onCancel2() {
                            dismissProgressDialog();
                        }
                    });
                } else {
                    CommonUtil.showToast("手机号码输入错误,请核对后从新输入");
                }
                break;
            case R.id.newsregisterpassword_tv_register:
                // Checks run in order: phone, then code length, then password length. Only the
                // first failure is reported, and the request is sent only when all three pass.
                if (CommonUtil.isNotEmpty(phone) && phone.trim().length() == 11 && CommonUtil.isMobileNumber(phone)) {
                    if (CommonUtil.isNotEmpty(vcode) && vcode.length() == 6) {
                        if (CommonUtil.isNotEmpty(password) && password.length() >= 6 && password.length() <= 18) {
                            getRegisterUrl(phone, vcode, password);
                        } else {
                            CommonUtil.showToast("验证码输入错误,长度为6-18位");
                        }
                    } else {
                        CommonUtil.showToast("验证码输入错误,请核对后从新输入");
                    }
                } else {
                    CommonUtil.showToast("手机号码输入错误,请核对后从新输入");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示进度框
     *
     * @param message
     */
    public void showProgressDialog(String message) {
        // Each call builds a new dialog and overwrites mDialog, so dismissProgressDialog always
        // acts on the most recent one.
        mDialog = CommonUtil.createLoadingDialog(this, message, false);
        mDialog.show();
    }

    /**
     * 关闭对话框
     */
    public void dismissProgressDialog() {
        // Does nothing when no dialog is showing or the activity is finishing. Setting the field
        // to null afterwards makes repeated calls from several callbacks harmless.
        if (mDialog != null && mDialog.isShowing()
                && !isFinishing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode(int smsType, String mobile, String uid, String validate) {
        // Both requests send the same block of device fields, followed by their own specific
        // fields.
        NineShowHttpClient httpclient = NineShowHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        // Sent as "width*height", for example "1080*1920".
        params.put("screempx", NineShowApplication.getScreenWidth((Context) this) + "*" + NineShowApplication.getScreenHeight(this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("smstype", smsType);
        params.put("mobile", mobile);
        params.put("uid", uid);
        params.put("validate", validate);
        // The dialog opens before posting, and both handleSuccess and handleFailure close it, so
        // it ends on every response.
        showProgressDialog("正在发送验证码");
        httpclient.postRequest(ApiUrls.SEND_CODE_URL, params, new BaseJsonHttpResponseHandler<VerificationCodeBean>() {

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonData,
                                      VerificationCodeBean bean) {
                dismissProgressDialog();
                // A bean with code 200 shows the server message and starts the countdown. Any
                // other outcome parses the raw text again only to show its message.
                if (bean != null && bean.getCode() == 200) {
                    ToastUtil.show(NewsRegisterActivity.this, bean.getMessage());
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                } else {
                    // If the raw text is not valid JSON, the exception is only printed and no
                    // toast appears.
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    VerificationCodeBean verificationCodeBean = null;
                    try {
                        verificationCodeBean = gson.fromJson(rawJsonData, VerificationCodeBean.class);
                        if (verificationCodeBean != null) {
                            ToastUtil.show(NewsRegisterActivity.this, verificationCodeBean.getMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void handleFailure(int statusCode,
                                      Header[] headers, Throwable throwable, String rawJsonData,
                                      VerificationCodeBean bean) {
                dismissProgressDialog();
            }

            // parseResponse delegates here. On a JSON syntax error it shows a toast and returns
            // null, so the success and failure handlers can receive a null bean.
            protected VerificationCodeBean parseVerificationCode(String rawJsonData,
                                                                 boolean isFailure) throws Throwable {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                VerificationCodeBean verificationCodeBean = null;
                try {
                    verificationCodeBean = gson.fromJson(rawJsonData, VerificationCodeBean.class);
                    if (verificationCodeBean != null) {
                        return verificationCodeBean;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsRegisterActivity.this, "数据解析异常，请重试");
                }
                return verificationCodeBean;
            }

            // Both library callbacks just forward to the handle methods above, so all response
            // logic stays in those methods.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VerificationCodeBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VerificationCodeBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            // The library calls this to turn the raw response text into the typed bean passed to
            // onSuccess or onFailure.
            @Override
            protected VerificationCodeBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseVerificationCode(rawJsonData, isFailure);
            }
        });
    }

    /**
     * 注册
     */
    private void getRegisterUrl(String mobile, String code, String password) {
        // Registration sends the same device fields as the send-code request, plus the mobile
        // number, SMS code and password.
        NineShowHttpClient httpclient = NineShowHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("screempx", NineShowApplication.getScreenWidth((Context) this) + "*" + NineShowApplication.getScreenHeight(this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        // As with the SMS request, both handleSuccess and handleFailure dismiss this dialog.
        showProgressDialog("正在注册");
        httpclient.postRequest(ApiUrls.MOBILE_REG_URL, params, new BaseJsonHttpResponseHandler<LoginInfoBean>() {

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonData,
                                      LoginInfoBean bean) {
                dismissProgressDialog();
                if (bean != null && bean.getCode() == 200) {
                    ToastUtil.show(NewsRegisterActivity.this, "注册成功");
                    // The stored value is the raw response with ",,1" appended, for example
                    // "{...},,1".
                    AppConfigPrefs.getInstance().setLoginInfo(rawJsonData + ",," + 1);
                    NineShowApplication.loginInfo = bean;
                    // Listeners are notified only after the preference and
                    // NineShowApplication.loginInfo are set, so they already see the new login.
                    // finish() then closes the screen.
                    LoginListeners.getInstance().notifyLogin();
                    finish();
                } else {
                    try {
                        // Reads the "message" key directly. A missing key or invalid JSON raises
                        // JSONException, which is swallowed, so no toast is shown.
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        String messagestr = jsonObject.getString("message");
                        ToastUtil.show(NineShowApplication.appContext, messagestr);
                    } catch (JSONException e) {
                    }
                }
            }

            // A transport or HTTP failure only closes the dialog; the user gets no message.
            public void handleFailure(int statusCode,
                                      Header[] headers, Throwable throwable, String rawJsonData,
                                      LoginInfoBean bean) {
                dismissProgressDialog();
            }

            // Works the same way as parseVerificationCode, but builds a LoginInfoBean: it returns
            // null after a toast on a syntax error.
            protected LoginInfoBean parseLoginInfo(String rawJsonData,
                                                   boolean isFailure) throws Throwable {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                LoginInfoBean loginInfoBean = null;
                try {
                    loginInfoBean = gson.fromJson(rawJsonData, LoginInfoBean.class);
                    if (loginInfoBean != null) {
                        return loginInfoBean;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(NewsRegisterActivity.this, "数据解析异常，请重试");
                }
                return loginInfoBean;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LoginInfoBean errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginInfoBean response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            protected LoginInfoBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseLoginInfo(rawJsonData, isFailure);
            }
        });
    }

}
