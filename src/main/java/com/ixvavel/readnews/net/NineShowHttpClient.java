/*
 * Wraps loopj's AsyncHttpClient so requests follow any system proxy and share a few request
 * helpers, and supplies a cached device id. create returns a new client on each call, and the
 * request helpers pass a null Context to the library's get and post. getDeviceToken looks for the
 * id in a static field, then in preferences, and generates one through SmAntiFraud only when both
 * are empty.
 */
package com.ixvavel.readnews.net;

import android.net.Proxy;
import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.qiniu.android.utils.StringUtils;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;

public class NineShowHttpClient extends AsyncHttpClient {
    public static NineShowHttpClient instance;

    public NineShowHttpClient() {
        // false leaves fixNoHttpResponseException off, so the library's default SSL socket factory
        // is used; 80 and 443 are the HTTP and HTTPS ports.
        super(false, 80, 443);

        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();
        // A proxy is set only when the platform reports both a non-blank host and a positive port,
        // so a port of -1 leaves requests direct.
        if (!StringUtils.isBlank(proxyHost) && proxyPort > 0) {
            setProxy(proxyHost, proxyPort);
        }
    }

    /**
     * 创建默认客户端
     *
     * @return 客户端实例
     */
    public static NineShowHttpClient create() {

        return new NineShowHttpClient();
    }


    /**
     * get请求
     */
    public RequestHandle getRequest(String url, NSRequestParams params, ResponseHandlerInterface responseHandler) {

        // A null params object becomes an empty one, so the call still sends a plain GET to url.
        if (params == null) {
            params = new NSRequestParams();
        }
        return super.get(null, url, params, responseHandler);
    }

    /**
     * post请求
     */
    public RequestHandle postRequest(String url, NSRequestParams params, ResponseHandlerInterface responseHandler) {

        return super.post(null, url, params, responseHandler);
    }

    /**
     * post json请求
     */
    public RequestHandle postJsonRequest(String url, String params, ResponseHandlerInterface responseHandler) {
        ByteArrayEntity postEntity = null;
        try {
            postEntity = new ByteArrayEntity(params.getBytes("UTF-8"));
            postEntity.setContentType(new BasicHeader("Content-Type","application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return super.post(null, url, postEntity, "application/json", responseHandler);
    }

    /**
     * 获取sm deviceId
     * @return 缓存或新生成的 deviceId
     */
    public static String getDeviceToken() {
        final SmAntiFraud.SmOption deviceData;
        String sm_deviceId;
        // For example, after a restart the static field is empty but preferences still hold the
        // id, so no new id is generated.
        if (TextUtils.isEmpty(NineShowApplication.smDeviceId)) {
            sm_deviceId = AppConfigPrefs.getInstance().getSmDeviceId();
            if (TextUtils.isEmpty(sm_deviceId)){
                deviceData = new SmAntiFraud.SmOption();
                deviceData.setOrganization(NineShowApplication.smOrganization);
                // The SDK is created with the organisation before getDeviceId is asked. The new id
                // is then cached in the static field and in preferences for later calls.
                SmAntiFraud.create(NineShowApplication.appContext, deviceData);
                NineShowApplication.smDeviceId = SmAntiFraud.getDeviceId();
                sm_deviceId = NineShowApplication.smDeviceId;
                AppConfigPrefs.getInstance().setSmDeviceId(SmAntiFraud.getDeviceId());

            }

        }else {
            sm_deviceId = NineShowApplication.smDeviceId;
        }
        return sm_deviceId;
    }
}
