/*
 * Drives a news-video player overlay. It inflates the controller layout, loads a cover image
 * chosen by the video type, and answers the numbered play states and play modes from the
 * NiceVideoPlayerController base by showing or hiding the loading, error, completion and control
 * views. A start click either plays the bean's URL at once (type 4) or first posts the page URL to
 * a server endpoint that returns the playable stream URL. For other types, watched time is built
 * up in NiceUtil's static timestamps and saved as JSON in AppConfigPrefs, so a record left by an
 * earlier video can be reported later. A countdown timer hides the top and bottom bars eight
 * seconds after they appear during play.
 */
package com.ixvavel.readnews.newsvideo;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.MurphyVideoListBean;
import com.ixvavel.readnews.net.bean.ReadyBean;
import com.ixvavel.readnews.net.bean.RealVideoBean;
import com.ixvavel.readnews.net.bean.UpLoadVideoBean;
import com.ixvavel.readnews.net.bean.VideoInfoBean;
import com.ixvavel.readnews.net.bean.VideoListBean;
import com.ixvavel.readnews.utils.MediaState;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 视频播放控制器
 */

public class TxVideoPlayerController extends NiceVideoPlayerController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ChangeClarityDialog.OnClarityChangedListener {
    private Context mContext;
    private TextView mClarity;   //清晰度
    private ImageView mDefultimage;  //视频封面
    private ImageView mBack; //返回
    private LinearLayout mLoading;  //加载中
    private ImageView mRestartPause; //播放暂停
    private ImageView mFullScreen; //全屏
    private ImageView mCenterStart; //中间部分开始
    private View newsv_start; //另一部封面
    private TextView mTime; //系统时间 etc.10:12
    private TextView mRetry; //重试
    private TextView mPosition; //已经播放时间
    private TextView mDuration; //视频总时间 etc.04:50
    private SeekBar mSeek; //播放进度
    private ProgressBar bottom_progress;  //底部的播放条
    private TextView mTitle; //视频标题
    private LinearLayout mChangePositon, mChangeBrightness, mChangeVolume; //快进快退音量亮度布局
    private TextView mChangePositionCurrent;//已经播放时间
    private ProgressBar mChangePositionProgress, mChangeBrightnessProgress, mChangeVolumeProgress; //快进快退音量亮度播放条
    private LinearLayout mCompleted, mError, mLin_top, mBottom;//错误布局// 播放完成// 顶部布局// 底部布局
    private TextView mLoadText; //加载显示文字
    private TextView mLength; //视频时间，右下角
    private TextView mReplay;//重播
    private boolean topBottomVisible; //底部顶部是否显示
    /**
     * Auto-hide timer for the top and bottom bars. It is null whenever no countdown is pending,
     * because cancelDismissTopBottomTimer clears it.
     */
    private CountDownTimer mDismissTopBottomCountDownTimer;
    /**
     * Set only by the first constructor. The type 4 paths read its cover image and message id.
     */
    private MurphyVideoListBean.DataBean murphyDataBean;
    private String url;
    /**
     * Set through setLenght and passed unchanged to every setUp call. It stays null until
     * setLenght runs.
     */
    private Long length;
    /**
     * The player given at construction, registered with NiceVideoPlayerManager before each start.
     * Playback calls themselves go through the inherited mNiceVideoPlayer.
     */
    private NiceVideoPlayer niceVideoPlayer;
    /**
     * Chooses the path. Type 4 plays the bean URL directly and keeps no watch-time records. Type 3
     * loads the cover from adImgUrl. Any other value loads it from posterBean.
     */
    private int type;   //videotype
    private VideoListBean.DataBean.ArticlesBean.VideosBean.PosterBean posterBean; //资讯视频所需要


    /**
     * Constructor for type 4 items. The video URL comes from the bean, while aid, recoid and
     * adImgUrl stay null.
     */
    public TxVideoPlayerController(Context context, MurphyVideoListBean.DataBean murphyDataBean, NiceVideoPlayer niceVideoPlayer, int videotype) {
        super(context);
        mContext = context;
        this.murphyDataBean = murphyDataBean;
        this.url = murphyDataBean.getVideo();
        this.niceVideoPlayer = niceVideoPlayer;
        this.type = videotype;
        init();
    }

