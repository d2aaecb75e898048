/*
 * Shows one channel's video list inside a parent fragment, fetching data over HTTP into a shared
 * ArrayList that backs a VideoListAdapter. Pull-to-refresh and load-more both call loadVideos,
 * whose response handler parses the JSON with Gson, merges the items into videoList, switches
 * between the list and the empty view, and wires the item-click, share and animated-delete
 * callbacks. The first fetch starts 100 ms after initData when the arguments mark this as the
 * first channel, or from setUserVisibleHint when the page becomes visible before any data has
 * loaded. The fragment also listens through IndexListeners, so an outside selection can scroll it
 * to the top and refresh it.
 */
package com.ixvavel.readnews.videolist;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.NewsListX5DetailsActivity;
import com.ixvavel.readnews.adapter.VideoListAdapter;
import com.ixvavel.readnews.callback.PositionListener;
import com.ixvavel.readnews.listener.IndexListeners;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.MurphyVideoListBean;
import com.ixvavel.readnews.newsvideo.NiceVideoPlayerManager;
import com.ixvavel.readnews.widget.popwindow.SharePopWindow;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment2;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.view.AdImpressionHelper;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsVideoListFragment extends BaseFragment2 implements PositionListener {


    private View rootView;

    private ImageView posterImage;

    private ListView listView;//视频列表

    private ImageView loadingImage;//加载图

    private TextView emptyView;//无数据

    private PtrClassicFrameLayout refreshLayout;

    /**
     * Owned here and handed by reference to the adapter, so every add or remove must be followed
     * by a notify call or a row re-bind for the list to match.
     */
    private ArrayList <MurphyVideoListBean.DataBean> videoList;//当前显示的视频列表
    private VideoListAdapter adapter;//声明适配器

    private String channelId;//频道id

    /**
     * Holds the last row moved by a delete animation, so the animation-end callback can clear it.
     */
    private View animatedView;//存储动画的view

    /**
     * Set in onCreate; setUserVisibleHint checks it so it only triggers a load once the fragment
     * exists.
     */
    protected boolean created = false;
    /**
     * Becomes true only after the first successful refresh, which stops setUserVisibleHint from
     * auto-refreshing again on later visibility changes.
     */
    protected boolean loaded = false;
    /**
     * Tells the first successful refresh to append and enable load-more; every later refresh
     * prepends instead.
     */
    private boolean firstLoad = true;

    /**
     * True while no request is in flight: loadVideos clears it and each completion path sets it
     * back, and onPositionSelected only auto-refreshes when it is true.
     */
    private boolean loading = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so initViews and initData run once per fragment instance
        // even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.readnewsvideolist_fragment, null);
            initViews();
            initData();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for onPositionSelected callbacks; onDestroy removes the registration so the
        // shared listener set does not keep this fragment alive.
        IndexListeners.getInstance().addListener(this);
        created = true;
    }

    /**
     * 退出界面，释放视频播放器
     */
    @Override
    public void onStop() {
        super.onStop();
        // The player manager is a shared instance, so leaving the screen stops whichever video is
        // playing rather than one owned by this fragment.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IndexListeners.getInstance().removeListener(this);
    }

    private void initViews() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.murphyvideo_ptrpFrameLayout);
        listView = (ListView) rootView.findViewById(R.id.murphyvideo_listview);
        posterImage = (ImageView) rootView.findViewById(R.id.iv_poster);
        loadingImage = (ImageView) rootView.findViewById(R.id.newsvideo_iv_loading);
        emptyView = (TextView) rootView.findViewById(R.id.newsvideo_tv_nodata);
    }

    private void initData() {
        videoList = new ArrayList <>();
        // The adapter gets the same list object that later code mutates, which is why changes show
        // up after notifyDataSetChanged.
        adapter = new VideoListAdapter(getParentFragment().getActivity(), videoList);
        listView.setAdapter(adapter);
        AdImpressionHelper impressionHelper = new AdImpressionHelper(NineShowApplication.imageLoader, false, false);
        refreshLayout.setOnScrollXYListener(impressionHelper);
        // Load-more stays off until the first refresh succeeds and handleSuccess turns it on, so
        // paging cannot run before there is any data.
        refreshLayout.setLoadMoreEnable(false);
        refreshLayout.disableWhenHorizontalMove(true);
        impressionHelper.bind(posterImage);
        // The argument keys "channleID" and "isFirstChannle" must match exactly what the creator
        // of this fragment puts in its arguments bundle.
        channelId = getArguments().getString("channleID");
        boolean isFirst = getArguments().getBoolean("isFirstChannle");
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                loadVideos(channelId, false);
            }
        });

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadVideos(channelId, true);
            }
        });

        if (isFirst) {
            // The auto-refresh is posted with a 100 ms delay after the view is set up. The light
            // status-bar flag exists only from API 23, hence the version check.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                    if (Build.VERSION.SDK_INT >= 23)
                    getParentFragment().getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }, 100);
            ImageLoader.loadDrawable(getParentFragment().getActivity(), R.drawable.icon_details_loading, loadingImage);//显示加载图
        }
    }


    /**
     * isRefresh selects how results merge: true for pull-to-refresh (first page or prepend), false
     * for load-more (append). The request posts only the channel id as "cid".
     */
    private void loadVideos(String channelId, final boolean isRefresh) {
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.add("cid", channelId);
        // Marks a request as in flight until one of the handlers below sets it back to true.
        loading = false;
        httpClient.postRequest(ApiUrls.CHANNEL_VIDEO_LIST_URL, params, new BaseJsonHttpResponseHandler<MurphyVideoListBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, MurphyVideoListBean bean) {
                handleFailure(statusCode, headers, throwable, responseString, bean);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, MurphyVideoListBean bean) {
                handleSuccess(statusCode, headers, responseString, bean);
            }

            @Override
            protected MurphyVideoListBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Parsing is delegated to Gson below. A null result, for example after a syntax
                // error, reaches handleSuccess and falls into its error branch.
                return parseVideoList(rawJsonData, isFailure);
            }

            public void handleSuccess(int statusCode, Header[] headers, String responseString, MurphyVideoListBean bean) {
                // Only a non-null bean with code 200 counts as data. Anything else ends the
                // spinner and shows the empty view, the same as a network failure.
                if (bean != null && bean.getCode() == 200) {
                    loadingImage.setVisibility(View.GONE);
                    if (isRefresh) {//刷新数据
                        if (firstLoad) {
                            firstLoad = false;
                            loaded = true;
                            videoList.addAll(bean.getData());
                            adapter.notifyDataSetChanged();
                            refreshLayout.setLoadMoreEnable(true);
                        } else {
                            // Later refreshes put the new items at the top of the list, in front
                            // of the ones already loaded.
                            videoList.addAll(0, bean.getData());
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.refreshComplete();
                        loading = true;
                    } else {//加载更多
                        videoList.addAll(bean.getData());
                        // Re-binds the row that was last before the append. For example, 10 items
                        // plus 5 new makes a size of 15, and 15 - 5 - 1 = 9, the old last index.
                        refreshItem(videoList.size() - bean.getData().size() - 1);//刷新加载前的最后一项
                        refreshLayout.loadMoreComplete(true);
                        loading = true;
                    }
                    //根据数据切换空视图
                    if (videoList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    // The listener is set again on every successful load. It reads videoList by
                    // the clicked index, so it always sees the current data.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView <?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent(getActivity(), NewsListX5DetailsActivity.class);
                            intent.putExtra("WebUrl", videoList.get(i).getShareLink());
                            intent.putExtra("specialsID", videoList.get(i).getMessageId());
                            intent.putExtra("title", videoList.get(i).getTitle());
                            intent.putExtra("shareUrl", videoList.get(i).getShareLink());
                            intent.putExtra("murphyVideo", "murphyVideo");
                            if (videoList.get(i).getVideoImage() != null) {
                                intent.putExtra("shareImg", videoList.get(i).getVideoImage());
                            } else {
                                intent.putExtra("shareImg", "noimg");
                            }
                            intent.putExtra("type", 1);
                            // A duration that is missing or not a plain decimal number is sent as 0
                            // (parseLong also throws NumberFormatException on null).
                            try {
                                intent.putExtra("length", Long.parseLong(videoList.get(i).getVideoDuration()));
                            } catch (NumberFormatException e) {
                                intent.putExtra("length", 0L);
                            }

                            intent.putExtra("name", "murphy");
                            startActivity(intent);
                        }
                    });


                    // The publish time of every loaded item is formatted and logged together with
                    // its message id.
                    SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    for (MurphyVideoListBean.DataBean list : videoList) {
                        LogUtil.log("cvsdvdsdsvs", time.format(list.getPublishTime()) + "----" + list.getMessageId());
                    }

                    //分享
                    adapter.setShareListener(new VideoListAdapter.ShareListener() {
                        @Override
                        public void onShare(String title, String url, String coverImage) {
                            new SharePopWindow(getParentFragment().getActivity(), title, url, coverImage).show();
                        }
                    });
                    //删除
                    adapter.setDeleteListener(new VideoListAdapter.ListDeleteListener() {

                        @Override
                        public void onDelete(ImageView img, final int position) {
                            List <Animator> animatorList = new ArrayList <Animator>();//存储动画的集合
                            // ListView only keeps views for the visible rows, so the adapter
                            // position is turned into a child index. For example, position 7 with
                            // first visible 5 gives child 2.
                            View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
                            // The rows below move up by exactly this row's height, which closes
                            // the gap left as it fades out.
                            final int gap = view.getHeight();//动画执行的高度为item的高度

                            //这个Item本身也有一个动画效果
                            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);//透明度动画
                            animatorList.add(animator);//添加动画

                            int limit = 0;//setStartDelay参数
                            //position后面的item都向上移动指定高度
                            for (int i = position - listView.getFirstVisiblePosition() + 1; i < listView.getChildCount(); i++) {//前提这些item已经显示
                                animatedView = listView.getChildAt(i);//拿到所有需要动画的view
                                ObjectAnimator anim = ObjectAnimator.ofFloat(animatedView, "translationY", 0.0f, -gap);//垂直方向上移
                                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                                anim.setStartDelay(limit);
                                limit += 100;//这只item动画依次执行的时间间隔
                                animatorList.add(anim);
                            }

                            //动画集合动画同时执行
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (animatedView != null)
                                        animatedView.clearAnimation();//清除view动画
                                    // The data is removed only after the animation has finished.
                                    // This keeps the position used to find the view valid while it
                                    // animates.
                                    videoList.remove(position);//移除该item的数据
                                    adapter.notifyDataSetChanged();//刷新数据
                                    // Recycled row views would otherwise keep their faded alpha
                                    // and shifted translation, so every visible child is reset
                                    // once the adapter has rebound.
                                    for (int i = 0; i < listView.getChildCount(); i++) {//恢复子项的透明度和位移
                                        View view = listView.getChildAt(i);
                                        view.setAlpha(1.0f);
                                        view.setTranslationY(0.0f);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            });
                            animatorSet.playTogether(animatorList);
                            animatorSet.start();
                            int firstVisiblePosition = listView.getFirstVisiblePosition();
                        }
                    });

                } else {//加载出错
                    // Whichever indicator started this request is ended, so the pull-to-refresh
                    // header or the load-more footer does not stay spinning.
                    if (isRefresh) {
                        refreshLayout.refreshComplete();
                    } else {
                        refreshLayout.loadMoreComplete(true);
                    }
                    loadingImage.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    loading = true;
                }

            }

            // A network or HTTP failure always hides the list, even if data was already loaded,
            // and clears the in-flight state.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, MurphyVideoListBean bean) {
                if (isRefresh) {
                    refreshLayout.refreshComplete();//加载失败
                } else {
                    refreshLayout.loadMoreComplete(true);
                }
                loadingImage.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                loading = true;
            }

            protected MurphyVideoListBean parseVideoList(String responseBody, boolean isFailure) throws Throwable {

                MurphyVideoListBean vBean = null;
                Gson gson = new GsonBuilder().create();
                try {
                    // A syntax error shows a toast and leaves vBean null, so the caller treats the
                    // response as an error.
                    vBean = gson.fromJson(responseBody, MurphyVideoListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(), "数据解析异常，请重试");
                }
                return vBean;
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        //判断页面可见
        if (visible) {
            // The first-load path for a page that was not started from initData. It runs only once
            // the fragment is created and before any refresh has succeeded.
            if (created && !loaded) {
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                        if (Build.VERSION.SDK_INT >= 23)
                            getParentFragment().getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }, 100);
                // Checked because setUserVisibleHint can be called when the parent is not attached
                // to an activity.
                if (getParentFragment().getActivity() != null) {
                    ImageLoader.loadDrawable(getParentFragment().getActivity(), R.drawable.icon_details_loading, loadingImage);//显示加载图
                }
            }
        }
    }

    /**
     * Re-binds a single row in place by passing its current child view back to adapter.getView. An
     * index outside the visible range is ignored, since that row will bind when it scrolls in.
     */
    private void refreshItem(int position) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        //看看要刷新的这一项有没有显示
        //如果要刷新的item在看见的范围内，那么刷新界面
        if ((position >= first) && (position <= last)) {
            View item_view = listView.getChildAt(position - first);
            adapter.getView(position, item_view, listView);
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // Only position 1 is acted on. It scrolls to the top, and auto-refreshes after 100 ms
        // unless a request is still running.
        if (position == 1) {
            listView.setSelection(0);
            if (loading)
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                }, 100);
        }
    }

}
