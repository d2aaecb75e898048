/*
 * Plays recommended short videos one per page in a vertical pager, using a single IjkVideoViewNew
 * inside roomView that is moved into whichever page settles at offset 0. Data comes from
 * loadRecommendList, triggered by pull-down on the first page or pull-up on the last.
 * currentPosition, read when the response arrives, decides whether the results replace the pager
 * data or are appended. The page listener, the page transformer and the network callback
 * coordinate through currentPosition, currentVideo and lastPlayedPosition. Hidden-state changes,
 * lifecycle callbacks and broadcasts pause or resume the one player.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.callback.PositionListener;
import com.ixvavel.readnews.listener.IndexListeners;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.adapter.RecommendPagerAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoRecommendBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.statistics.EventTracker;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.GuideHelper;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.view.VerticalViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MicroVideoRecommendFragment extends BaseFragment2 implements PositionListener,
        OnLoadmoreListener, OnRefreshListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener {
    private View rootView;
    private RecommendPagerAdapter pagerAdapter;
    private VerticalViewPager showGuide;
    private SmartRefreshLayout refreshLayout;
    private ImageView loadingImage;
    /**
     * Index of the selected page, updated by onPageSelected. A value of 0 also tells the next
     * successful load to replace the data rather than append to it.
     */
    private int currentPosition = 0;
    /**
     * Position whose video was last started. The transformer starts playback only when
     * currentPosition differs from it, so repeated transform calls at offset 0 do not restart the
     * video; -1 lets page 0 play again after a reload.
     */
    private int lastPlayedPosition = -1;
    /**
     * Holds the player. It has at most one parent at a time and is moved between pages.
     */
    View roomView;
    VideoRoomBean.VideoInfo currentVideo;
    IjkVideoViewNew player;
    /**
     * False while a recommend request is in flight. Every success and failure path sets it back to
     * true, and only onPositionSelected reads it.
     */
    private boolean canRequest = true;
    /**
     * Starts as true and is updated by onHiddenChanged and the "recommend_hide" broadcast. The
     * first-run guide is shown only while it is false.
     */
    boolean hidden = true;
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // One-time setup. It registers with IndexListeners to receive onPositionSelected, inflates
        // the layout, and builds the pager and player; later calls reuse rootView.
        if (rootView == null) {
            IndexListeners.getInstance().addListener(this);
            rootView = inflater.inflate(R.layout.mv_recommend_layout, null);
            initViews(inflater);
            initPagerAdapter();
        }

        return rootView;
    }

    private void initViews(LayoutInflater inflater) {
        showGuide = (VerticalViewPager) rootView.findViewById(R.id.vvp_content);
        loadingImage = (ImageView) rootView.findViewById(R.id.newsshortvideo_iv_loading);
        // Keeps up to two pages on each side of the current one attached, so they are already laid
        // out when swiped in.
        showGuide.setOffscreenPageLimit(2);
        showGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only records the selection. Playback starts later, from the transformer, once
                // the page reaches offset 0.
                currentPosition = position;
                currentVideo = pagerAdapter.getVideoInfo(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        showGuide.setPageTransformer(true, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                // The cast to int below requires every page's tag to be an Integer, which is
                // compared with the current video's id.
                ViewGroup viewGroup = (ViewGroup) page;
                if (currentVideo == null) {
                    return;
                }
                LogUtil.log("---------------------" + position);
                // Plays only when this page holds the current video, sits exactly at offset 0 and
                // has not started yet. roomView is then detached from its old page, resized and
                // inserted at index 0, so it is drawn beneath the page's other children.
                if ((int) viewGroup.getTag() == currentVideo.getVideoid()
                        && position == 0 && currentPosition != lastPlayedPosition) {
                    LogUtil.log("enter == ");
                    if (roomView.getParent() != null && roomView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) roomView.getParent()).removeView(roomView);
                    }
                    adjustPlayerSize();
                    viewGroup.addView(roomView, 0);
                    startPlay(currentVideo.getVideourl());
                    lastPlayedPosition = currentPosition;
                }
            }
        });

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swr_pull_root);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {

            // 只有在第一页时才允许下拉刷新
            @Override
            public boolean canRefresh(View content) {
                return currentPosition == 0;
            }

            // 只有在最后一页时才允许上拉加载
            @Override
            public boolean canLoadmore(View content) {
                // With an empty adapter this compares against -1, so load-more stays off until
                // data arrives.
                return currentPosition == pagerAdapter.getCount() - 1;
            }
        });
        // After 100 ms, refreshLayout.autoRefresh() starts the first load, then the window is set to
        // lay out under the status bar with dark status icons on API 23 and up. This runs inside
        // the posted task, so getActivity() must still be non-null then.
        rootView.postDelayed(() -> {
                refreshLayout.autoRefresh();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        ,100);
        // This loading image stays visible until the first non-empty successful load hides it.
        ImageLoader.loadDrawable(getActivity(), R.drawable.icon_details_loading, loadingImage);
        // currentVideo is set only by page selection or a load, so the transformer cannot reach
        // roomView before this runs.
        initPlayer(inflater);
    }

    /**
     * 初始化播放器
     */
    private void initPlayer(LayoutInflater inflater) {
        // Inflated without a parent so the transformer can attach it to any page.
        roomView = inflater.inflate(R.layout.ns_video_room_container, null);
        player = (IjkVideoViewNew) roomView.findViewById(R.id.ijkPlayer);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
    }

    /**
     * 调节播放器的大小
     */
    private void adjustPlayerSize() {

        // Only videos with source 1 and positive sizes are scaled; all others fill the parent. On
        // a 1080x1920 screen (ratio 0.5625), a 720x1440 video (0.5) takes the width branch: width
        // 1080, height 1080*1440/720 = 2160. A 720x1080 video (0.667) falls between the screen
        // ratio and 0.75, so it takes the height branch: height 1920, width 1920*720/1080 = 1280.
        // Each branch uses the larger of the screen and video size, so a video is never shrunk
        // below its own size.
        if (currentVideo == null) {
            return;
        }
        int deviceWidth = NineShowApplication.getScreenWidth(NineShowApplication.appContext);
        int deviceHeight = NineShowApplication.getScreenHeight(NineShowApplication.appContext);
        int videoWidth = currentVideo.getW();
        int videoHeight = currentVideo.getH();
        ViewGroup.LayoutParams lp = player.getLayoutParams();
        LogUtil.log("source  = " + currentVideo.getSource() + "h" + currentVideo.getH() + "w" + currentVideo.getW());
        if (currentVideo.getSource() == 1 && videoWidth > 0 && videoHeight > 0) {
            final float videoRatio = (float) videoWidth / (float) videoHeight;
            final float deviceRatio = (float) deviceWidth / (float) deviceHeight;
            LogUtil.log("videoRatio  = " + videoRatio + "deviceRatio = " + deviceRatio);
            if (videoRatio > 0.75f || videoRatio <= deviceRatio) {
                lp.width = deviceWidth > videoWidth ? deviceWidth : videoWidth;
                lp.height = lp.width * videoHeight / videoWidth;
            } else {
                lp.height = deviceHeight < currentVideo.getH() ? currentVideo.getH() : deviceHeight;
                lp.width = lp.height * currentVideo.getW() / currentVideo.getH();
            }

        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        player.setLayoutParams(lp);
    }

    private void initPagerAdapter() {
        // The adapter starts empty. setData and addData in loadRecommendList fill it.
        pagerAdapter = new RecommendPagerAdapter(getFragmentManager());
        showGuide.setAdapter(pagerAdapter);
    }

    /**
     * The same endpoint, with no paging parameters, serves both refresh and load-more.
     */
    private void loadRecommendList() {
        NSHttpClient client = NSHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // Cleared before sending, so onPositionSelected does not start a second request while this
        // one is pending.
        canRequest = false;
        client.request("https://api.shortvideo.example/dynamic/videoshort/recommendList", params, new BaseJsonHttpResponseHandler<MicroVideoRecommendBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoRecommendBean response) {
                handleRecommendSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoRecommendBean errorResponse) {
                handleRecommendFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            private void handleRecommendFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoRecommendBean errorResponse) {
                // Shows a server-error toast, ends whichever animation is running and allows
                // requests again.
                ToastUtil.show(NineShowApplication.appContext, "服务器异常！");
                finishRefresh();
                canRequest = true;
            }

            private void handleRecommendSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoRecommendBean response) {
                if (response != null) {
                    if (response.getCode() == 200) {
                        if (response.getData() != null && response.getData().size() > 0) {
                            canRequest = true;
                            LogUtil.log("----getdata----");
                            if (pagerAdapter != null) {
                                // Position 0 means a refresh or the initial load, so the data is
                                // replaced. lastPlayedPosition is reset so the first item plays
                                // again, and currentVideo is preset because staying on page 0 need
                                // not trigger onPageSelected.
                                if (currentPosition == 0) {
                                    lastPlayedPosition = -1;
                                    currentVideo = response.getData().get(0);
                                    pagerAdapter.setData(response.getData());
                                    showGuide.setCurrentItem(0, true);
                                } else {
                                    // Otherwise the items are appended, and 1200 ms later the
                                    // pager advances one page past currentPosition as read at that
                                    // moment. Example: on page 9 of 10 with 5 items added, it
                                    // moves to page 10, the first new item.
                                    pagerAdapter.addData(response.getData());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showGuide.setCurrentItem(currentPosition + 1, true);
                                            pagerAdapter.notifyDataSetChanged();
                                        }
                                    },1200);
                                }
                            }

                            // Hidden only when data arrives. Empty, failed or non-200 responses
                            // leave it as it is.
                            loadingImage.setVisibility(View.GONE);
                        } else {
                            canRequest = true;
                            ToastUtil.show(NineShowApplication.appContext, "没有更多了，今天的推荐打烊了~");
                        }
                    } else {
                        canRequest = true;
                        if (TextUtils.isEmpty(response.getMessage())) {
                            ToastUtil.show(NineShowApplication.appContext, "获取视频失败!");
                        } else {
                            ToastUtil.show(NineShowApplication.appContext, response.getMessage());
                        }
                    }
                } else {
                    canRequest = true;
                    ToastUtil.show(NineShowApplication.appContext, "服务器异常！");
                }
                // Reached on every success path, including a null bean or a non-200 code.
                finishRefresh();
            }

            @Override
            protected MicroVideoRecommendBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                MicroVideoRecommendBean bean = parseRecommendBean(rawJsonData, isFailure);
                return bean;
            }

            // Malformed JSON is logged without a toast, and the null result reaches the
            // server-error branch of handleRecommendSuccess.
            protected MicroVideoRecommendBean parseRecommendBean(String rawJsonData, boolean isFailure) throws Throwable {
                MicroVideoRecommendBean bean = null;
                Gson gson = new GsonBuilder().create();
                try {
                    bean = gson.fromJson(rawJsonData, MicroVideoRecommendBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    bean = null;
                }
                return bean;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.log("-----onHiddenChanged----");
        // Showing the fragment with an empty pager starts a load. hidden is stored before pausing
        // or resuming so the delayed guide check in onResume sees the current value.
        if (!hidden && pagerAdapter != null && pagerAdapter.getCount() == 0) {
            refreshLayout.autoRefresh();
        }
        this.hidden = hidden;
        if (this.hidden)
            pausePlayback();
        else
            resumePlayback();
    }

    private void resumePlayback(){
        // Needs getActivity() to be non-null here. It keeps the screen on and restarts playback
        // only if a video has already been chosen.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (player != null && currentVideo != null) {
            player.start();
        }
    }

    private void pausePlayback(){
        // Returns early when detached or finishing, so the keep-screen-on flag is only cleared on
        // a live window.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("onResume = false");
        // Restarts playback once a video has been chosen. The first-run guide is checked 500 ms
        // later and appears only if the fragment is not hidden by then.
        if (currentVideo != null) {
            player.start();
        }

        if (AppConfigPrefs.getInstance().isFirstShortVideo()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!hidden){
                        showGuideOverlay();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log("onResume = false");
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-down and pull-up send the same request. The response handler tells them apart
        // through currentPosition.
        loadRecommendList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadRecommendList();
    }

    /**
     * 完成刷新
     */
    public void finishRefresh() {
        // Checks each state separately, so one helper can close either gesture.
        if (refreshLayout.isLoading()) {
            LogUtil.log("load");
            refreshLayout.finishLoadmore();
        }
        if (refreshLayout.isRefreshing()) {
            LogUtil.log("refresh");
            refreshLayout.finishRefresh();
        }
    }

    View guideView;

    /**
     * 显示引导覆盖层
     */
    private void showGuideOverlay() {
        LogUtil.log("first " + AppConfigPrefs.getInstance().isFirstShortVideo());
        // The flag is cleared before the overlay is inflated. Once it reads false, this method
        // does nothing, even if onResume schedules it again.
        if (AppConfigPrefs.getInstance().isFirstShortVideo()) {
            AppConfigPrefs.getInstance().setFirstShortVideo(false);

            guideView = LayoutInflater.from(getActivity()).inflate(R.layout.mirco_video_room_guide_pic, null);
            RelativeLayout guidePage1 = (RelativeLayout) guideView.findViewById(R.id.guide_page1);
            RelativeLayout guidePage2 = (RelativeLayout) guideView.findViewById(R.id.guide_page2);
            GuideHelper.showGuide(getActivity(), guideView, guidePage1, guidePage2, new GuideHelper.GuideListener() {

                @Override
                public void onFinish() {
                }
            });
        }
    }

    @Override
    public void onCompletion(IMediaPlayer arg0) {
        // Loops the video by seeking back to the start and playing again on completion.
        player.seekTo(0);
        player.start();
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // currentVideo is read when this task runs, 200 ms after the first frame is
                // rendered, and its id goes with the event.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_id", currentVideo.getVideoid());
                        EventBus.getInstance().post("mv_hide_cover",bundle);//用来隐藏封面
                    }
                },200);
                break;
        }
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer player, int type, int arg2) {
        return false;
    }

    private void startPlay(final String url) {
        LogUtil.log("startPlay url  = " + url);
        EventTracker.onEvent("8801");
        // Stops a playing video before the new path is set. The URL goes through the application's
        // proxy server, and each start is reported to the server.
        if (player.isPlaying()) {
            player.stopPlayback();
        }
        String playUrl = NineShowApplication.getProxyServer().getProxyUrl(url);
        player.setVideoPath(playUrl);
        player.start();
        if (currentVideo != null) {
            reportPlayVideo(currentVideo.getVideoid());
        }
    }

    /**
     * 上报视频播放
     */
    private void reportPlayVideo(int videoid) {
        // Fire-and-forget report. parseVideoRoomBean returns null without reading the body, and
        // both callbacks do nothing.
        NSHttpClient client = NSHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", videoid);
        client.request("https://api.shortvideo.example/dynamic/videoshort/playVideo", params, new BaseJsonHttpResponseHandler<VideoRoomBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoRoomBean response) {
                onPlayVideoSuccess(statusCode, headers, rawJsonResponse, response);
            }

            public void onPlayVideoSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoRoomBean response) {
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VideoRoomBean errorResponse) {
                onPlayVideoFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            public void onPlayVideoFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VideoRoomBean errorResponse) {
            }

            @Override
            protected VideoRoomBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseVideoRoomBean(rawJsonData, isFailure);
            }

            protected VideoRoomBean parseVideoRoomBean(String rawJsonData, boolean isFailure) throws Throwable {
                VideoRoomBean bean = null;
                return bean;
            }
        });
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // Stops and releases the native player, then clears the reference so later null checks
        // skip it.
        if (player != null) {
            player.stopPlayback();
            player.release(true);
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the IndexListeners registration in onCreateView.
        releasePlayer();
        IndexListeners.getInstance().removeListener(this);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // super is not called, so only these two actions are added here.
        intentFilter.addAction("recommend_hide");
        intentFilter.addAction("mv_follow_change");
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int requestCode, Bundle bundle) {
        if ("recommend_hide".equals(action)) {
            // "recommend_hide" carries the hidden state under "isHiddenRecomend".
            // "mv_follow_change" updates the current page's follow status only when the bundle's
            // id matches the current video's uid.
            hidden = bundle.getBoolean("isHiddenRecomend");
            if (hidden)
                pausePlayback();
            else
                resumePlayback();
        }else if ("mv_follow_change".equals(action)){
            if (pagerAdapter != null && currentVideo != null){
                int status = bundle.getInt("status");
                if (bundle.getLong("id") == currentVideo.getUid())
                    pagerAdapter.updateFollowStatus(currentPosition, status);
            }
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // Runs only for position 2 while no request is pending. It resets to the first page, so
        // the refresh 100 ms later replaces the data instead of appending to it.
        if (position == 2 && canRequest) {
            currentPosition = 0;
            rootView.postDelayed(() -> refreshLayout.autoRefresh(), 100);
        }
    }
}
