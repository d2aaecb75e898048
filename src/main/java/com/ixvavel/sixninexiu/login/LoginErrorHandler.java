package com.ixvavel.sixninexiu.login;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.common.util.ToastUtil;

/**
 * Shows a sign-in failure: the server's message when there is one, else the text for the code
 * that the sign-in requests report (4201 no answer, 4400 empty answer, 4130 unreadable answer,
 * 4112 captcha not passed; 4601-4603 from AccountValidator).
 */
public class LoginErrorHandler {

    public static void showError(Activity activity, int code) {
        showError(activity, code, null);
    }

    public static void showError(Activity activity, int code, String message) {
        // Callbacks can arrive after the screen has closed or is closing. In that case nothing is
        // shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A non-empty server message wins over the code's text. A null or empty message falls back
        // to messageFor.
        ToastUtil.show(activity, TextUtils.isEmpty(message) ? messageFor(code) : message);
    }

    static String messageFor(int code) {
        switch (code) {
            case 4201:
                return "网络连接失败，请检查网络后重试";
            case 4400:
                return "服务器没有返回数据，请重试";
            case 4130:
                return "数据解析异常，请重试";
            case 4112:
                return "请完成安全验证后再登录";
            case 4601:
                return "请输入账号";
            case 4602:
                return "请输入密码";
            case 4603:
                return "密码不能少于6位";
            // Unknown codes still show their number. For example, 500 shows the default text with
            // "500" in parentheses.
            default:
                return "登录失败（" + code + "）";
        }
    }
}
