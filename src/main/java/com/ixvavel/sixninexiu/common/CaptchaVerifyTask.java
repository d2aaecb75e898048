package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.netease.nis.captcha.Captcha;

/**
 * Runs a NetEase captcha: checks its settings off the main thread (checkFrontEnd), then starts
 * the verification (Validate), whose outcome goes to the captcha's listener.
 */
public class CaptchaVerifyTask extends AsyncTask<Void, Void, Boolean> {

    private final Captcha captcha;
    private final Context context;

    /** context shows the settings error; it may be null. */
    public CaptchaVerifyTask(Captcha captcha, Context context) {
        this.captcha = captcha;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return captcha.checkFrontEnd();
    }

    @Override
    protected void onPostExecute(Boolean ready) {
        if (ready) {
            captcha.Validate();
        } else if (context != null) {
            ToastUtil.show(context, "验证码参数设置错误，请检查配置");
        }
    }
}
