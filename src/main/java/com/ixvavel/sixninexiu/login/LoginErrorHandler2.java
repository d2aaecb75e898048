package com.ixvavel.sixninexiu.login;

import android.app.Activity;
import android.content.Intent;

import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;

import org.json.JSONObject;

/**
 * Reads an answer the profile refresh could not parse: a refused token (4301, 4302, 4303) signs
 * the user out and opens the sign-in; any other code shows the server's message.
 */
public class LoginErrorHandler2 {

    public void handleResponse(Activity activity, String rawJson) {
        try {
            JSONObject answer = new JSONObject(rawJson);
            // optInt gives 0 when "code" is missing or not a number. Such an answer takes the last
            // branch and shows its message, which may be empty.
            int code = answer.optInt("code");
            if (code == 4301 || code == 4302 || code == 4303) {
                // The sign-out runs before the sign-in screen is started, and the current activity
                // is left open.
                CommonUtil.clearLoginInfo();
                IMUserInfoManager.getInstans().quit();
                ToastUtil.show(activity, answer.optString("message", "登录已失效，请重新登录"));
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else if (code != 200) {
                ToastUtil.show(activity, answer.optString("message"));
            }
        } catch (Exception e) {
            ToastUtil.show(activity, "用户信息异常");
        }
    }
}
