package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

/**
 * Stand-in for Umeng's share and sign-in SDK (a sign-in service, not rebuilt): one instance, and
 * the activity results that the real SDK would read are ignored. No platform SDK is linked to this
 * build, so an authorization or profile request reports an error: that the platform's app is not
 * installed (the real SDK's answer when the app is missing) or, when it is, that this build can't
 * reach it. Listeners are called on the main thread.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Whether the app that serves the platform is installed on the device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return isInstalled(activity, platform);
    }

    static boolean isInstalled(Context context, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(appPackage(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the platform for an authorization: reported as an error, see the class comment. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        reportUnavailable(activity, platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    /** Asks the platform for the user's profile: reported as an error, see the class comment. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        reportUnavailable(activity, platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /** Forgets the platform's authorization; none is ever kept, so this completes at once. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, Collections.<String, String>emptyMap());
            }
        });
    }

    private static void reportUnavailable(Activity activity, final SHARE_MEDIA platform, final int action,
            final UMAuthListener listener) {
        final String message = unavailableMessage(activity, platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, action, new Throwable(message));
            }
        });
    }

    /** The message an error carries: the platform's app is missing, or this build can't reach it. */
    static String unavailableMessage(Context context, SHARE_MEDIA platform) {
        if (!isInstalled(context, platform)) {
            return "没有安装" + appName(platform) + "客户端";
        }
        return "此版本不支持" + appName(platform);
    }

    private static String appPackage(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            default:
                return "com.sina.weibo";
        }
    }

    private static String appName(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "微信";
            case QQ:
            case QZONE:
                return "QQ";
            default:
                return "新浪微博";
        }
    }
}
