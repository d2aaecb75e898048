/*
 * Turns a JSON result handed to a one-key login listener into a login attempt or an error message.
 * buildAuthListener returns a listener whose a method reads resultCode. If the code is 103000 and
 * a token and openId are present, it starts a third-party login of type cmquick and reports it
 * through the LoginResultCallback. 102121 only shows a toast, and any other code shows a mapped
 * message and opens LoginActivity. Work that touches views is posted to the given Activity's UI
 * thread, and nothing is shown when that Activity is null.
 */
package com.ixvavel.sixninexiu.onekeylogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.statistics.EventTracker;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginRequest;

import org.json.JSONObject;

/**
 * 移动授权认证
 */
public class CmccLoginHelper {

    /**
     * Passed as the login type to thirdPartyLoginWithoutNickname.
     */
    private static final String LOGIN_TYPE = "cmquick";// 移动一键登录
    /**
     * Fields rather than locals, so the posted Runnable can read them later on the UI thread.
     */
    private String token, openId;
    /**
     * Used without a null check on the login path, so the constructor needs a non-null callback.
     */
    private LoginResultCallback callback;

    /**
     * Constructor
     *
     * @param callback 登录相关回调接口
     */
    public CmccLoginHelper(LoginResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 移动一键登录回调监听
     */
    public com.cmic.sso.sdk.b.b_2 buildAuthListener(final Activity context) {
        // A new listener is made on each call, all sharing this helper's token, openId and
        // callback fields.
        return new com.cmic.sso.sdk.b.b_2() {
            @Override
            public void a(JSONObject jsonObj) {
                // A missing object or a missing resultCode is ignored without any message or
                // callback.
                if (jsonObj == null || !jsonObj.has("resultCode")) {
                    return;
                }
                String resultCode = jsonObj.optString("resultCode");
                //返回码为103000时使用token登录
                if (!TextUtils.isEmpty(resultCode) && resultCode.equals("103000")) {
                    // With code 103000 but no usable token or openId, nothing happens: no toast,
                    // no callback and no redirect.
                    if (jsonObj.has(CmccSsoConfig.tokenKey) && jsonObj.has("openId")) {
                        token = jsonObj.optString(CmccSsoConfig.tokenKey);
                        openId = jsonObj.optString("openId");
                        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                            // Returns before the event below is logged, so a null Activity records
                            // nothing.
                            if (context == null) return;
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shown on the UI thread and dismissed in each of the three
                                    // login outcomes.
                                    callback.showLoading();
                                    // 第三方登录接口
                                    LoginRequest.thirdPartyLoginWithoutNickname(openId, token, LOGIN_TYPE, new LoginRequest.LoginCallback() {
                                        @Override
                                        public void success(Object userBean) {
                                            callback.dissLoading();
                                            // Marks the session as logged in and calls into the IM
                                            // managers before the caller hears of success.
                                            NineShowApplication.userManager.loggedIn = true;
                                            NineShowApplication.setOnkeyRegistChangePwd(true);
                                            IMUserInfoManager.getInstans().getRongyunToken();
                                            IMAppContext.getInstance().initMsg();
                                            // A null user bean still leaves the session marked
                                            // logged in, but gotoSuccess is not called.
                                            if (userBean != null) {
                                                callback.gotoSuccess(userBean);
                                            }
                                        }

                                        @Override
                                        public void error(int code) {
                                            callback.dissLoading();
                                            callback.showErrorToast(code);
                                        }

                                        @Override
                                        public void neterror(int code, String msg) {
                                            callback.dissLoading();
                                            callback.showErrorToast(code, msg);
                                        }
                                    });
                                }
                            });
                            // Runs on the listener's thread right after posting the login, so the
                            // event is logged whether or not the login later succeeds.
                            EventTracker.onEvent("94203");
                        }
                    }
                    //返回码为102121时仅提示信息
                } else if (!TextUtils.isEmpty(resultCode) && resultCode.equals("102121")) {
                    // Uses the SDK's resultDesc when present and getInfoFailMsg otherwise; this
                    // code shows the text but does not open LoginActivity.
                    final String resultDesc = jsonObj.optString("resultDesc", CmccSsoConfig.getInfoFailMsg);
                    if (context == null) return;
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, resultDesc, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // The SDK's resultDesc survives only when resultCode is an empty string; every
                    // non-empty code below replaces it.
                    String resultDesc = jsonObj.optString("resultDesc", CmccSsoConfig.getInfoFailMsg);
                    if (!TextUtils.isEmpty(resultCode)) {
                        switch (resultCode) {
                            case CmccSsoConfig.unicomGatewayCode:
                                resultDesc = CmccSsoConfig.unicomGatewayFailMsg;
                                break;
                            case CmccSsoConfig.mobileGatewayCode:
                                resultDesc = CmccSsoConfig.mobileGatewayFailMsg;
                                break;
                            case CmccSsoConfig.telecomGatewayCode:
                                resultDesc = CmccSsoConfig.telecomGatewayFailMsg;
                                break;
                            case CmccSsoConfig.loginCancelCode:
                                resultDesc = CmccSsoConfig.loginCancelMsg;
                                break;
                            // Example: 200022 falls through with 102102 and 102103 to
                            // networkErrorMsg.
                            case CmccSsoConfig.networkRetryCodeA:
                            case CmccSsoConfig.networkRetryCodeB:
                            case CmccSsoConfig.networkRetryCodeC:
                                resultDesc = CmccSsoConfig.networkErrorMsg;
                                break;
                            default:
                                // Any unlisted code shows phoneUnsupportedMsg and logs the code.
                                resultDesc = CmccSsoConfig.phoneUnsupportedMsg;
                                LogUtil.log("打印获取失败code" + resultCode);
                                break;
                        }
                    }
                    final String msg = resultDesc;
                    if (context != null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(context, LoginActivity.class);
                                // Opens the login page for result with from set to 3 and request
                                // code 1001, then calls setLoginPageShowing with false.
                                intent.putExtra("from", 3);
                                context.startActivityForResult(intent, 1001);
                                CommonUtil.setLoginPageShowing(context, false);
                            }
                        });
                    }
                }
            }
        };
    }
}
