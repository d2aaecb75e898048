package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixvavel.readnews.BuildConfig;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the news backend whether a newer release of the app exists. A newer one is offered in a
 * dialog whose "update" starts the download service (UpdateApkService) with its address.
 */
public class AppStartupChecker {

    /**
     * Built on the news half's ApiUrls.BASE_HOST.
     */
    static final String CHECK_VERSION_URL = ApiUrls.BASE_HOST + "version/version/check";
    /**
     * The service is started by its class name, so renaming or moving it breaks the update button
     * at run time, not at compile time.
     */
    static final String UPDATE_SERVICE = "com.ixvavel.sixninexiu.service.UpdateApkService";

    public interface Callback {
        void onChecked(boolean hasNewVersion);
    }

    private static AppStartupChecker instance;

    public static synchronized AppStartupChecker getInstance() {
        if (instance == null) {
            instance = new AppStartupChecker();
        }
        return instance;
    }

    /** The check at the start: a newer release is offered; up to date, only a manual check says so. */
    public void check(Activity activity, boolean manual, Callback callback) {
        // A manual check is not silent: it also reports "up to date".
        checkUpdate(activity, !manual, callback);
    }

    /** silent: say nothing when the app is up to date. callback may be null. */
    public void checkUpdate(final Activity activity, final boolean silent, final Callback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("appver", BuildConfig.VERSION_NAME);
        params.put("versioncode", BuildConfig.VERSION_CODE);
        NineShowHttpClient.create().postRequest(CHECK_VERSION_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(response);
                    // An update needs code 200 and data.update equal to 1. A code-200 reply
                    // without data throws here and counts as no update, as does any unreadable
                    // reply.
                    if (json.optInt("code") == 200 && json.getJSONObject("data").optInt("update") == 1) {
                        data = json.getJSONObject("data");
                    }
                } catch (JSONException e) {
                    LogUtil.e("update check: " + e);
                }
                // This is checked after parsing. A closed screen gets no dialog and no toast, and
                // the callback is not called either.
                if (activity.isFinishing()) {
                    return;
                }
                if (data != null) {
                    offer(activity, data);
                } else if (!silent) {
                    ToastUtil.show(activity, "当前已是最新版本");
                }
                if (callback != null) {
                    callback.onChecked(data != null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // The callback is never called on failure.
                if (!silent && !activity.isFinishing()) {
                    ToastUtil.show(activity, "检查更新失败，请检查网络");
                }
            }
        });
    }

    private void offer(final Activity activity, final JSONObject release) {
        final String versionName = release.optString("version_name");
        // "以后再说" only closes the dialog; nothing is remembered.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(release.optString("content"))
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent().setClassName(activity, UPDATE_SERVICE);
                        intent.putExtra("Key_App_Name", activity.getString(R.string.app_name));
                        // An absent "url" in the reply is passed as "" (optString).
                        intent.putExtra("Key_Down_Url", release.optString("url"));
                        intent.putExtra("version_name", versionName);
                        activity.startService(intent);
                    }
                })
                .show();
    }
}
