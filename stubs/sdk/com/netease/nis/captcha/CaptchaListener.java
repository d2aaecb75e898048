package com.netease.nis.captcha;

/**
 * Stand-in for the NetEase Yidun captcha SDK (not the real library): the outcome of a captcha,
 * reported on the main thread. A passed captcha is {@code onValidate("true", token, message)}.
 */
public interface CaptchaListener {

    void onValidate(String result, String validate, String message);

    void onCancel();

    void onError(String message);

    void onReady(boolean ready);

    void closeWindow();
}
