/*
 * Fetches an access token from the server by posting device and app details, then stores the token
 * and broadcasts it. requestAccessToken builds the form parameters and posts them with a fresh
 * NineShowHttpClient. The anonymous handler's parseResponse turns the body into an AccessTokenBean
 * with Gson, and the library hands that bean to onSuccess or onFailure. When the response carries
 * a data section, its token goes to preferences, to NineShowApplication.accessToken and to every
 * AccessTokenListener. Otherwise any server message is shown as a toast, and transport failures
 * are only logged.
 */
package com.ixvavel.readnews.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.listener.AccessTokenListeners;
import com.ixvavel.readnews.net.bean.AccessTokenBean;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

public class AccessTokenRequest {
    public static void requestAccessToken(final Context context) {
        NineShowHttpClient client = NineShowHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());//设备MID
        params.put("imei", NineShowApplication.imei);//手机imei码
        params.put("channel", "aidukk");//渠道码
        params.put("subchannel", "aidukk");//子渠道码
        // Resolution is sent as width*height; for example, a width of 1080 and a height of 1920
        // give "1080*1920".
        params.put("screempx", NineShowApplication.getScreenWidth(context)+"*"+ NineShowApplication.getScreenHeight(context));//屏幕分辨率 宽*高
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());//安卓版本
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());//手机型号
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());//发包版本
        params.put("nettype", CommonUtil.getNetworkType());//网络类型

        // The request runs asynchronously, so the handler callbacks below fire later; context is
        // captured for the toast in handleSuccess.
        client.postRequest(ApiUrls.ACCESS_TOKEN_URL, params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
                handleFailure(statusCode, headers, throwable, rawJsonData, (AccessTokenBean) response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                handleSuccess(statusCode, headers, rawJsonResponse, (AccessTokenBean) response);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBean(rawJsonData, isFailure);
            }
            @Override
            public void onStart() {
                super.onStart();
            }

            // Returns null instead of throwing when the body is not valid JSON, so onSuccess can
            // receive a null bean, which the null check in handleSuccess covers. The same parsing
            // is used for success and failure bodies.
            protected AccessTokenBean parseBean(String rawJsonData, boolean isFailure) throws Throwable {
                AccessTokenBean tokenBean = null;
                Gson gson = new GsonBuilder().create();

                try {
                    tokenBean = gson.fromJson(rawJsonData, AccessTokenBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                return tokenBean;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, AccessTokenBean response) {
                // Only a non-null data section counts as success. The token is written to
                // preferences and to the static field before listeners are told.
                if (response != null && response.getData() != null) {
                    AppConfigPrefs.getInstance().setAccessToken(response.getData().getToken());
                    NineShowApplication.accessToken = response.getData().getToken();
                    AccessTokenListeners.getInstance().notifyAccessTokenChanged(response.getData().getToken());
                } else {

                    // Parses the raw body a second time only to show the server's message. If the
                    // first parse failed on bad JSON, this one fails the same way and no toast
                    // appears.
                    Gson gson = new GsonBuilder().create();
                    try {
                        AccessTokenBean  bean  = gson.fromJson(rawJsonResponse, AccessTokenBean.class);
                        if (bean != null) {
                            ToastUtil.show(context, bean.getMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                      AccessTokenBean response) {
                // On failure this only logs, so no token is stored and no listener is notified.
                Log.i("LoginRequest", "用户第三方登录请求 失败");
            }
        });
    }
}
