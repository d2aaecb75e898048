/*
 * Hosts the news app's four-tab main screen: a tab host with home, video, short-video and
 * personal-center fragments, each tab built from index-aligned fragment, icon and label arrays.
 * The status bar style follows the selected tab. Re-tapping the button of the home, video or
 * short-video tab while it is already the chosen one broadcasts that tab's index through
 * IndexListeners. Channel lists from the launching intent are kept in public fields. While alive
 * the activity is registered with PairListeners and recreates itself when that callback reports a
 * non-zero value, and Back goes first to the video player and then to an exit dialog.
 */
package com.ixvavel.readnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.callback.DimensionListener;
import com.ixvavel.readnews.listener.ActionListeners;
import com.ixvavel.readnews.listener.IndexListeners;
import com.ixvavel.readnews.listener.PairListeners;
import com.ixvavel.readnews.net.bean.ChannelListBean;
import com.ixvavel.readnews.net.bean.VideoChannleBean;
import com.ixvavel.readnews.newsvideo.NiceVideoPlayerManager;
import com.ixvavel.readnews.videolist.NewsHomeFragment;
import com.ixvavel.readnews.videolist.PersonalCenterFragment;
import com.ixvavel.readnews.videolist.VideoTabFragment;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.AppStartupChecker;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.constant.AppConstants;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.fragment.MicroVideoRecommendFragment;
import com.ixvavel.sixninexiu.view.JXFragmentTabHost;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 * 新闻主页面
 */
@SuppressLint("NewApi")
public class NewsMainTabActivity extends BaseActivity implements DimensionListener{
    
    private LayoutInflater   layoutInflater;
    /**
     * Tab host bound to the R.id.realtabcontent container; each tab's tag is its label string,
     * which the tab-change listener matches on.
     */
    private JXFragmentTabHost mTabHost;
    
    /**
     * Fragment class for each tab; its length sets the tab count, so mImageViewArray and
     * mTextviewArray must have an entry at every same index.
     */
    private Class fragmentArray[] = {
            NewsHomeFragment.class,
            VideoTabFragment.class,
            MicroVideoRecommendFragment.class,
            PersonalCenterFragment.class};

    private int    mImageViewArray[] = {
            R.drawable.ns_maintab_livehall_btn, 
            R.drawable.ns_maintab_micro_video_btn, 
            R.drawable.ns_maintab_shortvideo_btn, 
            R.drawable.ns_maintab_personalcenter_btn};

    /**
     * Re-tap flags: only the flag of the tab last chosen through its button is true, and a click
     * on a button whose flag is already true notifies IndexListeners. Home starts true because tab
     * 0 is shown first, so the first home tap already counts as a re-tap.
     */
    private boolean isHomeRefush = true ;//是否再次点击首页
    private boolean isVideoRefush = false;//是否再次点击视频
    private boolean isShortVideoRefush = false;//是否再次点击小视频
    /**
     * Labels double as the tab tags given to newTabSpec, so onTabChanged compares against these
     * literal strings; changing one here without changing the listener drops that tab's status bar
     * handling.
     */
    private String mTextviewArray[] = {"首页","视频","小视频","我"};

    /**
     * Filled, along with murphyChannelData, from the launching intent's serializable extras in
     * initView; each stays null when its extra is absent.
     */
    public ArrayList<ChannelListBean.DataBean.ChannelBean> checkChannelData;//点中的栏目数据
    public ArrayList<ChannelListBean.DataBean.ChannelBean> unCheckChannelData;//未点中的栏目数据

    public ArrayList<VideoChannleBean.DataBean> murphyChannelData;//推荐的短视频栏目数据

