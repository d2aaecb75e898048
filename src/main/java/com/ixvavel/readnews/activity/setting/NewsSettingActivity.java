/*
 * Builds the news settings screen: it wires the rows and labels of the layout to one click
 * handler, fills them from the stored news preferences and the device info, and reacts to taps.
 * The state is read and written through the AppConfigPrefs singleton and the static
 * NineShowApplication.loginInfo, whose null value means no user is signed in. setContentView must
 * inflate the layout before initView looks up views, and initView must run before initData, which
 * dereferences the fields it assigns. Taps open dialogs whose confirm callbacks write the chosen
 * mode back to preferences, or start login, account and about screens.
 */
package com.ixvavel.readnews.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.listener.LoginListeners;
import com.ixvavel.readnews.listener.PairListeners;
import com.ixvavel.readnews.newslogin.NewsLoginByCodeActivity;
import com.ixvavel.readnews.widget.dialog.NewsAutoPlayDialog;
import com.ixvavel.readnews.widget.dialog.NewsTextSizeSettingDialog;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.util.AppStartupChecker;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.view.MyToggleButton;

//新闻设置
public class NewsSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Labels filled by initView; several also act as click targets that lead to the same action as
     * their surrounding row.
     */
    private TextView tv_title, tv_textmode,tv_autoplaymode, tv_currentnumber,tv_textsize, tv_autoplay, tv_aboutaidu,
            rv_loginout, tv_editinformation, tv_bindaccount,tv_checkupdate;
    /**
     * Toggles mirroring the stored news push and beep flags, which they write back when switched.
     */
    private MyToggleButton tobtn_push, tobtn_beep;

    /**
     * Hook called by BaseActivity; the layout has to be inflated first, because the findViewById
     * calls in initView return null without it.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.readnewssetting_activity);
        initView();
        initData();
    }

    private void initView() {
        tv_title = findViewById(R.id.newssetting_tv_title);

        findViewById(R.id.newssetting_iv_back).setOnClickListener(this);
        findViewById(R.id.newssetting_rv_editinformation).setOnClickListener(this);
        tv_editinformation=findViewById(R.id.newssetting_tv_editinformation);
        tv_editinformation.setOnClickListener(this);

        findViewById(R.id.newssetting_rv_bindaccount).setOnClickListener(this);
        tv_bindaccount=findViewById(R.id.newssetting_tv_bindaccount);
        tv_bindaccount.setOnClickListener(this);

        //夜间模式
        findViewById(R.id.newssetting_rv_dayandnightmode).setOnClickListener(this);
        findViewById(R.id.newssetting_tv_dayandnightmode).setOnClickListener(this);

        findViewById(R.id.newssetting_rv_textsize).setOnClickListener(this);
        tv_textsize = findViewById(R.id.newssetting_tv_textsize);
        tv_textmode = findViewById(R.id.newssetting_tv_textmode);
        tv_textsize.setOnClickListener(this);


        //push
        tobtn_push = findViewById(R.id.newssetting_tobtn_push);
        tobtn_beep = findViewById(R.id.newssetting_tobtn_beep);


        // The auto-play row is held in a local variable because only its click listener is needed
        // after setup.
        RelativeLayout newssetting_rv_autoplay = findViewById(R.id.newssetting_rv_autoplay);
        newssetting_rv_autoplay.setOnClickListener(this);
        tv_autoplay = findViewById(R.id.newssetting_tv_autoplay);
        tv_autoplay.setOnClickListener(this);
        tv_autoplaymode=findViewById(R.id.newssetting_tv_autoplaymode);
        newssetting_rv_autoplay.setOnClickListener(this);



        findViewById(R.id.newssetting_rv_checkupdate).setOnClickListener(this);
        tv_currentnumber = findViewById(R.id.newssetting_tv_currentnumber);
        tv_currentnumber.setOnClickListener(this);


        RelativeLayout newssetting_rv_aboutaidu = findViewById(R.id.newssetting_rv_aboutaidu);
        tv_aboutaidu = findViewById(R.id.newssetting_tv_aboutaidu);
        tv_checkupdate=findViewById(R.id.newssetting_tv_checkupdate);
        rv_loginout = findViewById(R.id.newssetting_rv_loginout);
        rv_loginout.setOnClickListener(this);
        newssetting_rv_aboutaidu.setOnClickListener(this);

    }

    /**
     * Loads the saved settings into the views and attaches the listeners that persist later
     * changes.
     */
    private void initData() {
        boolean isnewspush = AppConfigPrefs.getInstance().isNewsPush();
        boolean isnewsbeep = AppConfigPrefs.getInstance().isNewsBeep();
        tobtn_push.setStatus(isnewspush);
        tobtn_beep.setStatus(isnewsbeep);

        // Maps the stored size code to a label, for example 1 gives "小" and 4 gives "特大"; any code
        // outside 1 to 4 falls back to "标准", the same label as code 2.
        int textSize = AppConfigPrefs.getInstance().getNewsTextSize();
        if (textSize == 1) {
            tv_textmode.setText("小");
        } else if (textSize == 2) {
            tv_textmode.setText("标准");
        } else if (textSize == 3) {
            tv_textmode.setText("大");
        } else if (textSize == 4) {
            tv_textmode.setText("特大");
        }else{
            tv_textmode.setText("标准");
        }

        // The current-number row shows the device mid, and tapping it runs the same update check
        // as the check-update row.
        String deviceNumber = DeviceInfoManager.getInstance().deviceInfo.getMid();
        tv_currentnumber.setText(deviceNumber);

        //新闻自动播放
        int newsPlayMode = AppConfigPrefs.getInstance().getNewsAutoPlay();
        // Codes 1 and 2 select the network labels; 3 and every other value show "从不".
        if (newsPlayMode == 1) {
            tv_autoplaymode.setText("WI-FI网络+4G");
        } else if (newsPlayMode == 2) {
            tv_autoplaymode.setText("仅WI-FI网络");
        } else if (newsPlayMode == 3) {
            tv_autoplaymode.setText("从不");
        }else{
            tv_autoplaymode.setText("从不");
        }


        // These listeners are attached after setStatus above, so the initial state is not passed
        // to them; only changes made from then on are written to preferences.
        tobtn_push.setOnToggleStateChangeListener(new MyToggleButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(boolean isOn) {
                AppConfigPrefs.getInstance().setNewsPush(isOn);
            }
        });
        tobtn_beep.setOnToggleStateChangeListener(new MyToggleButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(boolean isOn) {
                AppConfigPrefs.getInstance().setNewsBeep(isOn);
            }
        });
        // With no signed-in user the logout row is hidden, so it can only be tapped while
        // loginInfo is set.
        if (NineShowApplication.loginInfo == null) {
            rv_loginout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The row and its label share a case in most groups, so a tap on either one does the same
        // thing.
        switch (v.getId()) {
            case R.id.newssetting_iv_back:
                finish();
                break;
            case R.id.newssetting_rv_aboutaidu://关于
                startActivity(new Intent(NewsSettingActivity.this, AboutNewsActivity.class));
                break;
            case R.id.newssetting_tv_autoplay://新闻自动播放
            case R.id.newssetting_rv_autoplay:
            case R.id.newssetting_tv_autoplaymode:
                // The dialog's confirm callback passes the chosen mode both to the PairListeners
                // subscribers and to preferences; the label shown on this screen is filled only in
                // initData.
                NewsAutoPlayDialog autoPlayDialog = new NewsAutoPlayDialog(NewsSettingActivity.this) {
                    @Override
                    public void doConfirm(int mode) {
                        PairListeners.getInstance().notifyPairChanged(0,mode);
                        AppConfigPrefs.getInstance().setNewsAutoPlay(mode);
                    }
                };
                autoPlayDialog.show();
                break;
            case R.id.newssetting_rv_bindaccount://绑定账号
            case R.id.newssetting_tv_bindaccount:
                // Binding needs a signed-in user, so without one the code-login screen opens in
                // its place.
                if (NineShowApplication.loginInfo == null) {//若未登录跳转至登录页面
                    startActivity(new Intent(NewsSettingActivity.this, NewsLoginByCodeActivity.class));
                } else {
                    startActivity(new Intent(NewsSettingActivity.this, BindAccountActivity.class));
                }
                break;
            case R.id.newssetting_tv_currentnumber:
            case R.id.newssetting_rv_checkupdate://检查更新
                AppStartupChecker.getInstance().checkUpdate(this, false, null);
                break;
            case R.id.newssetting_rv_loginout://退出登录
                // The login info is serialized before the static field is cleared, since after the
                // clear there is nothing left to serialize.
                if (NineShowApplication.loginInfo != null) {
                    String json = new Gson().toJson(NineShowApplication.loginInfo);
                    NineShowApplication.loginInfo = null;
                    // The serialized info is saved with ",,2" appended, then exit listeners are
                    // notified and the screen closes.
                    AppConfigPrefs.getInstance().setLoginInfo(json + ",,2");
                    LoginListeners.getInstance().notifyExit();
                    finish();
                }
                break;
            case R.id.newssetting_tv_editinformation:
            case R.id.newssetting_rv_editinformation:
                // Editing profile data also needs a user; without one the code-login screen is
                // shown in its place.
                if (NineShowApplication.loginInfo != null) {
                    Intent intent = new Intent(NewsSettingActivity.this, UserDataEditingActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(NewsSettingActivity.this, NewsLoginByCodeActivity.class));
                }
                break;
            case R.id.newssetting_tv_textsize:
            case R.id.newssetting_rv_textsize:
                // The confirm callback only stores the chosen size code.
                NewsTextSizeSettingDialog setTextDialog = new NewsTextSizeSettingDialog(NewsSettingActivity.this) {
                    @Override
                    public void doConfirm(int mode) {
                        AppConfigPrefs.getInstance().setNewsTextSize(mode);
                    }
                };
                setTextDialog.show();
                break;
            default:
                break;
        }
    }
}
