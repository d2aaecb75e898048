/*
 * Sends the app's account requests to the backend and turns each JSON reply into a user object or
 * an error callback: password login, captcha login, registration, one-key registration,
 * third-party and union login, SMS codes and random nicknames. Most request methods fill an
 * NSRequestParams, send it through the shared NSHttpClient, and attach an anonymous handler whose
 * parseResponse step reads the body's code field. With code 200 it builds a UserBase through one
 * of three parse helpers; any other code goes to the caller straight from parsing, and onSuccess
 * acts only when a user came back. Success paths that keep the user store it through
 * NineShowApplication.userManager, set three fragments' needRefresh flags, clear a per-uid "game"
 * preference and post refresh events on EventBus.
 */
package com.ixvavel.sixninexiu.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.LoginInfoBean;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.EventTracker;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.db.NotificationStore;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.fragment.FollowListFragment;
import com.ixvavel.sixninexiu.fragment.MessageListFragment;
import com.ixvavel.readnews.videolist.PersonalCenterFragment;
import com.ixvavel.sixninexiu.common.util.PreferencesHelper;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.ixvavel.sixninexiu.view.PropertiesConfig;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members. Request results reach callers through the callback interfaces below,
 * never as return values; only parseUserInfo and md5 return anything.
 */
public class LoginRequest {

    // 获取验证码的类型   短信注册、短信绑定、短信解绑、短信找回密码
    public enum AuthCodeType {
        /**
         * sendAuthCode uses GET for REGISTER and BINDING and POST for UNBINDING and FIND, each
         * against its own message endpoint.
         */
        REGISTER,
        BINDING,
        UNBINDING,
        FIND
    }

    /**
     * success receives a UserBase, or the string "200" from sendAuthCode. neterror receives a
     * server code other than 200 with the server's message. error receives one of this class's own
     * codes: 4400 for an empty body or one without a code field, 4130 when parsing throws
     * JSONException, and 4201 when the HTTP request itself fails.
     */
    public interface LoginCallback {
        void success(Object result);
        void neterror(int code, String netErrorMessage);
        void error(int code);
    }

    /**
     * Used only by requestUnionLogin. success3 gets the Gson-mapped bean together with the raw
     * response text. error3 gets 4201 for a rejected or failed request, and 4130 when a rejected
     * reply has no readable message.
     */
    public interface ThirdLoginCallback {
        void success3(LoginInfoBean ob, String resp);
        void neterror3(int code, String netErrorMessage);
        void error3(int code);
    }

    /**
     * Same shape as LoginCallback, for loginWithCaptcha, plus onCaptchaRequired. Parsing calls it,
     * passing this same callback instance, when the server answers code 4112; in that case no user
     * is built and success2 is not called.
     */
    public interface CaptchaLoginCallback {
        void success2(Object result);
        void neterror2(int code, String netErrorMessage);
        void error2(int code);
        void onCaptchaRequired(CaptchaLoginCallback callback);
    }

    /**
     * 第三方登录，不带昵称
     */
    public static void thirdPartyLoginWithoutNickname(String openid, String accesstoken, String source, LoginCallback callback) {
        // The empty nickname fails thirdPartyLogin's TextUtils.isEmpty check, so no nickname
        // parameter is sent at all.
        thirdPartyLogin(openid, accesstoken, source, "", callback);
    }

    /**
     * Delegates to requestUnionLogin with an empty linkId.
     */
    public static void loginWithUnion(Context context, String unionid, String
            accesstoken, String source, ThirdLoginCallback callback) {
        requestUnionLogin(context, unionid, accesstoken, source, "", callback);
    }