    @Override
    protected void setContentView() {
        // On API 21 and up the status bar is made opaque black and drawn by the window; the
        // content view may have no child yet at this point, hence the null check.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }

        setContentView(R.layout.readnewsmaintable_activity);

        // Component setup in the application runs only when releaseMode is set.
        if (NineShowApplication.releaseMode) {
            NineShowApplication.getInstance().initComponents(this.getApplication());
        }
        // Registered here and removed in onDestroy, so setSome callbacks reach the activity for
        // its whole life.
        PairListeners.getInstance().addListener(this);
        StatusBarHelper.setDefaultStatusBar(this);
        AppStartupChecker.getInstance().check(this, false, null);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up R.id.tb_main, so the layout must already be in place when it runs.
        initView();
        StatusBarHelper.setDefaultStatusBar(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PairListeners.getInstance().removeListener(this);
        NineShowApplication.userManager.setActive(false);
    }

    private void initView(){
        Intent intent=getIntent();
        checkChannelData=(ArrayList<ChannelListBean.DataBean.ChannelBean>) intent.getSerializableExtra("checkChannel");
        unCheckChannelData=(ArrayList<ChannelListBean.DataBean.ChannelBean>) intent.getSerializableExtra("unCheckChannel");
        murphyChannelData=(ArrayList<VideoChannleBean.DataBean>) intent.getSerializableExtra("murphyChannelData");

        layoutInflater = LayoutInflater.from(this);
        mTabHost = (JXFragmentTabHost)findViewById(R.id.tb_main);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Tags arrive as the label strings: the personal tab switches to a light status bar, home
        // and the personal tab both fire ActionListeners so their data refreshes, and the two
        // video tabs reset to the default style without a refresh.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                if (TextUtils.equals("我",s)){
                    StatusBarHelper.setLightStatusBar(NewsMainTabActivity.this);//设置为亮色系
                    //当切换到个人中心时刷新个人数据
                    ActionListeners.getInstance().notifyAction();
                }else  if (TextUtils.equals("首页",s)){
                    StatusBarHelper.setDefaultStatusBar(NewsMainTabActivity.this);
                    ActionListeners.getInstance().notifyAction();
                }else {
                    StatusBarHelper.setDefaultStatusBar(NewsMainTabActivity.this);
                }
            }
        });

        mTabHost.getTabWidget().setDividerDrawable(null);
        int count = fragmentArray.length;
        // For each index, the tab tag and label come from mTextviewArray, the indicator view from
        // getTabItemView and the content class from fragmentArray; the indicator height is then
        // forced to 54dp converted by CommonUtil.dip2px.
        for (int i = 0; i < count; i++){
            // 为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            //设置Tab按钮的高度
            ViewGroup.LayoutParams lp=mTabHost.getTabWidget().getChildAt(i).getLayoutParams();
            lp.height = CommonUtil.dip2px(this, 54f);
            mTabHost.getTabWidget().getChildAt(i).setLayoutParams(lp);
        }

        //给第一个按钮设置点击事件
        mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are dropped before any flag changes.
                if (CommonUtil.isFastClick())
                    return;

                // Example: while on home, tapping home again finds isHomeRefush true and sends
                // index 0; coming from video, the flag is false, so the tap only switches tabs.
                if (isHomeRefush) {
                    IndexListeners.getInstance().notifyIndexChanged(0);
                }

                isVideoRefush = false;
                isHomeRefush = true;
                isShortVideoRefush = false;

                mTabHost.setCurrentTab(0);
            }
        });
        //给第二个按钮设置点击事件
        mTabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastClick())
                    return;

                // The first tap on video only switches and sets the flag; a second tap in a row
                // sends index 1.
                if (isVideoRefush) {
                    IndexListeners.getInstance().notifyIndexChanged(1);
                }
                isHomeRefush = false;
                isShortVideoRefush = false;
                isVideoRefush = true;

                mTabHost.setCurrentTab(1);
            }
        });
        //给第三个按钮设置点击事件
        mTabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastClick())
                    return;

                // Same rule for the short-video tab: only a repeated tap sends index 2.
                if (isShortVideoRefush) {
                    IndexListeners.getInstance().notifyIndexChanged(2);
                }
                isShortVideoRefush = true;
                isHomeRefush = false;
                isVideoRefush = false;
                mTabHost.setCurrentTab(2);
            }
        });
        //给第四个按钮设置点击事件
        mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The personal tab has no fast-click guard and no re-tap notification; it only
                // clears all three flags, so the next tap on any other button counts as a first
                // visit.
                isHomeRefush = false;
                isVideoRefush = false;
                isShortVideoRefush = false;
                mTabHost.setCurrentTab(3);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the UMeng share SDK so share flows started from this activity
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The bundle needs a class loader that knows JXFragmentTabHost.SavedState before the base
        // class unparcels the view state, otherwise the saved tab state cannot be read back.
        savedInstanceState.setClassLoader(JXFragmentTabHost.SavedState.class.getClassLoader());
        super.onRestoreInstanceState(savedInstanceState);
    }

    private View getTabItemView(int index){
        // Inflated with no parent, so the tab widget supplies layout params when the tab is added;
        // initView then overrides the height.
        View view = layoutInflater.inflate(R.layout.ns_maintab_item_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        ImageView imageViewTag = (ImageView) view.findViewById(R.id.imageview_tag);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);

        // A color state list lets the label color follow the tab's selected state.
        textView.setTextColor(getResources().getColorStateList(R.color.ns_maintab_text_color));
        return view;
    }
    @Override
    public void onBackPressed() {
        // 在全屏或者小窗口时按返回键要先退出全屏或小窗口，
        // 所以在Activity中onBackPress要交给NiceVideoPlayer先处理。
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        // The cancle callback performs the exit: it finishes, clears notifications, posts a
        // refresh event for the message center and releases the user manager, while confirm leaves
        // the activity open. Any exception during the exit is reported to Bugly instead of
        // crashing.
        CommonUtil.showConfirmDialog(this, getString(R.string.hall_cacle), getString(R.string.ensure), getString(R.string.Exit),
                AppConstants.EXIT_DIALOG_TYPE, new CommonUtil.CommonDialogCallback() {
                    @Override
                    public void cancle() {
                        try {
                            if (!isFinishing()) {
                                finish();
                            }
                            NineShowApplication.clearNotifications();
                            EventBus.getInstance().post("action_refersh_message_center", 1048581, null);
                            NineShowApplication.userManager.release();
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                        }
                    }

                    @Override
                    public void confirm(String editString) {
                        return;
                    }
                });
    }
    @Override
    public void setSome(int i, int resultCode) {
        // Any non-zero first argument rebuilds the activity; resultCode is ignored.
        if (i != 0) {
            recreate();
        }
    }
}
