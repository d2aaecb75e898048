/*
 * Shows the account binding screen with the signed-in user's phone number partly masked, and
 * routes clicks from the back icon and the change-phone entry. setContentView inflates the layout,
 * initView looks up the views and registers this activity as their click listener, and initData
 * fits the title bar and writes the masked number.
 */
package com.ixvavel.readnews.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.bean.LoginInfoBean;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rv_tilte;
    private TextView tv_phonenumber;

    @Override
    protected void setContentView() {
        setContentView(R.layout.newsbindaccount_activity);
        initView();
        initData();
    }

    private void initView() {
        rv_tilte = (RelativeLayout) findViewById(R.id.bindaccount_rv_tilte);
        ImageView iv_back = (ImageView) findViewById(R.id.bindaccount_iv_back);
        iv_back.setOnClickListener(this);
        tv_phonenumber = (TextView) findViewById(R.id.bindaccount_tv_phonenumber);
        TextView tv_changephonenumber = (TextView) findViewById(R.id.bindaccount_tv_changephonenumber);
        tv_changephonenumber.setOnClickListener(this);
        TextView tv_bindweixn = (TextView) findViewById(R.id.bindaccount_tv_bindweixn);
        tv_bindweixn.setOnClickListener(this);
        TextView tv_bindqq = (TextView) findViewById(R.id.bindaccount_tv_bindqq);
        tv_bindqq.setOnClickListener(this);


    }

    private void initData() {
        // Uses the title bar found in initView, so initView must run first.
        StatusBarHelper.fitTitleBar(this, rv_tilte);
        LoginInfoBean infoBean = NineShowApplication.loginInfo;
        StringBuffer buffer = new StringBuffer();
        // Keeps the first three and last four digits of the stored mobile, so "12345678901"
        // becomes "123****8901"; loginInfo must be set with data, and the number must have at
        // least 11 characters or substring throws.
        buffer.append(infoBean.getData().getMobile().substring(0, 3));
        buffer.append("****");
        buffer.append(infoBean.getData().getMobile().substring(7, 11));
        tv_phonenumber.setText(buffer.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindaccount_iv_back:
                finish();
                break;
            case R.id.bindaccount_tv_changephonenumber:
                startActivityForResult(new Intent(BindAccountActivity.this, ChangePhoneActivity.class), 300);
                break;

            default:
                break;
        }
    }
}