    private GsonBuilder builder = new GsonBuilder();
    /**
     * Shared parser for the locally stored watch record, used in onPlayStateChanged and onClick.
     */
    private Gson gson = builder.create();

    /**
     * These three are set only by the second constructor. aid and recoid are copied into each
     * stored watch record and handed to the player manager and to setUp.
     */
    private String recoid;
    private String adImgUrl;
    private String aid;

    /**
     * 其他
     *
     * @param context
     * @param posterBean
     * @param videoUrl
     * @param niceVideoPlayer
     * @param videoType
     * @param adImgUrl 广告封面图（视频封面图）
     * @param aid
     * @param recoid
     */
    public TxVideoPlayerController(Context context, VideoListBean.DataBean.ArticlesBean.VideosBean.PosterBean posterBean, String videoUrl, NiceVideoPlayer niceVideoPlayer, int videoType, String adImgUrl, String aid, String recoid) {
        // Constructor for non-type-4 items. The page URL kept in url is later turned into a
        // playable address by getRealVideoUrl.
        super(context);
        this.mContext = context;
        this.posterBean = posterBean;
        this.url = videoUrl;
        this.niceVideoPlayer = niceVideoPlayer;
        this.type = videoType;
        this.adImgUrl=adImgUrl;
        this.aid=aid;
        this.recoid=recoid;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        //找布局
        LayoutInflater.from(mContext).inflate(R.layout.newsvideo_palyer_controller, this, true);
        mCenterStart = (ImageView) findViewById(R.id.newsvideocenter_start);
        newsv_start = findViewById(R.id.newsv_start);
        mDefultimage = (ImageView) findViewById(R.id.news_defultimage);
        mLin_top = (LinearLayout) findViewById(R.id.newsvideo_lin_top);
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.new_videotitle);
        mTime = (TextView) findViewById(R.id.time);
        mBottom = (LinearLayout) findViewById(R.id.newsvideo_lin_bottom);
        mRestartPause = (ImageView) findViewById(R.id.restart_or_pause);
        mPosition = (TextView) findViewById(R.id.position);
        mDuration = (TextView) findViewById(R.id.duration);
        mSeek = (SeekBar) findViewById(R.id.seek);
        mFullScreen = (ImageView) findViewById(R.id.full_screen);
        mLength = (TextView) findViewById(R.id.length);
        mLoading = (LinearLayout) findViewById(R.id.newsvideo_loading);
        mLoadText = (TextView) findViewById(R.id.newsvideoload_text);
        mChangePositon = (LinearLayout) findViewById(R.id.change_position);
        mChangePositionCurrent = (TextView) findViewById(R.id.change_position_current);
        mChangePositionProgress = (ProgressBar) findViewById(R.id.change_position_progress);
        mChangeBrightness = (LinearLayout) findViewById(R.id.newsvideochange_brightness);
        mChangeBrightnessProgress = (ProgressBar) findViewById(R.id.change_brightness_progress);
        mChangeVolume = (LinearLayout) findViewById(R.id.neswvideochange_volume);
        mChangeVolumeProgress = (ProgressBar) findViewById(R.id.change_volume_progress);
        bottom_progress = (ProgressBar) findViewById(R.id.bottom_progress);
        mError = (LinearLayout) findViewById(R.id.newsvideo_error);
        mRetry = (TextView) findViewById(R.id.newsvideo_retry);
        mCompleted = (LinearLayout) findViewById(R.id.newsvideo_completed);
        mReplay = (TextView) findViewById(R.id.newsvideo_replay);
        mClarity = (TextView) findViewById(R.id.clarity);

