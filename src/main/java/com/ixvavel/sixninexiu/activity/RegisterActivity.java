package com.ixvavel.sixninexiu.activity;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.login.LoginErrorHandler;
import com.ixvavel.sixninexiu.login.LoginRequest;

/**
 * The live-show account's register (extra "type" 1: account, password and an optional invite
 * code; a success signs the new account in and answers result 20) and find-password (type 2: the
 * bound phone gets a code by SMS) screen.
 */
public class RegisterActivity extends BaseActivity {

    private int type;

    @Override
    protected void setContentView() {
        setContentView(R.layout.ns_register_activity);
        // A missing "type" means register; any value other than 2 acts as register.
        type = getIntent().getIntExtra("type", 1);
        final EditText account = (EditText) findViewById(R.id.register_account);
        final EditText password = (EditText) findViewById(R.id.register_password);
        final EditText invite = (EditText) findViewById(R.id.register_invite);
        TextView submit = (TextView) findViewById(R.id.register_submit);
        ((TextView) findViewById(R.id.title)).setText(type == 2 ? "找回密码" : "注册");
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Find-password reuses the register layout: the account field takes the phone, the
        // password row is hidden.
        if (type == 2) {
            account.setHint("绑定的手机号");
            ((LinearLayout) password.getParent()).setVisibility(View.GONE);
            submit.setText("获取验证码");
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are trimmed before they are sent.
                String name = account.getText().toString().trim();
                if (type == 2) {
                    LoginRequest.sendAuthCode(null, LoginRequest.AuthCodeType.FIND, name, callback("验证码已发送"));
                } else {
                    LoginRequest.registerAccount(name, password.getText().toString().trim(),
                            invite.getText().toString().trim(), callback("注册成功"));
                }
            }
        });
    }

    /**
     * One callback serves both modes; done is the toast shown on success.
     */
    private LoginRequest.LoginCallback callback(final String done) {
        return new LoginRequest.LoginCallback() {
            @Override
            public void success(Object result) {
                ToastUtil.show(RegisterActivity.this, done);
                // Register closes with result 20; find-password only toasts and stays open after
                // the code is sent.
                if (type != 2) {
                    setResult(20);
                    finish();
                }
            }

            @Override
            public void neterror(int code, String message) {
                // Both error paths leave the screen open so the user can retry.
                LoginErrorHandler.showError(RegisterActivity.this, code, message);
            }

            @Override
            public void error(int code) {
                LoginErrorHandler.showError(RegisterActivity.this, code);
            }
        };
    }
}
