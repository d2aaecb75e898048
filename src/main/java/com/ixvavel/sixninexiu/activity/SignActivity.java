package com.ixvavel.sixninexiu.activity;

import android.view.View;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.common.util.SignInfoManager;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

/**
 * The daily sign-in prompt: the days signed in a row (extra "SignCellInfo") and a button that
 * signs today in.
 */
public class SignActivity extends BaseActivity {

    private TextView days;
    private TextView sign;

    @Override
    protected void setContentView() {
        setContentView(R.layout.ns_sign_activity);
        days = (TextView) findViewById(R.id.sign_days);
        sign = (TextView) findViewById(R.id.sign_button);
        // A missing "SignCellInfo" shows 0 days and an enabled button.
        show((SignInfoNew.DataBean) getIntent().getSerializableExtra("SignCellInfo"));
        findViewById(R.id.sign_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send a second sign-in while one is
                // pending.
                sign.setEnabled(false);
                SignInfoManager.getInstance().sign(new SignInfoManager.SignInfoCallback() {
                    @Override
                    public void onSuccess(SignInfoNew data) {
                        // The user's saved sign data is updated so other screens read the new
                        // state.
                        if (NineShowApplication.currentUser != null) {
                            NineShowApplication.currentUser.mSignDataNew = data.data;
                        }
                        // show() sets the button from the returned status, so it stays off when
                        // today is signed.
                        show(data.data);
                        ToastUtil.show(SignActivity.this, "签到成功");
                    }

                    @Override
                    public void onFailure() {
                        // Re-enabled only on failure, so the user can try again.
                        sign.setEnabled(true);
                        ToastUtil.show(SignActivity.this, "签到失败，请重试");
                    }
                });
            }
        });
    }

    private void show(SignInfoNew.DataBean info) {
        int signed = info == null ? 0 : info.getSignDays();
        days.setText("已连续签到 " + signed + " 天");
        // Sign status 1 means today is already signed; the button then stays off.
        boolean done = info != null && info.getSignStatus() == 1;
        sign.setEnabled(!done);
        sign.setText(done ? "今日已签到" : "签到");
    }
}