    /**
     * Posts device details plus the union id and access token to ApiUrls.THIRD_LOGIN_URL through a
     * freshly created NineShowHttpClient, not the shared NSHttpClient used elsewhere. Nothing is
     * saved locally and no refresh flags or events are set here; the caller gets the bean and the
     * raw JSON and does any storing itself.
     */
    public static void requestUnionLogin(Context context, String unionid, String
            accesstoken, String source, String linkId, final ThirdLoginCallback callback) {
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        // The timeout applies only to this per-call client instance.
        httpClient.setTimeout(10000);
        NSRequestParams params = new NSRequestParams();
        // The device fields come from the DeviceInfoManager singleton's deviceInfo, so that object
        // must be filled in before this method runs.
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        // Channel and subchannel are fixed strings here, whereas the other requests send
        // NineShowApplication.channel.
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk"); // 子渠道id
        // The screen size is sent as width*height of the given context, for example 1080*1920.
        params.put("screempx", NineShowApplication.getScreenWidth(context) + "*" + NineShowApplication.getScreenHeight(context));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("source", source);
        params.put("unionid", unionid);
        params.put("accesstoken", accesstoken);

        // The value parseResponse returns becomes the last argument of onSuccess or onFailure,
        // where it is cast back to LoginInfoBean.
        httpClient.postRequest(ApiUrls.THIRD_LOGIN_URL, params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object o) {
                handleUnionSuccess(statusCode, headers, rawJsonResponse, (LoginInfoBean)o);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object o) {
                handleUnionFailure(statusCode, headers, throwable, rawJsonData, (LoginInfoBean)o);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseUnionResponse(rawJsonData, isFailure);
            }

            // Maps the whole body onto LoginInfoBean with Gson. Malformed JSON is printed and
            // yields null, and handleUnionSuccess then takes its error branch.
            protected LoginInfoBean parseUnionResponse(String rawJsonData, boolean isFailure) throws Throwable {
            Gson gson = new GsonBuilder().create();
            LoginInfoBean loginInfoBean = null;
            try {
                loginInfoBean = gson.fromJson(rawJsonData, LoginInfoBean.class);
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }
                return loginInfoBean;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            public void handleUnionSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginInfoBean user) {
                // Success needs both a parsed bean and a code of 200 inside the body. An HTTP
                // success whose body carries any other code takes the else branch.
                if (user != null && user.getCode() == 200) {
                    callback.success3(user, rawJsonResponse);
                } else {
                    try {
                        // The raw text is read again with org.json only to get the message.
                        // error3(4201) is reported and the message is then shown as a toast. A
                        // body that is not JSON, or has no message field, gives error3(4130) and
                        // no toast.
                        JSONObject jsonObj = new JSONObject(rawJsonResponse);
                        String message = jsonObj.getString("message");
                        callback.error3(4201);
                        ToastUtil.show(NineShowApplication.appContext, message);
                    }catch (JSONException e){
                        callback.error3(4130);
                    }
                }
            }

            public void handleUnionFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LoginInfoBean user) {
                Log.i("LoginRequest", "用户第三方登录请求 失败");
                // Transport failures always map to 4201; the HTTP status and the body are not
                // passed on.
                callback.error3(4201);
            }

        });
    }

    /**
     * 第三方登录时调用的方法
     */
    public static void thirdPartyLogin(String openid, String accesstoken, String source, String nickname, LoginCallback callback) {
        // Third-party login against the oAuth/thirdLogin endpoint. On success, saveUser receives
        // the openid and source given here along with an empty password.
        NSHttpClient httpClient = NSHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("openid", openid);
        params.put("accesstoken", accesstoken);
        params.put("source", source);
        // Sent as "cid" only when NineShowApplication.userId is set; register, login, captcha
        // login and one-key registration follow the same rule.
        params.put("channel", NineShowApplication.channel);
        if (NineShowApplication.userId != null) {
            params.put("cid", NineShowApplication.userId);
        }
        if (!TextUtils.isEmpty(nickname)){
            params.put("nickname", nickname);
        }
        // shuMeiDeviceId is sent by every request in this class except union login and the
        // random-nickname fetch.
        params.put("shuMeiDeviceId", NineShowApplication.smDeviceId);
        // The handler's parseResponse runs before onSuccess or onFailure, and its return value
        // reaches them as the Object argument cast to UserBase.
        httpClient.postRequest("https://api.streamapp.example/oAuth/thirdLogin", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object o) {
                handleThirdPartySuccess(statusCode, headers, rawJsonResponse, (UserBase)o);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object o) {
                handleThirdPartyFailure(statusCode, headers, throwable, rawJsonData, (UserBase)o);
            }
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseThirdPartyResponse(rawJsonData, isFailure);
            }
            // These are per-handler fields. statusCode holds the body's code, not the HTTP status
            // that the handle methods receive as a parameter, and user stays null unless that code
            // was 200.
            private int statusCode;
            private UserBase user;
            protected UserBase parseThirdPartyResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogUtil.log("LoginRequest", "用户第三方登录请求 返回数据解析  ");
                if (TextUtils.isEmpty(rawJsonData)) {
                    callback.error(4400);
                }
                try {
                    JSONObject jsonObj = new JSONObject(rawJsonData);
                    // The expected reply looks like {"code":200,"data":{...}}. A body such as
                    // {"code":500,"message":"m"} calls neterror(500, "m") and returns null. A body
                    // without a code field reports 4400.
                    if (jsonObj.has("code")) {
                        statusCode = jsonObj.optInt("code");
                        if (statusCode == 200) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            user = parseUserInfo(data);
                        }
                        else{
                            callback.neterror(statusCode, jsonObj.getString("message"));
                        }
                    }
                    else {
                        callback.error(4400);
                    }
                }
                catch (JSONException e) {
                    callback.error(4130);
                }

                return user;
            }
            @Override
            public void onStart() {
                super.onStart();
            }
            public void handleThirdPartySuccess(int statusCode, Header[] headers, String rawJsonResponse, UserBase user) {
                // A null user means parsing has already reported the outcome through the callback,
                // so this branch only logs.
                if (user != null) {
                    Log.i("LoginRequest", "用户第三方登录请求  返回  UserBase对象"+user.getUid()+"::"+user.getAccountid());
                    // Clears the one-key-registration flag and sets the change-password flag, as
                    // registerAccount does. The login and captcha paths leave both untouched.
                    NineShowApplication.setOnkeyRegist(false);
                    NineShowApplication.setOnkeyRegistChangePwd(true);
                    // Stores the user before notifying the caller, so the saved account is in
                    // place when success runs.
                    NineShowApplication.userManager.saveUser(user, "", openid, source);
                    callback.success(user);
                    // These static flags make the follow, personal-centre and message list
                    // fragments reload. Every success path here that saves a user sets all three.
                    FollowListFragment.needRefresh = true;
                    PersonalCenterFragment.needRefresh = true;
                    MessageListFragment.needRefresh = true;
                    // Removes the entry keyed by this user's uid from the "game" preferences file.
                    new PreferencesHelper(NineShowApplication.appContext, "game").remove(user.getUid()+"");
                    broadcastLoginRefresh();
                    // Posted after broadcastLoginRefresh. Every EventBus post in this class passes
                    // the same 1048581 argument.
                    EventBus.getInstance().post("action_refersh_badge", 1048581, null);
                }else{
                    Log.i("LoginRequest", "用户第三方登录请求 返回  UserBase对象失败"+rawJsonResponse+"++++"+statusCode);
                }
            }
            public void handleThirdPartyFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserBase user) {
                Log.i("LoginRequest", "用户第三方登录请求 失败");
                callback.error(4201);
            }
        });

        // Tracked right after postRequest returns, for every attempt whatever its outcome. login
        // and loginWithCaptcha use the same "602" event.
        EventTracker.onEvent("602");

    }

    /**
     * 获取手机验证码接口
     * @param type 短信注册、短信绑定、短信解绑、短信找回密码
     */
    public static void sendAuthCode(String onKeyRegisterValid,AuthCodeType type, String phone, LoginCallback callback) {
        // onKeyRegisterValid is sent unchanged as validate. uid is added only when
        // NineShowApplication.currentUser is set.
        NSHttpClient httpClient = NSHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("mobile", phone);
        if(NineShowApplication.currentUser!=null)
            params.put("uid", NineShowApplication.currentUser.getUid()+"");
        params.put("shuMeiDeviceId", NineShowApplication.smDeviceId);
        params.put("validate", onKeyRegisterValid);
        // A single text handler serves all four endpoints. TextHttpResponseHandler has no parse
        // step, so the body is decoded here in onSuccess.
        TextHttpResponseHandler handler = new TextHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                LogUtil.log("phoneRegisterUser", "responseString"+rawJsonResponse);
                if (TextUtils.isEmpty(rawJsonResponse)) {
                    callback.error(4400);
                }
                try {
                    JSONObject jsonObj = new JSONObject(rawJsonResponse);
                    if (jsonObj.has("code")) {
                        int code = jsonObj.optInt("code");
                        if (code == 200) {
                            // Success passes the literal string "200" rather than a user object.
                            callback.success("200");
                        }else{
                            String message = jsonObj.getString("message");
                            callback.neterror(code,message);
                        }
                    }
                    else {
                        callback.error(4400);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    callback.error(4130);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.log("phoneRegisterUser", "onFailure");
                // HTTP failures of any of the four endpoints map to 4201.
                callback.error(4201);
            }
        };

        // Each type picks its endpoint and HTTP method. A null type matches no branch, so no
        // request is sent and the callback is never called.
        if(AuthCodeType.BINDING.equals(type)){ //验证码绑定
            httpClient.getRequest("https://api.streamapp.example/message/msgBindingSend", params, handler);
        }else if(AuthCodeType.REGISTER.equals(type)){ //短信注册
            httpClient.getRequest("https://api.streamapp.example/message/msgRegistSend", params, handler);
        }else if(AuthCodeType.UNBINDING.equals(type)){ //解绑手机
            httpClient.postRequest("https://api.streamapp.example/message/msgUnBindingSend".toString(), params, handler);
        } else if(AuthCodeType.FIND.equals(type)){ //短信找回密码
            httpClient.postRequest("https://api.streamapp.example/message/msgFindPwdSend", params, handler);
        }

    }

    /**
     * 注册用户 接口
     */
    public static void registerAccount(String loginName, final String password, String yaoqingma, final LoginCallback callback) {
        // Registers a password account. password is final because the success handler passes it to
        // saveUser together with the "nineshow" source.
        NSHttpClient httpClient = NSHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("accountname", loginName);
        params.put("password", password);
        // The invite code is sent as icode only when it is non-empty.
        if(!TextUtils.isEmpty(yaoqingma)){
            params.put("icode",yaoqingma);
        }
        params.put("channel", NineShowApplication.channel);
        if (NineShowApplication.userId != null) {
            params.put("cid", NineShowApplication.userId);
        }
        params.put("shuMeiDeviceId", NineShowApplication.smDeviceId);
        httpClient.postRequest("https://api.streamapp.example/oAuth/regLogin/register", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,Object o) {
                handleRegisterSuccess(statusCode, headers, rawJsonResponse, (UserBase)o);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,Object o) {
                handleRegisterFailure(statusCode, headers, throwable, rawJsonData, (UserBase)o);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseRegisterResponse(rawJsonData, isFailure);
            }

            // Handler-local state, as in thirdPartyLogin: the body's code and the user that is
            // built only for code 200.
            private int statusCode;
            private UserBase user;

            protected UserBase parseRegisterResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (TextUtils.isEmpty(rawJsonData)) {
                    callback.error(4400);
                }
                try {
                    JSONObject jsonObj = new JSONObject(rawJsonData);
                    if (jsonObj.has("code")) {
                        statusCode = jsonObj.optInt("code");
                        if (statusCode == 200) {

                            // 更新当天的 RC 记录
                            String RC = PropertiesConfig.getInstance().getProperty("RC");
                            if (!TextUtils.isEmpty(RC)) {
                                if (RC.substring(0, RC.length()).equals(CommonUtil.getTodayDate())) {
                                    int k=RC.charAt(RC.length());
                                    if (k < 5) {
                                        PropertiesConfig.getInstance().setProperty("RC", CommonUtil.getTodayDate()+ k + "1");
                                    }
                                } else {
                                    PropertiesConfig.getInstance().setProperty("RC", CommonUtil.getTodayDate() + "1");
                                }
                            } else {
                                PropertiesConfig.getInstance().setProperty("RC", CommonUtil.getTodayDate() + "1");
                            }

                            // The RC update above runs inside parsing, before data is read. It has
                            // therefore already happened when a missing data object ends in
                            // error(4130).
                            JSONObject data = jsonObj.getJSONObject("data");
                            user = parseUserInfo(data);
                        }else{
                            callback.neterror(statusCode, jsonObj.getString("message"));
                        }
                    }else {
                        callback.error(4400);
                    }
                }
                catch (JSONException e) {
                    callback.error(4130);
                }
                return user;
            }
            // There is no else branch, so a null user passes silently here; parsing has already
            // called the callback.
            public void handleRegisterSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserBase user) {
                if (user != null) {
                    NineShowApplication.setOnkeyRegist(false);
                    NineShowApplication.setOnkeyRegistChangePwd(true);
                    NineShowApplication.userManager.saveUser(user, password, "", "nineshow");
                    callback.success(user);
                    FollowListFragment.needRefresh = true;
                    PersonalCenterFragment.needRefresh = true;
                    MessageListFragment.needRefresh = true;
                    new PreferencesHelper(NineShowApplication.appContext, "game").remove(user.getUid()+"");
                    broadcastLoginRefresh();
                    EventBus.getInstance().post("action_refersh_badge", 1048581, null);
                }
            }
            public void handleRegisterFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,UserBase user) {
                // Every HTTP failure is reported as 4201, whatever the status.
                callback.error(4201);
            }

        });
        // Event "603" is tracked for registration attempts, right after the request is handed to
        // the client.
        EventTracker.onEvent("603");
    }

    /**
     * 登陆用户 请求
     */
    public static void login(String loginName, final String password, final LoginCallback callback) {
        // Password login. It shares its endpoint with loginWithCaptcha, which differs only by the
        // validate field and by its callback type.
        NSHttpClient httpClient = NSHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("accountname", loginName);
        params.put("password", password);
        if (NineShowApplication.userId != null) {
            params.put("cid", NineShowApplication.userId);
        }
        params.put("shuMeiDeviceId", NineShowApplication.smDeviceId);
        httpClient.postRequest("https://api.streamapp.example/oAuth/regLogin/login", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,Object o) {
                handleLoginSuccess(statusCode, headers, rawJsonResponse, (UserBase)o);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,Object o) {
                handleLoginFailure(statusCode, headers, throwable, rawJsonData, (UserBase)o);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseLoginResponse(rawJsonData, isFailure);
            }

            private int statusCode;
            private UserBase user;

            protected UserBase parseLoginResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (TextUtils.isEmpty(rawJsonData)) {
                    callback.error(4400);
                }
                try {
                    JSONObject jsonObj = new JSONObject(rawJsonData);
                    if (jsonObj.has("code")) {
                        statusCode = jsonObj.optInt("code");
                        if (statusCode == 200) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            // parseUserInfo also reloads the stored notification lists while
                            // parsing, before the caller hears of success.
                            user = parseUserInfo(data);
                        }else{
                            callback.neterror(statusCode, jsonObj.getString("message"));
                        }
                        LogUtil.log("打印登录结果"+jsonObj.getString("message"));
                    }else {
                        callback.error(4400);
                    }
                }
                catch (JSONException e) {
                    callback.error(4130);
                }
                return user;
            }

            public void handleLoginSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserBase user) {
                if (user != null) {
                    Log.i("LoginRequest", "用户登录请求 返回  UserBase对象"+user.toString() );
                    // The callback runs before saveUser here, unlike the register and third-party
                    // paths. The one-key registration flags are not touched.
                    callback.success(user);
                    NineShowApplication.userManager.saveUser(user, password, "", "nineshow");
                    FollowListFragment.needRefresh = true;
                    PersonalCenterFragment.needRefresh = true;
                    MessageListFragment.needRefresh = true;
                    new PreferencesHelper(NineShowApplication.appContext, "game").remove(user.getUid()+"");
                    broadcastLoginRefresh();
                    EventBus.getInstance().post("action_refersh_badge", 1048581, null);
                    // Only the two password-login paths go on to getRongyunToken and
                    // IMAppContext.initMsg after the shared refresh steps.
                    IMUserInfoManager.getInstans().getRongyunToken();

                    IMAppContext.getInstance().initMsg();

                }else{
                    Log.i("LoginRequest", "用户登录请求 返回  UserBase对象失败");
                }
            }

            public void handleLoginFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,UserBase user) {
                Log.i("LoginRequest", "用户登录请求 失败");
                // HTTP failures always become error(4201); the status and body are only logged.
                callback.error(4201);
            }

        });

        EventTracker.onEvent("602");

    }

    /**
     * 登陆用户 请求 带验证码
     */
    public static void loginWithCaptcha(String loginName, String password, final CaptchaLoginCallback callback,String captcha) {
        // captcha is sent as validate and is also read inside the anonymous handler for logging,
        // so it must stay effectively final.
        NSHttpClient httpClient = NSHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("accountname", loginName);
        params.put("password", password);
        if (NineShowApplication.userId != null) {
            params.put("cid", NineShowApplication.userId);
        }

        // Same parameters as login plus validate; the client adds no channel here either.
        params.put("validate", captcha);
        params.put("shuMeiDeviceId", NineShowApplication.smDeviceId);
        httpClient.postRequest("https://api.streamapp.example/oAuth/regLogin/login", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,Object o) {
                handleCaptchaLoginSuccess(statusCode, headers, rawJsonResponse, (UserBase)o);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,Object o) {
                handleCaptchaLoginFailure(statusCode, headers, throwable, rawJsonData, (UserBase)o);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseCaptchaResponse(rawJsonData, isFailure);
            }

            private int statusCode;
            private UserBase user;

            protected UserBase parseCaptchaResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogUtil.log("打印请求结果"+rawJsonData);
                if (TextUtils.isEmpty(rawJsonData)) {
                    callback.error2(4400);
                }
                try {
                    JSONObject jsonObj = new JSONObject(rawJsonData);
                    if (jsonObj.has("code")) {
                        statusCode = jsonObj.optInt("code");
                        if (statusCode == 200) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            user = parseUserInfo(data);
                        }
                        else if (statusCode == 4112) {
                            callback.onCaptchaRequired(callback);
                        }
                        else{
                            callback.neterror2(statusCode, jsonObj.getString("message"));
                        }
                        LogUtil.log("LoginRequest_A" + statusCode + jsonObj.getString("message")+captcha);
                    }else {
                        callback.error2(4400);
                    }
                }
                catch (JSONException e) {
                    callback.error2(4130);
                }
                return user;
            }

            public void handleCaptchaLoginSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserBase user) {
                if (user != null) {
                    Log.i("LoginRequest", "用户登录请求 返回  UserBase对象"+user.toString() );
                    // As in login, the caller is told before the user is saved and before the IM
                    // setup that follows.
                    callback.success2(user);
                    NineShowApplication.userManager.saveUser(user, password, "", "nineshow");
                    FollowListFragment.needRefresh = true;
                    PersonalCenterFragment.needRefresh = true;
                    MessageListFragment.needRefresh = true;
                    new PreferencesHelper(NineShowApplication.appContext, "game").remove(user.getUid()+"");
                    broadcastLoginRefresh();
                    EventBus.getInstance().post("action_refersh_badge", 1048581, null);
                    IMUserInfoManager.getInstans().getRongyunToken();

                    IMAppContext.getInstance().initMsg();

                }else{
                    Log.i("LoginRequest", "用户登录请求 返回  UserBase对象失败");
                }
            }

            public void handleCaptchaLoginFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,UserBase user) {
                Log.i("LoginRequest", "---用户登录请求 失败"+statusCode+rawJsonData);
                // HTTP failures become error2(4201), with the status and body only logged.
                callback.error2(4201);
            }

        });

        EventTracker.onEvent("602");

    }


    /**
     * 随机生成一组昵称
     * @param callback
     */
    public static void fetchRandomNickname(final LoginCallback callback) {
        // Before any request is made, the RC property is overwritten with today's date followed by
        // "1", whatever value it held.
        PropertiesConfig.getInstance().setProperty("RC", CommonUtil.getTodayDate()+ 1 + "");
        NSHttpClient httpClient = NSHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // Fetched with GET and an empty parameter set.
        httpClient.getRequest("https://api.streamapp.example/index.php/auth/getRandNickname", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,Object o) {
                handleRandomNicknameSuccess(statusCode, headers, rawJsonResponse, (UserBase)o);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,Object o) {
                handleRandomNicknameFailure(statusCode, headers, throwable, rawJsonData, (UserBase)o);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseRandomNicknameResponse(rawJsonData, isFailure);
            }

            private int statusCode;
            private UserBase user;

            protected UserBase parseRandomNicknameResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Log.i("LoginRequest", "获取一键注册帐号信息返回数据解析  ");
                if (TextUtils.isEmpty(rawJsonData)) {
                    callback.error(4400);
                }
                try {
                    JSONObject jsonObj = new JSONObject(rawJsonData);
                    if (jsonObj.has("code")) {
                        statusCode = jsonObj.optInt("code");
                        if (statusCode == 200) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            // Uses parseUserFromJson, which reads headimage instead of
                            // headimage120 and does not touch notifications or events.
                            user = parseUserFromJson(data);
                        }else{
                            callback.neterror(statusCode, jsonObj.getString("message"));
                        }
                    }else {
                        callback.error(4400);
                    }
                }
                catch (JSONException e) {
                    callback.error(4130);
                }
                return user;
            }
            public void handleRandomNicknameSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserBase user) {
                Log.i("LoginRequest", "获取一键注册帐号信息返回成功 ");
                // Only hands the user to the caller. Nothing is saved, and no refresh flags or
                // events are set on this path.
                if (user != null) {
                    Log.i("LoginRequest", "获取一键注册帐号信息返回  UserBase对象"+user.toString() );
                    callback.success(user);
                }else{
                    Log.i("LoginRequest", "获取一键注册帐号信息返回  UserBase对象失败");
                }
            }
            public void handleRandomNicknameFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,UserBase user) {
                Log.i("LoginRequest", "获取一键注册帐号信息失败");
                callback.error(4201);
            }

        });

    }


    /**
     * 一键注册
     */
    public static void oneKeyRegister(String num, String password, final LoginCallback callback) {

        // 更新当天的 RC 记录
        String RC = PropertiesConfig.getInstance().getProperty("RC");
        if (!TextUtils.isEmpty(RC)) {
            if (RC.substring(0, RC.length()).equals(CommonUtil.getTodayDate())) {
                int k=RC.charAt(RC.length());
                if (k < 5) {
                    PropertiesConfig.getInstance().setProperty("RC", CommonUtil.getTodayDate()+ k + "1");
                }
            } else {
                PropertiesConfig.getInstance().setProperty("RC", CommonUtil.getTodayDate() + "1");
            }
        } else {
            PropertiesConfig.getInstance().setProperty("RC", CommonUtil.getTodayDate() + "1");
        }

        // num needs at least two characters, because substring(2) throws otherwise. Only the part
        // after its first two characters enters the signature string.
        NSHttpClient httpClient = NSHttpClient.getInstance();
        String signString="YOUR_SIGN_KEY"+"nickname"+num.substring(2)+"headimage"+password+"sex"+1;

        NSRequestParams params = new NSRequestParams();
        // The one-argument URLEncoder.encode uses the platform's default charset.
        params.put("nickname", URLEncoder.encode(num));
        // sign is the first 10 hex digits of the MD5 of the signature string, uppercased. For
        // example, a digest starting 3f9a0c1be7 gives 3F9A0C1BE7.
        String md5Password = md5(signString).substring(0, 10).toUpperCase();
        params.put("headimage", password);
        params.put("sign", md5Password);
        params.put("channel", NineShowApplication.channel);
        if (NineShowApplication.userId != null) {
            params.put("cid", NineShowApplication.userId);
        }
        params.put("shuMeiDeviceId", NineShowApplication.smDeviceId);

        httpClient.getRequest("https://api.streamapp.example/index.php/auth/oneKeyRegist", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,Object o) {
                handleOneKeySuccess(statusCode, headers, rawJsonResponse, (UserBase)o);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,Object o) {
                handleOneKeyFailure(statusCode, headers, throwable, rawJsonData, (UserBase)o);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseOneKeyResponse(rawJsonData, isFailure);
            }

            private int statusCode;
            private UserBase user;

            protected UserBase parseOneKeyResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Log.i("LoginRequest", "一键注册 返回数据解析  ");

                if (TextUtils.isEmpty(rawJsonData)) {
                    callback.error(4400);
                }
                try {
                    JSONObject jsonObj = new JSONObject(rawJsonData);
                    if (jsonObj.has("code")) {
                        statusCode = jsonObj.optInt("code");
                        if (statusCode == 200) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            // parseUserAndCache reloads the notification lists and posts a
                            // message-centre refresh while parsing, even before onSuccess runs.
                            user = parseUserAndCache(data);
                        }else{
                            callback.neterror(statusCode, jsonObj.getString("message"));
                        }
                    }
                    else {
                        callback.error(4400);
                    }
                }
                catch (JSONException e) {
                    callback.error(4130);
                }
                return user;
            }

            public void handleOneKeySuccess(int statusCode,
                                            Header[] headers, String rawJsonResponse, UserBase user) {
                Log.i("LoginRequest", "一键注册 请求返回成功 ");

                if (user != null) {
                    // loggedIn is set directly before saving; no other success path in this class
                    // sets it.
                    NineShowApplication.userManager.loggedIn = true;
                    Log.i("LoginRequest", "一键注册 返回  UserBase对象"+user.toString() );
                    callback.success(user);
                    // saveUser gets an empty password argument. The password returned in data
                    // stays on the user object that parseUserAndCache filled in.
                    NineShowApplication.userManager.saveUser(user, "", "", "nineshow");
                    FollowListFragment.needRefresh = true;
                    PersonalCenterFragment.needRefresh = true;
                    MessageListFragment.needRefresh = true;
                    new PreferencesHelper(NineShowApplication.appContext, "game").remove(user.getUid()+"");
                    broadcastLoginRefresh();
                    EventBus.getInstance().post("action_refersh_badge", 1048581, null);
                }
                else {
                    Log.i("LoginRequest", "一键注册 返回  UserBase对象失败");
                }
            }

            public void handleOneKeyFailure(int statusCode,
                                            Header[] headers, Throwable throwable, String rawJsonData,
                                            UserBase user) {
                Log.i("LoginRequest", "一键注册 失败");
                // HTTP failures map to 4201, as in the other requests.
                callback.error(4201);
            }

        });
    }

    /**
     * 解析 JSONObject 返回 UserBase对象
     *
     * @param data
     */
    private static UserBase parseUserFromJson(JSONObject data) {
        // Missing keys fall back to 0 for optLong and optInt and to an empty string for optString,
        // so even an empty data object yields a non-null user.
        UserBase user = new UserBase();

        user.setUid(data.optLong("uid"));
        user.setUsername(data.optString("accountname"));
        user.setAccountid(data.optString("accountid"));
        user.setNickname(data.optString("nickname"));
        // The password field is copied from the response onto the user; parseUserInfo does not
        // read it.
        user.setPassword(data.optString("password"));
        user.setSex(data.optString("sex"));
        user.setAvatarUrl120(data.optString("headimage"));// 用户头像地址
        user.setToken(data.optString("token"));
        user.setMoney(data.optInt("money"));
        user.setTokencoin(data.optInt("tokencoin"));
        user.setVipId(data.optInt("vipId"));
        user.setViplevel(data.optInt("viplevel"));
        user.setCarId(data.optInt("carId")); // 座驾id
        user.setWealthlevel(data.optInt("wealthlevel")); //财富等级
        user.setmLoginCoinKey(data.optString("getLoginCoinKey"));

        // wealth is parsed only when non-empty. A non-numeric value makes Long.parseLong throw
        // NumberFormatException, which the callers' JSONException handlers do not catch.
        if(!TextUtils.isEmpty(data.optString("wealth"))){
            user.setWealth(Long.parseLong(data.optString("wealth")));  //财富
        }
        user.setCredit(data.optString("credit"));
        user.setIs_anchor(data.optInt("is_anchor"));
        user.setRid(data.optString("rid"));

        return user;
    }



    /**
     * 解析 JSONObject 返回 UserBase对象
     *
     * @param data
     */
    private static UserBase parseUserAndCache(JSONObject data) {
        // Maps the same fields as parseUserFromJson. In addition it refreshes
        // NineShowApplication's activity and anchor notification lists from NotificationStore and
        // posts a message-centre refresh event.
        UserBase user = new UserBase();
        user.setUid(data.optLong("uid"));
        user.setUsername(data.optString("accountname"));
        user.setAccountid(data.optString("accountid"));
        user.setNickname(data.optString("nickname"));
        user.setPassword(data.optString("password"));
        user.setSex(data.optString("sex"));
        user.setAvatarUrl120(data.optString("headimage"));
        user.setToken(data.optString("token"));
        user.setMoney(data.optInt("money"));
        user.setTokencoin(data.optInt("tokencoin"));
        user.setVipId(data.optInt("vipId"));
        user.setViplevel(data.optInt("viplevel"));
        user.setCarId(data.optInt("carId")); // 座驾id
        user.setWealthlevel(data.optInt("wealthlevel")); //财富等级
        user.setmLoginCoinKey(data.optString("getLoginCoinKey"));
        if(!TextUtils.isEmpty(data.optString("wealth"))){
            user.setWealth(Long.parseLong(data.optString("wealth")));   //财富
        }
        user.setCredit(data.optString("credit"));
        user.setIs_anchor(data.optInt("is_anchor"));
        user.setRid(data.optString("rid"));
        NineShowApplication.activityNotifications = NotificationStore.getInstance(NineShowApplication.appContext)
                .getActivityNotifications();

        NineShowApplication.anchorNotifications = NotificationStore.getInstance(NineShowApplication.appContext).getAnchorNotifications();
        // This event is posted from within parsing, before the caller's success callback runs.
        EventBus.getInstance().post("action_refersh_message_center", 1048581, null);
        return user;
    }

    /**
     * 解析登录返回的 JSONObject 返回 UserBase对象
     *
     * @param data
     */
    public static UserBase parseUserInfo(JSONObject data) {
        // Public, and used by the third-party, register, login and captcha parsers in this class.
        UserBase user = new UserBase();
        // isEditedPwd defaults to true when absent, while isFirstLogin defaults to false, so a
        // reply without either key reads as an edited password and not a first login.
        user.setEditedPwd(data.optBoolean("isEditedPwd", true));
        user.setFirstLogin(data.optBoolean("isFirstLogin"));

        user.setUid(data.optLong("uid"));
        user.setUsername(data.optString("accountname"));
        user.setAccountid(data.optString("accountid"));
        user.setNickname(data.optString("nickname"));
        user.setSex(data.optString("sex"));

        // The avatar comes from headimage120 here, not from headimage as in the other two parsers.
        user.setAvatarUrl120(data.optString("headimage120"));// 用户头像地址
        user.setToken(data.optString("token"));
        user.setMoney(data.optInt("money"));
        user.setTokencoin(data.optInt("tokencoin"));
        user.setVipId(data.optInt("vipId"));
        user.setViplevel(data.optInt("viplevel"));
        user.setCarId(data.optInt("carId")); // 座驾id
        user.setWealthlevel(data.optInt("wealthlevel")); //财富等级
        // phone, the stealth fields and isCert are read only by this parser.
        user.setPhone(data.optString("phone"));
        user.setmLoginCoinKey(data.optString("getLoginCoinKey"));
        user.setStealthState(data.optInt("stealthState"));
        user.setStealthDueTime(data.optLong("stealthDueTime"));

        if(!TextUtils.isEmpty(data.optString("wealth"))){
            user.setWealth(Long.parseLong(data.optString("wealth")));   //财富
        }
        user.setCredit(data.optString("credit"));
        user.setIs_anchor(data.optInt("is_anchor"));
        user.setRid(data.optString("rid"));

        user.setIsCert(data.optInt("isCert"));


        // Reloads both notification lists like parseUserAndCache, but posts no message-centre
        // event.
        NineShowApplication.activityNotifications = NotificationStore.getInstance(NineShowApplication.appContext).getActivityNotifications();

        NineShowApplication.anchorNotifications = NotificationStore.getInstance(NineShowApplication.appContext).getAnchorNotifications();
        return user;
    }

    /**
     * Returns the lowercase hex MD5 of the string, or an empty string if MD5 cannot be obtained.
     * Each char is cast to a byte, keeping only its low 8 bits, so the result matches a byte-wise
     * MD5 only for characters up to 255.
     */
    public static String md5(String password) {
        MessageDigest digest = null;
        char[] chars = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        chars = password.toCharArray();
        byte[] bt = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bt[i] = (byte)chars[i];
        }
        byte[] md = digest.digest(bt);
        StringBuffer sb = new StringBuffer();
        int val = 0;
        for (int i = 0; i < md.length; i++) {
            // Masking with 255 turns the signed byte into 0 to 255; for example -1 becomes 255 and
            // prints "ff". Values below 16 get a leading zero, so 10 prints "0a", and each of the
            // 16 bytes gives exactly two digits, 32 in all.
            val = (int)md[i] & 255;
            if (val < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }



    /**
     * Posts the "com.nineshow.login" event with a Bundle whose isFresh is true. Every success path
     * that saves a user calls it after setting the fragment flags and removing the game
     * preference.
     */
    public static void broadcastLoginRefresh() {
        // 通知登录状态刷新
        Bundle bundle =new Bundle();
        bundle.putBoolean("isFresh",true);
        EventBus.getInstance().post("com.nineshow.login", 1048581, bundle);
    }

}