        //添加点击事件
        mCenterStart.setOnClickListener(this);
        newsv_start.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mRestartPause.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mRetry.setOnClickListener(this);
        mReplay.setOnClickListener(this);
        mSeek.setOnSeekBarChangeListener(this);
        mError.setOnClickListener(this);
        // The controller itself is also a click target. Taps on the bare overlay toggle the bars
        // in onClick.
        setOnClickListener(this);
        // Cover URLs for type 3 and the default type get a width parameter equal to the screen
        // width minus 20; for example, a 1080 px screen appends &width=1060. The cast requires
        // mContext to be an Activity.
        if (type == 3) {
            ImageLoader.loadImage(mContext, adImgUrl + "&width=" + (NineShowApplication.getScreenWidth((Activity) mContext) - 20), mDefultimage, R.drawable.icon_newsvideo_nodata, 0);
        } else if (type == 4) {
            ImageLoader.loadImage(mContext, murphyDataBean.getVideoImage(), mDefultimage, R.drawable.icon_newsvideo_nodata, 0);
        }else {
            ImageLoader.loadImage(mContext, posterBean.getUrl()+ "&width=" + (NineShowApplication.getScreenWidth((Activity) mContext) - 20), mDefultimage, R.drawable.icon_newsvideo_nodata, 0);
        }
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public ImageView imageView() {
        return mDefultimage;
    }

    @Override
    public void setImage(@DrawableRes int resId) {
        mDefultimage.setImageResource(resId);
    }

    @Override
    public void setLenght(long Lenght) {
        length = Lenght;
        // For type 4 the raw number is shown as it is. Other types format it as a time string with
        // NiceUtil.formatTime.
        if(type == 4){
            mLength.setText(String.valueOf(Lenght));
        }else{
            mLength.setText(NiceUtil.formatTime(Lenght));
        }
    }

