/*
 * Runs a login page where the user signs in with a phone number and an SMS code, or through the QQ
 * or WEIXIN third-party flow. To send a code, the page checks an 11-digit mobile number and runs a
 * captcha. It then posts a send-code request, and on success starts a 60-second countdown that
 * blocks resending. Code login checks for an 11-digit phone and a 6-character code before posting.
 * Every successful login path stores the raw response plus ",,1" in AppConfigPrefs, sets
 * NineShowApplication.loginInfo, calls LoginListeners.notifyLogin() and finishes the page. The
 * page registers itself with LoginListeners while it exists, so a login finished on another page
 * also closes it through login().
 */
package com.ixvavel.readnews.newslogin;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.callback.LoginStateListener;
import com.ixvavel.readnews.listener.LoginListeners;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.LoginInfoBean;
import com.ixvavel.readnews.net.bean.VerificationCodeBean;
import com.ixvavel.readnews.utils.CaptchaVerifier;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.login.LoginErrorHandler;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.ThirdPartyLoginHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
* @function：手机验证码登录页面
*/ 
public class NewsLoginByCodeActivity extends BaseActivity implements View.OnClickListener, LoginStateListener, ThirdPartyLoginHelper.ThirdPartyLoginListener {
	private TextView tv_sendverificationcode;  //发送验证码
	private EditText ed_inputphone;  //输入手机号
	private EditText ed_inputverificationcode; // 输入验证码
	private LinearLayout lin_out; //根布局
	private TextView tv_login; //登录
	private TextView tv_login_pml; //登录方式文字变化
	private ImageView iv_qq_login; //QQ
	private ImageView iv_wx_login; //微信
	/**
	 * Set to true on every countdown tick and back to false in onFinish; while true, a send-code
	 * click only shows a wait toast and sends nothing.
	 */
	private boolean isSendCode = false;
	/**
	 * Holds the loading dialog created by showProgressDialog, so dismissProgressDialog can close
	 * it later and clear the reference.
	 */
	private Dialog mDialog;
	private UMShareAPI umShareAPI;
	private CaptchaVerifier captchaVerifier;
	/**
	 * Read once in initDate. A null value means no stored login, and it decides both the label and
	 * the target page of tv_login_pml.
	 */
	private String loginInfo;
	/**
	 * Backgrounds for the login button: check_bg when both inputs have the required lengths,
	 * uncheck_bg otherwise.
	 */
	private Drawable uncheck_bg;
	private Drawable check_bg;
	
