package com.ixvavel.sixninexiu.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixvavel.sixninexiu.common.util.ToastUtil;

/**
 * Stand-in for the Baidu account sign-in (Baidu's SDK is not linked to this build): a sign-in
 * reports that Baidu can't be reached from this version and closes the caller's waiting dialog
 * (dialogDismiss), as the real helper does when the user backs out of Baidu's page.
 */
public class BaiduLoginHelper {

    /** What the caller gets from a Baidu sign-in. */
    public interface BaiduLoginCallback {
        void baiduLoginCallBack(String baiduId, String accessToken, String platform, String extra);

        void dialogDismiss();
    }

    private static BaiduLoginHelper instance;
    private Activity activity;

    /**
     * There is one shared instance. Each call replaces its activity, so login() uses the activity
     * from the latest getInstance call.
     */
    public static synchronized BaiduLoginHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new BaiduLoginHelper();
        }
        instance.activity = activity;
        return instance;
    }

    public void login(final BaiduLoginCallback callback) {
        // The activity is captured now, so a getInstance call before the post runs does not change
        // where the toast shows.
        final Activity host = activity;
        // The result always arrives later on the main thread, after login() has returned, even
        // when login() is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(host, "此版本不支持百度登录");
                callback.dialogDismiss();
            }
        });
    }
}