    @Override
    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        super.setNiceVideoPlayer(niceVideoPlayer);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Each state code switches a set of overlay views. Codes not listed here change nothing.
        switch (playState) {
            // Same view set as the idle-start click: the cover is hidden, the preparing text is
            // shown, and only the thin bottom bar stays visible.
            case 1:
                mDefultimage.setVisibility(GONE);
                mLoading.setVisibility(VISIBLE);
                mLoadText.setText("正在准备...");
                mError.setVisibility(GONE);
                mCompleted.setVisibility(GONE);
                mLin_top.setVisibility(GONE);
                mBottom.setVisibility(GONE);
                bottom_progress.setVisibility(VISIBLE);
                mCenterStart.setVisibility(GONE);
                mLength.setVisibility(GONE);
                break;
            case 2:
                // Progress polling starts here. It is stopped by states -1 and 7 and by reset.
                startUpdateProgressTimer();
                break;
            case 3:
                mLoading.setVisibility(GONE);
                mRestartPause.setImageResource(R.drawable.ic_player_pause);
                // Marks the start of a watched stretch. The buffering branch below measures from
                // this timestamp.
                NiceUtil.READTIME = System.currentTimeMillis();
                startDismissTopBottomTimer();
                break;
            case 4:
                mLoading.setVisibility(GONE);
                mRestartPause.setImageResource(R.drawable.ic_player_start);
                cancelDismissTopBottomTimer();
                break;
            case 5:
                mLoading.setVisibility(VISIBLE);
                mRestartPause.setImageResource(R.drawable.ic_player_pause);
                mLoadText.setText("正在缓冲...");
                startDismissTopBottomTimer();
                // Adds the time since the last marks to the stored record. Example: READTIME 1000,
                // now 6000, and a stored record for the same aid with realTime 2000 give TOTALTIME
                // 7000. A record for another aid is ignored, so the total is just 5000.
                if(type!=4){
                    //格式化并存放数据
                    String upLoadVideoInfo = AppConfigPrefs.getInstance().getUpLoadVideoInfo();
                    VideoInfoBean videoInfoBean = null;
                    try {
                        // Unparsable JSON leaves the bean null, so the record is treated as if it
                        // belonged to another video.
                        videoInfoBean = gson.fromJson(upLoadVideoInfo, VideoInfoBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if(videoInfoBean!=null&&videoInfoBean.getAid().equals(aid)){
                        NiceUtil.TOTALTIME = System.currentTimeMillis() - NiceUtil.READTIME+videoInfoBean.getRealTime();
                        NiceUtil.TOTALDURATIONTIME =System.currentTimeMillis() - NiceUtil.STARTTIME+videoInfoBean.getDuration();
                    }else{
                        NiceUtil.TOTALTIME = System.currentTimeMillis() - NiceUtil.READTIME;
                        NiceUtil.TOTALDURATIONTIME =System.currentTimeMillis() - NiceUtil.STARTTIME;
                    }
                    VideoInfoBean video = new VideoInfoBean();
                    video.setAid(aid);
                    video.setRecoid(recoid);
                    video.setRealTime(NiceUtil.TOTALTIME);
                    video.setDuration(NiceUtil.TOTALDURATIONTIME);
                    String upLoadVideoInfoperformed=gson.toJson(video);
                    //保存本地最后一个实例
                    AppConfigPrefs.getInstance().setUpLoadVideoInfo(upLoadVideoInfoperformed);
                    // Both marks move to now, so the next save adds only the time after this point
                    // and does not count it twice.
                    NiceUtil.READTIME =System.currentTimeMillis();
                    NiceUtil.STARTTIME =System.currentTimeMillis();
                }
                break;
            case 6:
                mLoading.setVisibility(VISIBLE);
                mRestartPause.setImageResource(R.drawable.ic_player_start);
                mLoadText.setText("正在缓冲...");
                cancelDismissTopBottomTimer();
                break;
            case -1:
                // The error state stops progress polling and hides the bars, but brings the top
                // bar back over the error layout.
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                mLin_top.setVisibility(VISIBLE);
                mError.setVisibility(VISIBLE);
                mCenterStart.setImageResource(R.drawable.icon_news_play);
                break;
            case 7:
                // On completion the cover and the replay layout return, and both start views are
                // shown.
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                mDefultimage.setVisibility(VISIBLE);
                mCompleted.setVisibility(VISIBLE);
                mCenterStart.setImageResource(R.drawable.icon_news_play);
                newsv_start.setVisibility(VISIBLE);
                break;
            case 66:
                bottom_progress.setVisibility(GONE);
                mCenterStart.setImageResource(R.drawable.icon_news_play);
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        // Mode 10 shows the enlarge icon with no back button. Mode 11 shows the back button and
        // the shrink icon. Mode 12 only shows the back button.
        switch (playMode) {
            case 10:
                mBack.setVisibility(GONE);
                mFullScreen.setImageResource(R.drawable.ic_player_enlarge);
                mFullScreen.setVisibility(VISIBLE);
                break;
            case 11:
                mBack.setVisibility(VISIBLE);
                mFullScreen.setVisibility(VISIBLE);
                mFullScreen.setImageResource(R.drawable.ic_player_shrink);
                break;
            case 12:
                mBack.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    protected void reset() {
        // Returns the overlay to its idle look: both timers are cancelled, progress is cleared,
        // the cover and the center start button are shown, and the bars, loading, error and
        // completion views are hidden.
        topBottomVisible = false;
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
        mSeek.setProgress(0);
        mSeek.setSecondaryProgress(0);
        bottom_progress.setSecondaryProgress(0);

        mCenterStart.setVisibility(VISIBLE);
        mDefultimage.setVisibility(VISIBLE);

        mBottom.setVisibility(GONE);
        bottom_progress.setVisibility(GONE);
        mFullScreen.setImageResource(R.drawable.ic_player_enlarge);

        mLength.setVisibility(VISIBLE);
        mLin_top.setVisibility(VISIBLE);
        mBack.setVisibility(GONE);

        mLoading.setVisibility(GONE);
        mError.setVisibility(GONE);
        mCompleted.setVisibility(GONE);
    }

    /**
     * 全屏/返回
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The center button and the second cover view share one handler. It starts, pauses or
        // resumes depending on the player's current state.
        if (v == mCenterStart||v == newsv_start) {
            if (mNiceVideoPlayer.isIdle()) {
                mDefultimage.setVisibility(GONE);
                mLoading.setVisibility(VISIBLE);
                mLoadText.setText("正在准备...");
                mError.setVisibility(GONE);
                mCompleted.setVisibility(GONE);
                mLin_top.setVisibility(GONE);
                mBottom.setVisibility(GONE);
                bottom_progress.setVisibility(VISIBLE);
                mCenterStart.setVisibility(GONE);
                mLength.setVisibility(GONE);
                newsv_start.setVisibility(GONE);
                // Before a new lookup is sent, any request still pending on the previous lookup
                // client is cancelled.
                if(type!=4){
                    NiceVideoPlayerManager.instance().setCurrentUcVideoPlayer(niceVideoPlayer,aid,recoid);
                    if (httpClient != null) {
                        Cannlerequest();
                    }
                    //从后台返回后，上报本地保存的播放记录
                    if(!NineShowApplication.isRunInBackground){
                        if(NiceUtil.ISBACKGROUND){
                            String upLoadVideoInfo = AppConfigPrefs.getInstance().getUpLoadVideoInfo();
                            VideoInfoBean videoInfoBean1 = null;
                            try {
                                videoInfoBean1 = gson.fromJson(upLoadVideoInfo, VideoInfoBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if(videoInfoBean1!=null&&!(videoInfoBean1.getAid()).equals(aid)){
                                NiceUtil.ISBACKGROUND=false;
                                // The played time goes into the first log's content JSON as well
                                // as its duration field; for example, realTime 7000 produces a
                                // played value of 7000.
                                String performed = "{\"played\": "+videoInfoBean1.getRealTime()+", \"scene\": 0, \"auto\": 0}";
                                upLoadVideoClient(15,NiceUtil.STARTTIME,videoInfoBean1.getAid(),videoInfoBean1.getRecoid(),videoInfoBean1.getRealTime(),10016,30,performed,videoInfoBean1.getDuration());
                            }
                        }
                    }
                    // STARTTIME is reset only after the report, which was stamped with the older
                    // value.
                    NiceUtil.STARTTIME=System.currentTimeMillis();
                    getRealVideoUrl(url);
                }else {
                    // Type 4 skips the lookup and starts the bean URL at once, keyed by its
                    // message id.
                    NiceVideoPlayerManager.instance().setCurrentMurphyVideoPlayer(niceVideoPlayer);
                    mNiceVideoPlayer.setUp(url,murphyDataBean.getMessageId(),null,null,length);
                    mNiceVideoPlayer.start();
                }
            } else if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                // Pausing from the center button saves no watch record. Only the pause button
                // below does.
                mNiceVideoPlayer.pause();
                mCenterStart.setVisibility(VISIBLE);
                mCenterStart.setImageResource(R.drawable.icon_news_play);
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                mNiceVideoPlayer.restart();
                mCenterStart.setImageResource(R.drawable.icon_news_pause);
            }
        } else if (v == mBack) {
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            } else if (mNiceVideoPlayer.isTinyWindow()) {
                mNiceVideoPlayer.exitTinyWindow();
            }
        } else if (v == mRestartPause) {
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
                mCenterStart.setVisibility(VISIBLE);
                mCenterStart.setImageResource(R.drawable.icon_news_play);
                // Saves the watch record the same way as the buffering state, but leaves READTIME
                // and STARTTIME unchanged. The resume branch below resets them.
                if(type!=4){
                    //格式化并存放数据
                    String upLoadVideoInfo2 = AppConfigPrefs.getInstance().getUpLoadVideoInfo();
                    VideoInfoBean videoInfoBean2 = null;
                    try {
                        videoInfoBean2 = gson.fromJson(upLoadVideoInfo2, VideoInfoBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if(videoInfoBean2!=null&&videoInfoBean2.getAid().equals(aid)){
                        NiceUtil.TOTALTIME = System.currentTimeMillis() - NiceUtil.READTIME+videoInfoBean2.getRealTime();
                        NiceUtil.TOTALDURATIONTIME =System.currentTimeMillis() - NiceUtil.STARTTIME+videoInfoBean2.getDuration();
                    }else{
                        NiceUtil.TOTALTIME = System.currentTimeMillis() - NiceUtil.READTIME;
                        NiceUtil.TOTALDURATIONTIME =System.currentTimeMillis() - NiceUtil.STARTTIME;
                    }
                    VideoInfoBean video = new VideoInfoBean();
                    video.setAid(aid);
                    video.setRecoid(recoid);
                    video.setRealTime(NiceUtil.TOTALTIME);
                    video.setDuration(NiceUtil.TOTALDURATIONTIME);
                    String upLoadVideoInfoperformed=gson.toJson(video);
                    //保存本地最后一个实例
                    AppConfigPrefs.getInstance().setUpLoadVideoInfo(upLoadVideoInfoperformed);
                }
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                if(type!=4){
                    // Resetting the marks before the restart keeps the paused interval out of the
                    // next total.
                    NiceUtil.READTIME =System.currentTimeMillis();
                    NiceUtil.STARTTIME =System.currentTimeMillis();
                }
                mNiceVideoPlayer.restart();
                mCenterStart.setImageResource(R.drawable.icon_news_pause);

            }
        } else if (v == mFullScreen) {
            // A tiny window also goes straight to full screen.
            if (mNiceVideoPlayer.isNormal() || mNiceVideoPlayer.isTinyWindow()) {
                mNiceVideoPlayer.enterFullScreen();
            } else if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            }
        } else if (v == mRetry || v==mError) {
            // Retry repeats the idle-start setup, but it neither cancels earlier requests nor
            // reports stored records.
            mDefultimage.setVisibility(GONE);
            mLoading.setVisibility(VISIBLE);
            mLoadText.setText("正在准备...");
            mError.setVisibility(GONE);
            mCompleted.setVisibility(GONE);
            mLin_top.setVisibility(GONE);
            mBottom.setVisibility(GONE);
            bottom_progress.setVisibility(VISIBLE);
            mCenterStart.setVisibility(GONE);
            mLength.setVisibility(GONE);
            if(type!=4){
                NiceVideoPlayerManager.instance().setCurrentUcVideoPlayer(niceVideoPlayer,aid,recoid);
                getRealVideoUrl(url);
            }else {
                NiceVideoPlayerManager.instance().setCurrentMurphyVideoPlayer(niceVideoPlayer);
                mNiceVideoPlayer.setUp(url,murphyDataBean.getMessageId(),null,null,length);
                mNiceVideoPlayer.start();
            }
        } else if (v == mReplay) {
            // MediaState.mediaWidth is set to 1 only when replay is pressed in full screen, before
            // the player is released and playback is requested again.
            if (mNiceVideoPlayer.isFullScreen()) {
                MediaState.mediaWidth=1;
            }
            mNiceVideoPlayer.release();
            newsv_start.setVisibility(VISIBLE);
            if(type!=4){
                NiceVideoPlayerManager.instance().setCurrentUcVideoPlayer(niceVideoPlayer,aid,recoid);
                getRealVideoUrl(url);
            }else {
                NiceVideoPlayerManager.instance().setCurrentMurphyVideoPlayer(niceVideoPlayer);
                mNiceVideoPlayer.setUp(url,murphyDataBean.getMessageId(),null,null,length);
                mNiceVideoPlayer.start();
            }
        } else if (v == this) {
            // Tapping the overlay toggles the bars only while the player is playing, paused or
            // buffering. Otherwise the tap is ignored.
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isPaused() ||
                    mNiceVideoPlayer.isBufferingPlaying() || mNiceVideoPlayer.isBufferingPaused()) {
                setTopBottomVisible(!topBottomVisible);
            }
        }
    }

    /**
     * The thin bottom bar is always the opposite of the full controls. Auto-hide is armed only
     * when the player is not paused, so paused controls stay up until tapped.
     */
    private void setTopBottomVisible(boolean visible) {
        mLin_top.setVisibility(visible ? VISIBLE : GONE);
        mBottom.setVisibility(visible ? VISIBLE : GONE);
        mCenterStart.setVisibility(visible ? VISIBLE : GONE);
        bottom_progress.setVisibility(visible ? GONE : VISIBLE);
        topBottomVisible = visible;
        if (visible) {
            if (!mNiceVideoPlayer.isPaused() && !mNiceVideoPlayer.isBufferingPaused()) {
                startDismissTopBottomTimer();
            }
        } else {
            cancelDismissTopBottomTimer();
        }
    }

    private void startDismissTopBottomTimer() {
        // The cancel call nulls the field first, so every call builds a fresh timer and any
        // earlier countdown starts again from zero.
        cancelDismissTopBottomTimer();
        if (mDismissTopBottomCountDownTimer == null) {
            // The interval equals the total length of 8000 ms, so only onFinish does anything: it
            // hides the bars.
            mDismissTopBottomCountDownTimer = new CountDownTimer(8000, 8000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }
        mDismissTopBottomCountDownTimer.start();
    }

    private void cancelDismissTopBottomTimer() {
        if (mDismissTopBottomCountDownTimer != null) {
            mDismissTopBottomCountDownTimer.cancel();
            mDismissTopBottomCountDownTimer = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A paused player is resumed before seeking, so releasing the thumb leaves playback
        // running.
        if (mNiceVideoPlayer.isBufferingPaused() || mNiceVideoPlayer.isPaused()) {
            mNiceVideoPlayer.restart();
        }
        // The seek bar runs from 0 to 100. For example, a duration of 240000 ms at progress 25
        // seeks to 60000 ms.
        long position = (long) (mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100f);
        mNiceVideoPlayer.seekTo(position);
        startDismissTopBottomTimer();
    }

    @Override
    public void onClarityChanged(int clarity) {

    }

    @Override
    public void onClarityNotChanged() {
        // Closing the clarity dialog without a change brings the bars back.
        setTopBottomVisible(true);
    }

    @Override
    protected void updateProgress() {
        // The seek bar and the thin bar share one 0 to 100 scale; position 30000 of duration
        // 120000 gives 25. The buffer percentage drives both secondary tracks, and the clock text
        // is refreshed on each call.
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        int bufferPercentage = mNiceVideoPlayer.getBufferPercentage();
        mSeek.setSecondaryProgress(bufferPercentage);
        bottom_progress.setSecondaryProgress(bufferPercentage);
        int progress = (int) (100f * position / duration);
        mSeek.setProgress(progress);
        bottom_progress.setProgress(progress);
        mPosition.setText(NiceUtil.formatTime(position));
        mDuration.setText(NiceUtil.formatTime(duration));
        mTime.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
        // Preview only, with no seek. Duration 200000 at progress 40 shows 80000 as the time text
        // and moves both bars to 40.
        mChangePositon.setVisibility(VISIBLE);
        long newPosition = (long) (duration * newPositionProgress / 100f);
        mChangePositionCurrent.setText(NiceUtil.formatTime(newPosition));
        mChangePositionProgress.setProgress(newPositionProgress);
        mSeek.setProgress(newPositionProgress);
        bottom_progress.setProgress(newPositionProgress);
        mPosition.setText(NiceUtil.formatTime(newPosition));
    }

    @Override
    protected void hideChangePosition() {
        mChangePositon.setVisibility(GONE);
    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {
        mChangeVolume.setVisibility(VISIBLE);
        mChangeVolumeProgress.setProgress(newVolumeProgress);
    }

    @Override
    protected void hideChangeVolume() {
        mChangeVolume.setVisibility(GONE);
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
        mChangeBrightness.setVisibility(VISIBLE);
        mChangeBrightnessProgress.setProgress(newBrightnessProgress);
    }

    @Override
    protected void hideChangeBrightness() {
        mChangeBrightness.setVisibility(GONE);
    }
    /**
     * Client of the latest URL lookup, kept so that Cannlerequest can cancel it. It is null until
     * the first lookup.
     */
    private NineShowHttpClient httpClient;

    /**
     * 播放加载视频地址的方法
     * @param url
     */
    private void getRealVideoUrl(final String url) {
        // Every lookup replaces the field with a new client that has a 10 second timeout.
        httpClient = NineShowHttpClient.create();
        httpClient.setTimeout(10 * 1000);
        NSRequestParams params = new NSRequestParams();
        params.put("video_url", url);
        httpClient.postRequest(ApiUrls.VIDEO_URL, params,new BaseJsonHttpResponseHandler<RealVideoBean>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, RealVideoBean bean) {
                // Only code 200 plays. The first fragment of the first data entry is the stream
                // address, while the page URL, aid, recoid and length are passed along to setUp.
                if(bean!=null&&bean.getCode()==200){
                    mNiceVideoPlayer.setUp(bean.getData().get(0).getFragment().get(0).getUrl(),url,aid,recoid,length);
                    mNiceVideoPlayer.start();
                    mCenterStart.setImageResource(R.drawable.icon_news_pause);
                }else{
                    // The raw body is parsed again to show the server's message. If parseResponse
                    // returned null for bad JSON, this second parse fails too, and the player is
                    // simply released.
                    Gson gson= new GsonBuilder().create();
                    RealVideoBean bean1=null;
                    try {
                        bean1 = gson.fromJson(s, RealVideoBean.class);
                        if (bean1 != null) {
                            ToastUtil.show(mContext,bean1.getMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    mNiceVideoPlayer.release();
                    mCenterStart.setImageResource(R.drawable.icon_news_play);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, RealVideoBean realVideoContentBean) {
                // Every transport failure is shown as a timeout toast, and the player is released.
                mNiceVideoPlayer.release();
                mCenterStart.setImageResource(R.drawable.icon_news_play);
                ToastUtil.show(mContext,"网络连接超时");
            }

            @Override
            protected RealVideoBean parseResponse(String s, boolean b) throws Throwable {
                // Malformed JSON returns null instead of throwing, which sends the response to the
                // else branch of onSuccess.
                Gson gson = new GsonBuilder().create();
                RealVideoBean realVideoContentBean=null;
                try {
                    realVideoContentBean = gson.fromJson(s, RealVideoBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return realVideoContentBean;
            }
        });
    }

    /**
     *  上报视频的方法
     * @param ac
     * @param tm
     * @param aid
     * @param recoid
     * @param tacticsId
     * @param cid
     * @param item_type
     * @param content
     * @param duration
     */
    private void upLoadVideoClient(int ac,long tm,String aid,String recoid,long tacticsId,long cid,int item_type,String content,long duration) {
        // The query string carries the access token, the device IMEI twice, the platform, the app
        // version and the network type.
        String param="access_token="+ NineShowApplication.accessToken +"&app=aidu-iflow&dn="+NineShowApplication.imei+"&fr="+"android"+"&ve="+ DeviceInfoManager.getInstance().deviceInfo.getAppVersion() +"&imei="+NineShowApplication.imei+"&nt="+CommonUtil.getNetworkType();
        String url="https://open.uczzd.cn/openlog/openapi/v1/client_event?"+param;
        // 人为创建对象上报数据
        Gson gson= new GsonBuilder().create();
        // One request carries two logs. The first has the given action code, the played time as
        // its duration, and the content JSON. The second has action 1, the total duration, and no
        // content.
        UpLoadVideoBean videoBean = new UpLoadVideoBean();
        List<UpLoadVideoBean.logs> logsList = new ArrayList<>();
        UpLoadVideoBean.logs bean = new UpLoadVideoBean.logs();
        bean.setAc(ac);
        bean.setTm(tm);
        bean.setAid(aid);
        bean.setRecoid(recoid);
        bean.setDuration(tacticsId);
        bean.setCid(cid);
        bean.setItem_type(item_type);
        bean.setContent(content);
        logsList.add(bean);
        UpLoadVideoBean.logs bean1 = new UpLoadVideoBean.logs();
        bean1.setAc(1);
        bean1.setTm(tm);
        bean1.setAid(aid);
        bean1.setRecoid(recoid);
        bean1.setDuration(duration);
        bean1.setCid(cid);
        bean1.setItem_type(item_type);
        logsList.add(bean1);
        videoBean.setLogs(logsList);
        String CateGory = gson.toJson(videoBean);
        NineShowHttpClient client = NineShowHttpClient.create();
        client.postJsonRequest(url, CateGory, new BaseJsonHttpResponseHandler<ReadyBean>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, ReadyBean ReadyBean) {
                // The status is read but not acted on, and failures are ignored, so the report
                // does not affect playback.
                if(ReadyBean!=null){
                    ReadyBean.getStatus();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, ReadyBean ReadyBean) {

            }

            @Override
            protected ReadyBean parseResponse(String s, boolean b) throws Throwable {
                Gson gson= new GsonBuilder().create();
                ReadyBean ReadyBean = null;
                try {
                    ReadyBean = gson.fromJson(s, ReadyBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A parse error shows a toast and returns null to onSuccess.
                    ToastUtil.show(mContext,"数据解析异常，请重试");
                }
                return ReadyBean;
            }
        });
    }



    /**
     * 取消请求播放接口请求
     */
    private void Cannlerequest() {
        // Cancels every request on the last lookup client, interrupting any that are running. The
        // caller checks httpClient for null first.
        httpClient.cancelAllRequests(true);
    }
}