	@Override
	protected void setContentView() {
		// Registered here and removed in onDestroy, so any notifyLogin during the page's life
		// reaches login(), which finishes this page.
		LoginListeners.getInstance().addListener(this);
		setContentView(R.layout.readnewsloginbycode_activity);
		initView();
		// Must run after initView, because it uses lin_out, tv_login, tv_login_pml and both
		// EditTexts, which would still be null before it.
		initDate();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoginListeners.getInstance().removeListener(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The timer is cancelled when the page is no longer visible, so ticks stop updating the
		// views, and the send button is reset for the next send.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer.onFinish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initView() {
		lin_out = (LinearLayout) findViewById(R.id.newslogin_lin_out);
		ed_inputphone = (EditText) findViewById(R.id.newslogin_ed_inputphone);
		ed_inputverificationcode = (EditText) findViewById(R.id.newslogin_ed_inputverificationcode);
		tv_sendverificationcode = (TextView) findViewById(R.id.newslogin_tv_sendverificationcode);
		tv_sendverificationcode.setOnClickListener(this);
		tv_login = (TextView) findViewById(R.id.newslogin_tv_login); //登录
		tv_login.setOnClickListener(this);
		tv_login_pml = (TextView) findViewById(R.id.newslogin_tv_login_pml); //登录方式文字变化
		tv_login_pml.setOnClickListener(this);
		iv_qq_login = (ImageView) findViewById(R.id.newslogin_iv_qq_login); //QQ
		iv_qq_login.setOnClickListener(this);
		iv_wx_login = (ImageView) findViewById(R.id.newslogin_iv_wx_login); //微信
		iv_wx_login.setOnClickListener(this);
		TextView tv_isCheck = (TextView) findViewById(R.id.newslogin_tv_protocol); //服务条款
		tv_isCheck.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_isCheck.setOnClickListener(this);
	}

	private void initDate() {
		StatusBarHelper.fitTitleBar(this, lin_out);
		umShareAPI = UMShareAPI.get(this);
		uncheck_bg = getResources().getDrawable(R.drawable.news_login_uncheck_bg);
		check_bg = getResources().getDrawable(R.drawable.news_login_check_bg);
		ed_inputphone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the background changes here; onClick repeats its own checks. For example,
				// an 11-character phone with a 5-character code keeps uncheck_bg, and reaching 6
				// characters switches to check_bg.
				if (s.length() > 0 && s.length() == 11 && (!TextUtils.isEmpty(ed_inputverificationcode.getText().toString()) && ed_inputverificationcode.getText().toString().length() == 6)) {
					tv_login.setBackground(check_bg);
				} else {
					tv_login.setBackground(uncheck_bg);
				}
			}
		});
		ed_inputverificationcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirror of the phone watcher, so the button updates whichever field is edited
				// last.
				if (s.length() > 0 && s.length() == 6 && (!TextUtils.isEmpty(ed_inputphone.getText().toString())  && ed_inputphone.getText().toString().length() == 11)) {
					tv_login.setBackground(check_bg);
				} else {
					tv_login.setBackground(uncheck_bg);
				}
			}
		});
		//用于控制登录方式文字变化
		loginInfo = AppConfigPrefs.getInstance().getLoginInfo();
		// The stored value is not read again later, so a login saved after this page opened does
		// not change the label or the target of tv_login_pml.
		if (loginInfo == null) {
			tv_login_pml.setText("快速注册");
		} else {
			tv_login_pml.setText("手机号密码登录");
		}
	}

	@Override
	public void onClick(View v) {
		// Trimmed once before the switch. The captcha callback captures this value, so the code is
		// requested for the number shown at click time.
		String str_phone = ed_inputphone.getText().toString().trim();
		switch (v.getId()) {
		//发送验证码
		case R.id.newslogin_tv_sendverificationcode:
			// The empty check runs before the fast-click debounce, so an empty field always gets a
			// toast.
			if (TextUtils.isEmpty(ed_inputphone.getText().toString().trim())) {
				ToastUtil.show(this, "请输入手机号");
				return;
			}
			if (CommonUtil.isFastClick()) return;
			if (isSendCode) {
				ToastUtil.show(this, "验证码已下发，请耐心等待");
				break;
			}
			// The number must be non-empty, exactly 11 characters and pass isMobileNumber before
			// any captcha is shown.
			if (CommonUtil.isNotEmpty(str_phone) && str_phone.trim().length() == 11  && CommonUtil.isMobileNumber(str_phone)) {
				// Created lazily on the first valid send and reused for later clicks.
				if (captchaVerifier == null) {
					captchaVerifier = new CaptchaVerifier();
				}
				captchaVerifier.startVerify(this, new CaptchaVerifier.CaptchaCallback() {
					@Override
					public void onValidate2(String result, String validate, String message) {
						// The code is requested only when result is exactly "true" and validate is
						// non-empty, with smstype 2 and a null uid. A callback with all three
						// values null is ignored silently, and any other mix shows a toast.
						if (!TextUtils.isEmpty(result) && "true".equals(result) && !TextUtils.isEmpty(validate)) {
							// Closed first because getVerificationCode shows its own "sending"
							// dialog.
							dismissProgressDialog();
							getVerificationCode(2, str_phone,null,validate);
						} else if (result == null && validate == null && message == null) {
						} else {
							ToastUtil.show(NineShowApplication.appContext, "没有对齐喔！");
						}
					}
					@Override
					public void onError2(String error) {
						ToastUtil.show(NineShowApplication.appContext, error);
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
		//登录
		case R.id.newslogin_tv_login:
			// When any check fails, the click does nothing at all: no toast and no request.
			if (CommonUtil.isNotEmpty(str_phone) && str_phone.trim().length() == 11 && CommonUtil.isMobileNumber(str_phone) && CommonUtil.isNotEmpty(ed_inputverificationcode.getText().toString().trim()) &&  ed_inputverificationcode.getText().toString().trim().length() == 6){
				getLoginByCode(ed_inputverificationcode.getText().toString().trim(), str_phone);
			}
			break;
		//快速注册或手机号密码登录
		case R.id.newslogin_tv_login_pml:
			if (loginInfo == null){
				startActivity(new Intent(this, NewsRegisterActivity.class));
			} else {
				startActivity(new Intent(this, NewsLoginByPassWordActivity.class));
			}
			break;
		//服务条款
		case R.id.newslogin_tv_protocol:
			Intent intent = new Intent(this, AdvertiseActivity.class);
			intent.putExtra("url", "http://www.readapp.example/useragent.html");
			intent.putExtra("title", "爱读用户协议");
			intent.putExtra("advertiseMentTitle", "爱读用户协议");
			startActivity(intent);
			break;
		//QQ第三方登录
		case R.id.newslogin_iv_qq_login:
			if (CommonUtil.isFastClick()) return;
			// The dialog is shown before the helper starts, and is closed later by onCancel or by
			// the success or error callbacks of qqCallBack or wxLoginCallBack.
			showProgressDialog("正在登录");
			ThirdPartyLoginHelper.startLogin(umShareAPI, this, SHARE_MEDIA.QQ, this);
			break;
		//微信第三方登录
		case R.id.newslogin_iv_wx_login:
			if (CommonUtil.isFastClick()) return;
			showProgressDialog("正在登录");
			ThirdPartyLoginHelper.startLogin(umShareAPI, this, SHARE_MEDIA.WEIXIN, this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a launched page returns result code 20, this page passes 20 on to its own caller
		// and finishes. umShareAPI still receives every result afterwards, because finish() does
		// not stop the method.
		if (resultCode == 20) {
			setResult(20,new Intent());
			finish();
		}
		umShareAPI.onActivityResult(requestCode,resultCode,data);
	}

	/**
	 * Part of LoginStateListener and does nothing here. Only login() reacts to notifications.
	 */
	@Override
	public void exit() {}

	@Override
	public void login() {
		finish();
	}

	/**
	 * Counts down 60000 ms in steps of 1000 ms and is started only after a send-code response with
	 * code 200. Integer division shows whole seconds: a tick at 45300 ms shows "(45)" before the
	 * retry text.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			tv_sendverificationcode.setText("("+millisUntilFinished / 1000 + ")重新获取");
			tv_sendverificationcode.setTextColor(getResources().getColor(R.color.newslogin_getverificationcode_now));
			isSendCode = true;
		}

		@Override
		public void onFinish() {
			// Also called by hand from onStop after cancel(), which resets the label, color and
			// isSendCode without waiting for the timer.
			tv_sendverificationcode.setClickable(true);
			tv_sendverificationcode.setTextColor(getResources().getColor(R.color.newslogin_getverificationcode_ago));
			tv_sendverificationcode.setText("获取验证码");
			isSendCode = false;
		}
	};

	@Override
	public void wxLoginCallBack(String openId, String access_token, String refresh_token) {
		// The WEIXIN tokens are exchanged through loginWithUnion. The success path stores and
		// broadcasts the login the same way as code login, and both error paths close the dialog
		// before LoginErrorHandler shows the error.
		LoginRequest.loginWithUnion(this, openId, access_token, refresh_token, new LoginRequest.ThirdLoginCallback() {
			@Override
			public void success3(LoginInfoBean bean, String responseString) {
				dismissProgressDialog();
				ToastUtil.show(NewsLoginByCodeActivity.this, "登录成功");
				AppConfigPrefs.getInstance().setLoginInfo(responseString + ",,1");
				NineShowApplication.loginInfo = bean;
				LoginListeners.getInstance().notifyLogin();
				finish();
			}

			@Override
			public void neterror3(int statusCode, String msg) {
				dismissProgressDialog();
				LoginErrorHandler.showError(NewsLoginByCodeActivity.this, statusCode, msg);
			}

			@Override
			public void error3(int statusCode) {
				dismissProgressDialog();
				LoginErrorHandler.showError(NewsLoginByCodeActivity.this, statusCode);
			}
		});
	}

	/**
	 * Part of the third-party callback interface and does nothing on this page.
	 */
	@Override
	public void sinaCallBack(String openId, String access_token, String refresh_token) {
	}

	@Override
	public void qqCallBack(String openId, String access_token, String refresh_token) {
		// Same exchange as wxLoginCallBack, for QQ tokens.
		LoginRequest.loginWithUnion(this, openId, access_token, refresh_token, new LoginRequest.ThirdLoginCallback() {
			@Override
			public void success3(LoginInfoBean bean, String responseString) {
				dismissProgressDialog();
				ToastUtil.show(NewsLoginByCodeActivity.this, "登录成功");
				AppConfigPrefs.getInstance().setLoginInfo(responseString + ",,1");
				NineShowApplication.loginInfo = bean;
				LoginListeners.getInstance().notifyLogin();
				finish();
			}

			@Override
			public void neterror3(int statusCode, String msg) {
				dismissProgressDialog();
				LoginErrorHandler.showError(NewsLoginByCodeActivity.this, statusCode, msg);;
			}

			@Override
			public void error3(int statusCode) {
				dismissProgressDialog();
				LoginErrorHandler.showError(NewsLoginByCodeActivity.this, statusCode);;
			}
		});
	}

	@Override
	public void onCancel(String msg) {
		dismissProgressDialog();
		if (!TextUtils.isEmpty(msg)){
			ToastUtil.show(this, msg);
		}
	}

	public void showProgressDialog(String msg) {
		// Each call builds a new dialog and keeps it in mDialog, the only dialog that
		// dismissProgressDialog can close.
		mDialog = CommonUtil.createLoadingDialog(this, msg, false);
		mDialog.show();
	}

	public void dismissProgressDialog() {

		// Closes only a dialog that is showing while the page is not finishing; otherwise mDialog
		// is kept. Repeated calls are harmless because of the null check.
		if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Makes both third-party login icons clickable again.
	 */
	public void setThridBtnClickable() {
		iv_qq_login.setClickable(true);
		iv_wx_login.setClickable(true);
	}

	@Override
	protected void setStatusBar() {
		StatusBarHelper.setDefaultStatusBar(this);
	}

	/**
	* @function：获取手机验证码
	* @param smstype
	* @param mobile
	* @param uid
	* @param validate
	*/
	private void getVerificationCode(int smstype, String mobile, String uid, String validate) {
		// Sends the shared device fields (mid, imei, fixed channel values, screen size such as
		// "1080*1920", OS, device, app version and network type) plus smstype, mobile, uid and the
		// captcha validate token.
		NineShowHttpClient httpClient = NineShowHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
		params.put("imei", NineShowApplication.imei);
		params.put("channel", "aidukk");
		params.put("subchannel", "aidukk");
		params.put("screempx", NineShowApplication.getScreenWidth(this) + "*" + NineShowApplication.getScreenHeight(this));
		params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
		params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
		params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
		params.put("nettype", CommonUtil.getNetworkType());
		params.put("smstype", smstype);
		params.put("mobile", mobile);
		params.put("uid", uid);
		params.put("validate", validate);

		showProgressDialog("正在发送验证码");
		// The handler turns the raw body into a bean through parseResponse and parseBean, then
		// calls onSuccess or onFailure with it. Each of those passes straight to a helper below.
		httpClient.postRequest(ApiUrls.SEND_CODE_URL, params, new BaseJsonHttpResponseHandler<VerificationCodeBean>() {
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
				return parseBean(rawJsonData, isFailure);
			}

			public void handleSuccess(int statusCode, Header[] headers, String responseString, VerificationCodeBean bean) {
				dismissProgressDialog();
				// Only server code 200 shows the server message and starts the countdown, so a
				// rejected send lets the user try again at once. Otherwise the "message" field is
				// read from the raw JSON, and a body that cannot be parsed shows nothing.
				if (bean != null && bean.getCode() == 200) {
					ToastUtil.show(NewsLoginByCodeActivity.this, bean.getMessage());
					countDownTimer.start();
				} else {
					try {
						JSONObject j = new JSONObject(responseString);
						ToastUtil.show(NineShowApplication.appContext, j.getString("message"));
					} catch (JSONException e) {
					}
				}
			}

			// A failed request only closes the dialog, with no toast to the user.
			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VerificationCodeBean errorResponse) {
				dismissProgressDialog();
			}

			// Both the success and the failure bodies come through here, and isFailure is ignored.
			// Malformed JSON shows a toast and returns null, which handleSuccess then treats as a
			// non-200 reply.
			protected VerificationCodeBean parseBean(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				VerificationCodeBean bean = null;
				try {
					bean = gson.fromJson(rawJsonData, VerificationCodeBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtil.show(NewsLoginByCodeActivity.this, "数据解析异常，请重试");
				}
				return bean;
			}
		});
	}

	/**
	* @function：登录
	* @param code
	* @param mobile
	*/
	private void getLoginByCode(String code, String mobile) {
		// Sends the same device fields as getVerificationCode plus the code and mobile, with no
		// captcha token.
		NineShowHttpClient httpClient = NineShowHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
		params.put("imei", NineShowApplication.imei);
		params.put("channel", "aidukk");
		params.put("subchannel", "aidukk");
		params.put("screempx", NineShowApplication.getScreenWidth(this) + "*" + NineShowApplication.getScreenHeight(this));
		params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
		params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
		params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
		params.put("nettype", CommonUtil.getNetworkType());
		params.put("code", code);
		params.put("mobile", mobile);

		showProgressDialog("正在登录");
		httpClient.postRequest(ApiUrls.CODE_LOGIN_URL, params, new BaseJsonHttpResponseHandler<LoginInfoBean>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginInfoBean response) {
				handleSuccess(statusCode, headers, rawJsonResponse, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LoginInfoBean errorResponse) {
				handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			}

			@Override
			protected LoginInfoBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseBean(rawJsonData, isFailure);
			}
			public void handleSuccess(int statusCode, Header[] headers, String responseString, LoginInfoBean bean) {
				dismissProgressDialog();
				// The stored string is the raw response plus ",,1". Once saved, a later
				// getLoginInfo returns non-null, so a newly opened login page offers password
				// login instead of register.
				if (bean != null && bean.getCode() == 200) {
					ToastUtil.show(NewsLoginByCodeActivity.this, "登录成功");
					AppConfigPrefs.getInstance().setLoginInfo(responseString + ",,1");
					NineShowApplication.loginInfo = bean;
					//发送登录成功事件
					LoginListeners.getInstance().notifyLogin();
					finish();
				} else {
					try {
						JSONObject j = new JSONObject(responseString);
						ToastUtil.show(NineShowApplication.appContext, j.getString("message"));
					} catch (JSONException e) {
					}

				}
			}

			// As with sending a code, a failed login request only closes the dialog.
			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LoginInfoBean errorResponse) {
				dismissProgressDialog();
			}

			// Works like the parser in getVerificationCode: Gson errors become a toast and a null
			// bean, and the failed login then falls to the "message" branch of handleSuccess.
			protected LoginInfoBean parseBean(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				LoginInfoBean bean = null;
				try {
					bean = gson.fromJson(rawJsonData, LoginInfoBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtil.show(NewsLoginByCodeActivity.this, "数据解析异常，请重试");
				}
				return bean;
			}
		});
	}
}
