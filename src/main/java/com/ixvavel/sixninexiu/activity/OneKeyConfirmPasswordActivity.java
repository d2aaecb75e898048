package com.ixvavel.sixninexiu.activity;

import android.view.View;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;

/**
 * Shown after a first one-key sign-in whose password was made by the server: the account name
 * and password to keep (the user's password as the sign-in saved it).
 */
public class OneKeyConfirmPasswordActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.ns_onekey_password_activity);
        ((TextView) findViewById(R.id.title)).setText("账号信息");
        // With no signed-in user the account line stays empty.
        String account = NineShowApplication.currentUser == null ? "" : NineShowApplication.currentUser.getUsername();
        // Shown as the sign-in saved it; null shows as an empty line.
        String password = NineShowApplication.userManager.getPassword();
        ((TextView) findViewById(R.id.onekey_account)).setText("账号：" + account);
        ((TextView) findViewById(R.id.onekey_password)).setText("密码：" + (password == null ? "" : password));
        // Both the back button and the confirm button only close the screen.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.left_btn).setOnClickListener(close);
        findViewById(R.id.onekey_confirm).setOnClickListener(close);
    }
}
