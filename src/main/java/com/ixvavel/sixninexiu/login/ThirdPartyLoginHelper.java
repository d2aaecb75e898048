package com.ixvavel.sixninexiu.login;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Sign-in with QQ, WeChat or Sina through Umeng: authorizes, reads the platform's account and
 * hands its id, access token and source name ("qq", "weixin", "sina") to the listener.
 */
public class ThirdPartyLoginHelper {

    public interface ThirdPartyLoginListener {
        void wxLoginCallBack(String openId, String accessToken, String source);

        void sinaCallBack(String openId, String accessToken, String source);

        void qqCallBack(String openId, String accessToken, String source);

        /** The sign-in did not finish; msg says why, or is empty when the user cancelled. */
        void onCancel(String msg);
    }

    public static void startLogin(final UMShareAPI api, final Activity activity, SHARE_MEDIA platform,
            final ThirdPartyLoginListener listener) {
        // This works in two steps: authorize, then read the account. The id and token come from
        // the second step's map, not from the authorization data.
        api.doOauthVerify(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                api.getPlatformInfo(activity, platform, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> info) {
                        // Missing "uid" or "accessToken" keys are passed on as null.
                        String uid = info.get("uid");
                        String token = info.get("accessToken");
                        if (platform == SHARE_MEDIA.QQ) {
                            listener.qqCallBack(uid, token, "qq");
                        } else if (platform == SHARE_MEDIA.WEIXIN) {
                            listener.wxLoginCallBack(uid, token, "weixin");
                        } else {
                            listener.sinaCallBack(uid, token, "sina");
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        // Errors in either step go to onCancel with the throwable's message, which
                        // can be null. Only a user cancel passes "".
                        listener.onCancel(t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        listener.onCancel("");
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                listener.onCancel(t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                listener.onCancel("");
            }
        });
    }
}
