/*
 * Runs a two-step phone number change for the signed-in user. In the first step the user types a
 * new number, passes a captcha through CaptchaVerifier, and sendVerificationCode asks the server
 * to send a code; on success the handler swaps the visible panel and a 60-second countdown starts.
 * In the second step the entered six-digit code goes to getCheckSign, whose returned validstr is
 * passed straight on to sendChangePhone to replace the number. currentFlag records the step and
 * decides what the shared tv_login button does, and each request shows a loading dialog that its
 * callbacks dismiss.
 */
package com.ixvavel.readnews.activity.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.CheckSignBean;
import com.ixvavel.readnews.net.bean.LoginInfoBean;
import com.ixvavel.readnews.net.bean.VerificationCodeBean;
import com.ixvavel.readnews.newsvideo.NiceUtil;
import com.ixvavel.readnews.utils.CaptchaVerifier;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rv_tilte;
    private RelativeLayout reset_rvout;
    private EditText inputverificationcode;
    private TextView tv_sendverificationcode;
    private RelativeLayout forget_rvout;
    private TextView reseted_inputphone;
    private EditText reseted_inputpassword;
    private TextView tv_login;
    /**
     * Step marker: 1 until a code has been sent, 2 once the send-code request succeeds, 3 once the
     * check-sign request succeeds; onClick only tests for 1, so 2 and 3 both take the code-entry
     * path.
     */
    private int currentFlag = 1;
    /**
     * True from the first countdown tick until the countdown ends; while true, the send-code
     * button only shows a wait toast.
     */
    private boolean isSendCode = false;
    /**
     * Button backgrounds for tv_login: check_bg marks input of the expected length, uncheck_bg
     * anything else.
     */
    private Drawable uncheck_bg;
    private Drawable check_bg;
    private LoginInfoBean infoBean;
    private CaptchaVerifier yidunhelperutil;
    private Dialog mDialog;
    /**
     * Token from a successful check-sign response, handed on to sendChangePhone.
     */
    private String validstr;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the looper of the thread that builds the activity, and its messages are handled there,
     * where the views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Message 1 moves from the number-entry panel to the code-entry panel; other message
            // codes change nothing.
            if (msg.what == 1) {
                forget_rvout.setVisibility(View.GONE);
                reset_rvout.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.changereadnewsphone_activity);
        initView();
        initData();
    }

    private void initView() {
        rv_tilte = (RelativeLayout) findViewById(R.id.changephone_rv_top);
        reset_rvout = (RelativeLayout) findViewById(R.id.changephone_reset_rvout);
        inputverificationcode = (EditText) findViewById(R.id.changephoned_inputverificationcode);
        tv_sendverificationcode = (TextView) findViewById(R.id.changephone_tv_sendverificationcode);
        tv_sendverificationcode.setOnClickListener(this);
        forget_rvout = (RelativeLayout) findViewById(R.id.changephone_forget_rvout);
        reseted_inputphone = (TextView) findViewById(R.id.changephone_reseted_inputphone);
        reseted_inputpassword = (EditText) findViewById(R.id.changephone_reseted_inputpassword);
        tv_login = (TextView) findViewById(R.id.changephone_tv_login);
        tv_login.setOnClickListener(this);
    }

    private void initData() {
        StatusBarHelper.fitTitleBar(this, rv_tilte);
        uncheck_bg = getResources().getDrawable(R.drawable.news_login_uncheck_bg);
        check_bg = getResources().getDrawable(R.drawable.news_login_check_bg);
        // loginInfo and its data must already be set, or the getMobile and later getUid calls
        // throw NullPointerException.
        infoBean = NineShowApplication.loginInfo;
        String mobile = infoBean.getData().getMobile();
        // Prefills the field with the current number; the new number is read from
        // reseted_inputpassword instead.
        reseted_inputphone.setText(mobile);
        reseted_inputpassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Highlights the button only at exactly 11 characters, so 10 or 12 leave it
                // unchecked; both watchers set the same button, so the field edited last decides
                // its background.
                if (s.length() > 0 && s.length() == 11) {
                    tv_login.setBackground(check_bg);
                } else {
                    tv_login.setBackground(uncheck_bg);
                }
            }
        });
        inputverificationcode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the code field, at exactly 6 characters.
                if (s.length() > 0 && s.length() == 6) {
                    tv_login.setBackground(check_bg);
                } else {
                    tv_login.setBackground(uncheck_bg);
                }
            }
        });
        // One verifier instance serves both the confirm button and the send-code button.
        yidunhelperutil = new CaptchaVerifier();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changephone_tv_login:
                if (currentFlag == 1) {
                    // Trims the text and requires it to be non-empty, exactly 11 characters and
                    // accepted by CommonUtil.isMobileNumber before any captcha is started.
                    if (CommonUtil.isNotEmpty(reseted_inputpassword.getText().toString().trim()) && reseted_inputpassword.getText().toString().trim().length() == 11
                            && CommonUtil.isMobileNumber(reseted_inputpassword.getText().toString().trim())) {
                        yidunhelperutil.startVerify(ChangePhoneActivity.this, new CaptchaVerifier.CaptchaCallback() {

                            @Override
                            public void onValidate2(String result, String validate, String message) {
                                // Only a result of "true" together with a non-empty validate token
                                // counts as passed; the token is forwarded to the send-code
                                // request.
                                if (!TextUtils.isEmpty(result) && "true".equals(result) && !TextUtils.isEmpty(validate)) {
                                    // Closes any loading dialog before sendVerificationCode shows
                                    // its own.
                                    dismissProgressDialog();
                                    sendVerificationCode(reseted_inputpassword.getText().toString().trim(), infoBean.getData().getUid(), validate);
                                } else {
                                    // When all three values are null, no toast is shown, so a
                                    // callback carrying nothing fails silently.
                                    if (result != null || validate != null || message != null) {
                                        ToastUtil.show(NineShowApplication.appContext, "没有对齐喔！");
                                    }
                                }
                            }

                            @Override
                            public void onError2(String errormsg) {
                                ToastUtil.show(NineShowApplication.appContext, errormsg);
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
                } else {
                    // In the code step the trimmed code must be exactly 6 characters; the new
                    // number is re-read from its field, so the field's current text is what gets
                    // checked.
                    if (!TextUtils.isEmpty(inputverificationcode.getText().toString().trim()) && inputverificationcode.getText().toString().trim().length() == 6) {
                        // Passes smstype 4 here, while the send-code and replace requests send the
                        // literal "6".
                        getCheckSign(4, reseted_inputpassword.getText().toString().trim(), infoBean.getData().getUid(), inputverificationcode.getText().toString().trim());
                    } else {
                        CommonUtil.showToast("验证码格式输入错误,请核对后从新输入");
                    }
                }
                break;
            case R.id.changephone_tv_sendverificationcode:
                // Blocks a new captcha and code request while the countdown runs.
                if (isSendCode) {
                    ToastUtil.show(this, "验证码已下发，请耐心等待");
                    break;
                }
                // Unlike the confirm button path, this one starts the captcha without checking the
                // number's format and sends whatever the field holds.
                yidunhelperutil.startVerify(ChangePhoneActivity.this, new CaptchaVerifier.CaptchaCallback() {

                    @Override
                    public void onValidate2(String result, String validate, String message) {
                        if (!TextUtils.isEmpty(result) && "true".equals(result) && !TextUtils.isEmpty(validate)) {
                            dismissProgressDialog();
                            sendVerificationCode(reseted_inputpassword.getText().toString().trim(), infoBean.getData().getUid(), validate);
                        } else {
                            if (result != null || validate != null || message != null) {
                                ToastUtil.show(NineShowApplication.appContext, "没有对齐喔！");
                            }
                        }
                    }

                    @Override
                    public void onError2(String errormsg) {
                        ToastUtil.show(NineShowApplication.appContext, errormsg);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onCancel2() {
                        dismissProgressDialog();
                    }
                });
        }

    }

    /**
     * Counts 60 seconds in 1-second steps and relabels the send-code button; it is started only
     * after a send-code request returns code 200.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            isSendCode = true;
            // Shows whole seconds left: with 42500 ms remaining, 42500 / 1000 = 42 and the label
            // reads "(42)重新获取".
            tv_sendverificationcode.setText("(" + millisUntilFinished / 1000 + ")重新获取");
            tv_sendverificationcode.setTextColor(getResources().getColor(R.color.newslogin_getverificationcode_now));
        }

        @Override
        public void onFinish() {
            isSendCode = false;
            // Resets the label and color so that a new code can be requested.
            tv_sendverificationcode.setClickable(true);
            tv_sendverificationcode.setTextColor(getResources().getColor(R.color.newslogin_getverificationcode_ago));
            tv_sendverificationcode.setText("获取验证码");
        }
    };

    /**
     * Posts device and app details plus the new mobile, uid and captcha token to SEND_CODE_URL;
     * the response is parsed into a VerificationCodeBean, and on code 200 the screen advances to
     * the code-entry step.
     */
    private void sendVerificationCode(final String mobile, String uid, String validate) {
        NineShowHttpClient client = NineShowHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        // Screen size as height*width, e.g. 1920*1080.
        params.put("screempx", NiceUtil.getScreenHeight(this) + "*" + NiceUtil.getScreenWidth(this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("smstype", "6");
        params.put("mobile", mobile);
        params.put("uid", uid);
        params.put("validate", validate);
        // The dialog shown here is closed by whichever of the success or failure callbacks runs.
        showProgressDialog("正在发送验证码");
        client.postRequest(ApiUrls.SEND_CODE_URL, params, new BaseJsonHttpResponseHandler<VerificationCodeBean>() {

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, VerificationCodeBean arg4) {
                handleVerificationFailure(arg0, arg1, arg2, arg3, arg4);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, VerificationCodeBean arg3) {
                handleVerificationResponse(arg0, arg1, arg2, arg3);
            }

            @Override
            protected VerificationCodeBean parseResponse(String arg0, boolean arg1) throws Throwable {
                // Parsing goes through Gson; a JsonSyntaxException yields null after a toast,
                // which onSuccess then treats as a failed response.
                return parseVerificationCode(arg0, arg1);
            }

            public void handleVerificationResponse(int arg0, Header[] arg1, String arg2, VerificationCodeBean arg3) {
                dismissProgressDialog();
                VerificationCodeBean _data = arg3;
                // Code 200 is the only success; any other code or a null bean falls to the else
                // branch, which re-parses the raw body to show the server's message.
                if (_data != null && _data.getCode() == 200) {
                    currentFlag = 2;
                    // Uptime 0 is already past, so the panel swap message is handled as soon as
                    // the queue reaches it.
                    handler.sendEmptyMessageAtTime(1, 0);
                    ToastUtil.show(ChangePhoneActivity.this, _data.getMessage());
                    countDownTimer.start();
                    // The button now means bind and is reset to unchecked until the code field's
                    // watcher sees 6 characters.
                    tv_login.setText("绑定");
                    tv_login.setBackground(uncheck_bg);
                } else {
                    Gson _gson = new GsonBuilder().create();
                    try {
                        _data = _gson.fromJson(arg2, VerificationCodeBean.class);
                        ToastUtil.show(ChangePhoneActivity.this, _data.getMessage());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A transport failure only closes the dialog; no message is shown.
            public void handleVerificationFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, VerificationCodeBean arg4) {
                dismissProgressDialog();
            }

            // Runs before onSuccess receives the bean; Gson returns null for an empty body, which
            // also lands in the non-200 branch.
            protected VerificationCodeBean parseVerificationCode(String arg0, boolean arg1) throws Throwable {
                Gson _gson = new GsonBuilder().create();
                VerificationCodeBean _data = null;
                try {
                    _data = _gson.fromJson(arg0, VerificationCodeBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(ChangePhoneActivity.this, "数据解析异常，请重试");
                }
                return _data;
            }
        });
    }

    /**
     * Posts the entered code with the given smstype to CONFIRM_PHONE_URL; on code 200 it moves to
     * step 3 and immediately chains into sendChangePhone with the returned validstr.
     */
    private void getCheckSign(int smstype, String mobile, String uid, String code) {
        NineShowHttpClient client = NineShowHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("screempx", NiceUtil.getScreenHeight(this) + "*" + NiceUtil.getScreenWidth(this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        // smstype is put as an int here, the caller's 4, rather than as a string.
        params.put("smstype", smstype);
        params.put("mobile", mobile);
        params.put("uid", uid);
        params.put("code", code);
        showProgressDialog("获取验签中");
        client.postRequest(ApiUrls.CONFIRM_PHONE_URL, params, new BaseJsonHttpResponseHandler<CheckSignBean>() {

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, CheckSignBean arg4) {
                handleCheckSignFailure(arg0, arg1, arg2, arg3, arg4);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, CheckSignBean arg3) {
                handleCheckSignResponse(arg0, arg1, arg2, arg3);
            }

            @Override
            protected CheckSignBean parseResponse(String arg0, boolean arg1) throws Throwable {
                return parseCheckSign(arg0, arg1);
            }

            public void handleCheckSignResponse(int arg0, Header[] arg1, String arg2, CheckSignBean arg3) {
                // The dialog is closed before sendChangePhone opens its own, so mDialog holds at
                // most one loading dialog at a time.
                dismissProgressDialog();
                CheckSignBean _data = arg3;
                if (_data != null && _data.getCode() == 200) {
                    // onClick still takes the code path at step 3, so confirming the code again
                    // repeats this check-sign request.
                    currentFlag = 3;
                    // getData must be non-null on a 200 response, or this line throws.
                    validstr = _data.getData().getValidstr();
                    sendChangePhone(reseted_inputpassword.getText().toString().trim(), infoBean.getData().getUid(), validstr);
                } else {
                    Gson _gson = new GsonBuilder().create();
                    try {
                        _data = _gson.fromJson(arg2, CheckSignBean.class);
                        ToastUtil.show(ChangePhoneActivity.this, _data.getMessage());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void handleCheckSignFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, CheckSignBean arg4) {
                dismissProgressDialog();
            }

            protected CheckSignBean parseCheckSign(String arg0, boolean arg1) throws Throwable {
                Gson _gson = new GsonBuilder().create();
                CheckSignBean _data = null;
                try {
                    _data = _gson.fromJson(arg0, CheckSignBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(ChangePhoneActivity.this, "数据解析异常，请重试");
                }
                return _data;
            }
        });
    }

    /**
     * Posts the new mobile, uid and validstr to REPLACE_PHONE_URL; on code 200 it only shows the
     * server message, leaving loginInfo and this screen as they are.
     */
    private void sendChangePhone(String mobile, String uid, String vilidstr) {
        NineShowHttpClient client = NineShowHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("screempx", NiceUtil.getScreenHeight(this) + "*" + NiceUtil.getScreenWidth(this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("smstype", "6");
        params.put("mobile", mobile);
        params.put("uid", uid);
        params.put("validstr", vilidstr);
        showProgressDialog("手机号绑定中");
        client.postRequest(ApiUrls.REPLACE_PHONE_URL, params, new BaseJsonHttpResponseHandler<VerificationCodeBean>() {

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, VerificationCodeBean arg4) {
                handleChangePhoneFailure(arg0, arg1, arg2, arg3, arg4);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, VerificationCodeBean arg3) {
                handleChangePhoneResponse(arg0, arg1, arg2, arg3);
            }

            @Override
            protected VerificationCodeBean parseResponse(String arg0, boolean arg1) throws Throwable {
                return parseChangePhone(arg0, arg1);
            }

            public void handleChangePhoneResponse(int arg0, Header[] arg1, String arg2, VerificationCodeBean arg3) {
                dismissProgressDialog();
                VerificationCodeBean _data = arg3;
                if (_data != null && _data.getCode() == 200) {
                    ToastUtil.show(ChangePhoneActivity.this, _data.getMessage());
                } else {
                    // The fallback reads "message" with org.json instead of Gson; if the body is
                    // not JSON or lacks that key, the exception is swallowed and nothing is shown.
                    try {
                        JSONObject jsonObject = new JSONObject(arg2);
                        String message = jsonObject.getString("message");
                        ToastUtil.show(NineShowApplication.appContext,message);
                    } catch (JSONException e) {
                    }

                }
            }

            public void handleChangePhoneFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, VerificationCodeBean arg4) {
                dismissProgressDialog();
            }

            // Same Gson parsing rule as the other requests: invalid JSON gives a toast and a null
            // bean.
            protected VerificationCodeBean parseChangePhone(String arg0, boolean arg1) throws Throwable {
                Gson _gson = new GsonBuilder().create();
                VerificationCodeBean _data = null;
                try {
                    _data = _gson.fromJson(arg0, VerificationCodeBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(ChangePhoneActivity.this, "数据解析异常，请重试");
                }
                return _data;
            }
        });

    }

    /**
     * 显示等待进度对话框
     */
    public void showProgressDialog(String message) {
        // Each call replaces mDialog, so the reference always points at the most recent dialog.
        mDialog = CommonUtil.createLoadingDialog(this, message, false);
        mDialog.show();
    }

    /**
     * 隐藏等待进度对话框
     */
    public void dismissProgressDialog() {
        // Dismisses only a showing dialog while the activity is not finishing, and clears the
        // reference so repeated calls do nothing.
        if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
            this.mDialog.dismiss();
            this.mDialog = null;
        }
    }
}
