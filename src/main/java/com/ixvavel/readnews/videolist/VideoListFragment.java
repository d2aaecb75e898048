/*
 * Shows a pull-to-refresh feed of video articles fetched as JSON from a remote channel endpoint,
 * and reports impressions, clicks and play time to remote log endpoints. Once NineShowApplication
 * holds an access token, the list is wired and an automatic refresh calls loadArticles. Each
 * response prepends or appends parsed articles, then installs click and scroll listeners. Scroll
 * position decides when item-type-8 entries count as shown, with flags so each is reported once
 * until it leaves view. Play data lives in static NiceUtil fields and a JSON record in
 * AppConfigPrefs; row detach, item click or onAction send it through uploadPlayLog and zero those
 * fields.
 */
package com.ixvavel.readnews.videolist;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.NewsListX5DetailsActivity;
import com.ixvavel.readnews.adapter.VideoListAdapter2;
import com.ixvavel.readnews.callback.AccessTokenListener;
import com.ixvavel.readnews.callback.ActionListener;
import com.ixvavel.readnews.callback.DimensionListener;
import com.ixvavel.readnews.listener.ActionListeners;
import com.ixvavel.readnews.listener.PairListeners;
import com.ixvavel.readnews.listener.AccessTokenListeners;
import com.ixvavel.readnews.net.bean.ReadyBean;
import com.ixvavel.readnews.net.bean.UpLoadVideoBean;
import com.ixvavel.readnews.net.bean.VideoInfoBean;
import com.ixvavel.readnews.net.bean.VideoListBean;
import com.ixvavel.readnews.newsvideo.NiceUtil;
import com.ixvavel.readnews.newsvideo.NiceVideoPlayer;
import com.ixvavel.readnews.newsvideo.NiceVideoPlayerManager;
import com.ixvavel.readnews.net.AccessTokenRequest;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.view.AdImpressionHelper;
import com.statusbar.util.StatusBarHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment implements three callback interfaces and, in inflate, registers itself with three
 * singleton listener registries. onDestroy removes it from all three, so a registered instance
 * never outlives the fragment.
 */
public class VideoListFragment extends BaseFragment implements AccessTokenListener,DimensionListener,ActionListener{
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private VideoListAdapter2 adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list handed to the adapter by reference. Every insert or removal here must be
     * followed by an adapter notify call, as loadArticles and the child click listener do, or the
     * list and the adapter fall out of step.
     */
    private ArrayList<VideoListBean.DataBean.ArticlesBean> articles;
    /**
     * True until the first response is handled. It decides whether a refresh appends the first
     * page or prepends newer articles at index 0.
     */
    private boolean isFirstLoad = true;
    /**
     * Set after the first visible item's impression is reported. It is cleared once that row's
     * bottom edge falls below half its height, so a row is reported again only after it has
     * largely left view.
     */
    private boolean hasShownBottomAd = false;
    /**
     * Set after the last visible item's impression is reported. It is cleared once that row is no
     * longer fully on screen.
     */
    private boolean hasShownTopAd = false;
    /**
     * Starts true and is turned off by the scroll listener the first time position 2 is the last
     * visible item.
     */
    private boolean skipFirstTopCheck = true;

    /**
     * One parser shared by the detach listener, the click path, the handler and onAction for the
     * stored video record. The network callbacks build their own parser instead.
     */
    private GsonBuilder gsonBuilder = new GsonBuilder();
    private Gson gson = gsonBuilder.create();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent !=null) {
            parent.removeView(rootView);
        }
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.readnewsvideo_fragment, null);
            PairListeners.getInstance().addListener(this);
            AccessTokenListeners.getInstance().addListener(this);
            ActionListeners.getInstance().addListener(this);
            initViews();
            initList();
        }
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pair, access-token and action listeners registered in inflate are unregistered.
        PairListeners.getInstance().removeListener(this);
        AccessTokenListeners.getInstance().removeListener(this);
        ActionListeners.getInstance().removeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initViews() {
        // Fits the title bar under the status bar. refreshLayout and recyclerView must be assigned
        // here before initList uses them.
        RelativeLayout nv_rv_title = (RelativeLayout) rootView.findViewById(R.id.newsvideo_rv_tilte);
        StatusBarHelper.fitTitleBar(getActivity(), nv_rv_title);
        StatusBarHelper.setDefaultStatusBar(getActivity());

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.newsvideo_ptrpFrameLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.newsvideo_recycleview);
    }

    private void initList() {
        // Placeholder manager. In the token branch it is replaced by layoutManager; without a
        // token it stays until setAccessToken installs the real one.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        articles = new ArrayList<>();
        // Without a token, no refresh, paging or adapter is wired here. Instead a token request is
        // made, and setAccessToken does the wiring later.
        if (NineShowApplication.accessToken!=null){
            final AdImpressionHelper mScrollXYListener = new AdImpressionHelper(NineShowApplication.imageLoader, false, false);
            refreshLayout.setOnScrollXYListener(mScrollXYListener);
            // Load-more stays off until the first response turns it on in onSuccess, so paging
            // cannot start before any page exists.
            refreshLayout.setLoadMoreEnable(false);
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    loadArticles(false);
                }
            });

            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadArticles(true);
                }
            });

            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewDetachedFromWindow(View view) {

                    // Looks up the player inside the detached row. Rows without one yield null,
                    // which the identity check below filters out.
                    NiceVideoPlayer mCurrentVideoPlayer = view.findViewById(R.id.newsstylevideo_videoplayer);
                    layoutManager.getPosition(view);

                    // This runs when the app is not marked as running in the background but
                    // NiceUtil.ISBACKGROUND is still set. The stored record is then uploaded and
                    // every counter reset, and the method returns without releasing the player.
                    if (NineShowApplication.isRunInBackground == false && NiceUtil.ISBACKGROUND == true){
                        String upload = AppConfigPrefs.getInstance().getUpLoadVideoInfo();
                        VideoInfoBean videoInfoBean = null;
                        try {
                            videoInfoBean = gson.fromJson(upload, VideoInfoBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        if (videoInfoBean != null) {
                            // Builds the event content by hand. For example, a real time of 42
                            // gives {"played": 42, "scene": 0, "auto": 0}.
                            String info = "{\"played\": "+videoInfoBean.getRealTime()+", \"scene\": 0, \"auto\": 0}";
                            uploadPlayLog(15,NiceUtil.STARTTIME,videoInfoBean.getAid(),videoInfoBean.getRecoid(),
                                    videoInfoBean.getRealTime(),10016,30,info,videoInfoBean.getDuration());
                        }
                        // Clears all shared play counters, including ISBACKGROUND and ISUPLOAD, so
                        // the next playback starts from zero.
                        NiceUtil.ISBACKGROUND = false;
                        NiceUtil.TOTALTIME = 0;
                        NiceUtil.TOTALDURATIONTIME = 0;
                        NiceUtil.READTIME = 0;
                        NiceUtil.ISUPLOAD = false;
                        NiceUtil.ISPLAYING = false;
                        return ;
                    }
                    // Only the row holding the player the manager currently tracks is released.
                    // Other rows scrolling away leave playback alone. An upload is queued only if
                    // that player was playing.
                    if (mCurrentVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() && mCurrentVideoPlayer != null) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                        if (NiceUtil.ISPLAYING){
                            handler.sendEmptyMessageAtTime(1, 500);
                        }
                    }
                }

                @Override
                public void onChildViewAttachedToWindow(View view) {
                }
            });
            // layoutManager must be assigned before any scroll or delayed callback in loadArticles
            // reads it.
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            adapter = new VideoListAdapter2(getActivity(), articles);
            recyclerView.setAdapter(adapter);
            RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
            recyclerView.setItemAnimator(animator);
            // Refresh is posted to the root view's queue with a 100 ms delay, so it starts after
            // the view is attached. It then triggers the refresh handler above, which calls
            // loadArticles(true).
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 100);
        }else {
            AccessTokenRequest.requestAccessToken(getActivity());
        }
    }

    /**
     * clean is true for pull-to-refresh and false for load-more. It picks where new items go and
     * which completion call stops the refresh or load-more indicator.
     */
    private void loadArticles(final boolean clean) {
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        // URL encoding is switched off, so parameter values are sent as given.
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.add("access_token", NineShowApplication.accessToken);
        requestParams.add("app", "aidu-iflow");
        requestParams.add("dn", NineShowApplication.imei);
        requestParams.add("fr", "android");
        requestParams.add("ve", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        requestParams.add("imei", NineShowApplication.imei);
        requestParams.add("nt", CommonUtil.getNetworkType());
        // The channel number in this path is the same 10016 that the class passes as cid and as
        // the channleID extra.
        String url = "https://open.uczzd.cn/openiflow/openapi/v3/channel/10016?";
        httpClient.getRequest(url, requestParams, new BaseJsonHttpResponseHandler<VideoListBean>() {
            @Override
            protected VideoListBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                VideoListBean bean = null;
                try {
                    bean = gson.fromJson(rawJsonData, VideoListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    bean = null;
                    ToastUtil.show(getActivity(), "数据解析异常，请重试");
                }
                return bean;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoListBean response) {
                // Only status 0 with a parsed body is treated as data. Anything else requests a
                // fresh token, on the assumption that it has expired.
                if (response != null && response.getStatus() == 0) {

                    Map<String,VideoListBean.DataBean.ArticlesBean> articlesBeanMap = response.getData().getArticles();

                    // Articles arrive as a map. Only its values are kept, in the map's iteration
                    // order; the keys are dropped.
                    ArrayList<VideoListBean.DataBean.ArticlesBean> articlesBeanList = new ArrayList<VideoListBean.DataBean.ArticlesBean>(articlesBeanMap.values());
                    if (clean) {
                        // On the first refresh the list is empty, so the page is appended as is.
                        // Later refreshes insert the new page at index 0 above the existing rows.
                        if (isFirstLoad) {
                            articles.addAll(articlesBeanList);
                            adapter.notifyDataSetChanged();
                        } else {
                            articles.addAll(0, articlesBeanList);
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.refreshComplete();
                    } else {
                        articles.addAll(articlesBeanList);
                        // The range starts at the old size. For example, 10 existing rows plus 5
                        // new ones gives size 15, so the insert is start 10, count 5.
                        adapter.notifyItemRangeInserted(articles.size() - articlesBeanList.size(), articlesBeanList.size());
                        refreshLayout.loadMoreComplete(true);
                    }
                }else {
                    // A bad status or an unparsable body still ends the indicator, so the spinner
                    // does not stay up while the token request runs.
                    AccessTokenRequest.requestAccessToken(getActivity());
                    if (clean) {
                        refreshLayout.refreshComplete();
                    } else {
                        refreshLayout.loadMoreComplete(true);
                    }
                }

                // This and every step below run after each response, whether it succeeded or not.
                // The click listener is replaced each time with one that reads the current
                // articles.
                adapter.setOnItemClickListener(new VideoListAdapter2.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Positions past the end are ignored. This can happen when a click arrives
                        // after rows were removed.
                        if(position<articles.size()){
                            if (articles.size()==0) {
                                return;
                            }
                            Intent intent = null;
                            intent = new Intent(getActivity(), NewsListX5DetailsActivity.class);
                            intent.putExtra("WebUrl", articles.get(position).getUrl());
                            intent.putExtra("enterType", 1);
                            intent.putExtra("startTime", System.currentTimeMillis());
                            intent.putExtra("channleID",10016L);
                            intent.putExtra("recoid",articles.get(position).getRecoid());
                            intent.putExtra("specialsID",articles.get(position).getId());
                            intent.putExtra("itemType",articles.get(position).getItem_type());
                            intent.putExtra("title",articles.get(position).getTitle());
                            intent.putExtra("shareUrl",articles.get(position).getUrl());
                            // The share image is the first video's poster URL. Rows without videos
                            // pass the literal "noimg".
                            if(articles.get(position).getVideos()!=null&&articles.get(position).getVideos().size()>0){
                                intent.putExtra("shareImg",articles.get(position).getVideos().get(0).getPoster().getUrl());
                            }else {
                                intent.putExtra("shareImg","noimg");
                            }
                            // type is 0 only for item type 30 combined with style type 88; every
                            // other combination passes 1.
                            if (articles.get(position).getItem_type()==30&&articles.get(position).getStyle_type()==88){
                                intent.putExtra("type",0);
                            }else {
                                intent.putExtra("type",1);
                            }
                            if(articles.get(position).getVideos()!=null&&articles.get(position).getVideos().size()>0){
                                intent.putExtra("length",articles.get(position).getVideos().get(0).getLength());
                            }
                            startActivity(intent);
                            // Click report URLs are sent only after the details screen is started,
                            // and only when the row's ad content has them.
                            if (articles.get(position).getAd_content().getLick_ad_url_array()!=null) {
                                reportImpression(articles.get(position).getAd_content().getLick_ad_url_array());
                            }
                            // Same upload-and-reset path as in the detach listener, taken when
                            // ISBACKGROUND is still set while the app is in the foreground. It
                            // returns before the player release below.
                            if (NineShowApplication.isRunInBackground == false && NiceUtil.ISBACKGROUND == true){
                                String upload = AppConfigPrefs.getInstance().getUpLoadVideoInfo();
                                VideoInfoBean videoInfoBean = null;
                                try {
                                    videoInfoBean = gson.fromJson(upload, VideoInfoBean.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }

                                String info = "{\"played\": "+videoInfoBean.getRealTime()+", \"scene\": 0, \"auto\": 0}";
                                uploadPlayLog(15,NiceUtil.STARTTIME,videoInfoBean.getAid(),videoInfoBean.getRecoid(),
                                        videoInfoBean.getRealTime(),10016,30,info,videoInfoBean.getDuration());
                                NiceUtil.ISBACKGROUND = false;
                                NiceUtil.TOTALTIME = 0;
                                NiceUtil.TOTALDURATIONTIME = 0;
                                NiceUtil.READTIME = 0;
                                NiceUtil.ISUPLOAD = false;
                                NiceUtil.ISPLAYING = false;
                                return ;
                            }
                            // Releases the shared player before leaving the list. ISUPLOAD makes
                            // sure only one upload message is queued until the handler clears it.
                            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                            if (NiceUtil.ISUPLOAD == false){
                                NiceUtil.ISUPLOAD = true;
                                handler.sendEmptyMessageAtTime(1,500);
                            }
                        }
                    }
                });
                // Cleared here, so later refreshes prepend, and load-more is switched on from now
                // on.
                isFirstLoad = false;
                refreshLayout.setLoadMoreEnable(true);

                adapter.setOnChildClickListener(new VideoListAdapter2.OnChildClickListener() {
                    @Override
                    public void onChildClick(ImageView imageButton, int i) {
                        // Removes the row at the adapter-supplied index and redraws the whole
                        // list.
                        articles.remove(i);
                        adapter.notifyDataSetChanged();
                    }
                });

                // After a refresh, waits 500 ms for layout and then checks whether the third row
                // is fully visible. This is the report that skipFirstTopCheck keeps the scroll
                // listener from repeating.
                if (clean) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                             // getChildAt counts laid-out child views, not adapter positions. The
                             // check below reads articles.get(2), which matches this view while
                             // the list sits at its top.
                             View firstView = layoutManager.getChildAt(2);
                             if(firstView !=null ) {
                                 int height = firstView.getHeight();
                                 int top = firstView.getTop();
                                 int screenHeight = NiceUtil.getScreenHeight(getActivity());
                                 // Fully visible means the space from the row's top to the screen
                                 // bottom exceeds its height. For example, with screen 1920, top
                                 // 1500 and height 300, 420 > 300 passes.
                                 if ((screenHeight - top) > height && 2 < articles.size() && articles.get(2).getShow_impression_url() != null) {
                                     if (articles.get(2).getItem_type()==8) {
                                         reportImpression(articles.get(2).getShow_impression_url());
                                     }
                                 }
                             }
                        }
                    }, 500);
                }
                // isFirstLoad was set false above, so this holds on every onSuccess, and each call
                // adds one more scroll listener.
                if (!isFirstLoad) {
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // "top" is the last visible item, checked against the screen's bottom
                            // edge; "bottom" the first, checked against half its own height.
                            int top = layoutManager.findLastVisibleItemPosition();
                            int bottom = layoutManager.findFirstVisibleItemPosition();

                            // Either view can be null when the position is NO_POSITION or not laid
                            // out, which is why both are checked before use.
                            View topView = layoutManager.findViewByPosition(top);
                            View bottomView = layoutManager.findViewByPosition(bottom);

                            if (topView!=null&&articles.get(top).getItem_type()==8) {
                                int height = topView.getHeight();

                                // The first pass with position 2 as the last visible item is
                                // skipped once. This avoids a second report of the impression
                                // already handled by the delayed check after a refresh.
                                if (top==2 && skipFirstTopCheck){
                                    skipFirstTopCheck = false;
                                    return;
                                }
                                // The impression counts once the item is fully on screen. The
                                // ad URLs are reported first, then the impression URL, which also
                                // sets the flag.
                                if ((NiceUtil.getScreenHeight(getActivity()) - topView.getTop()) > height && hasShownTopAd == false) {
                                    if (articles.get(top).getAd_content().getShow_ad_url_array() != null) {
                                        reportImpression(articles.get(top).getAd_content().getShow_ad_url_array());
                                    }
                                    if (articles.get(top).getShow_impression_url() != null && hasShownTopAd == false) {
                                        reportImpression(articles.get(top).getShow_impression_url());
                                        hasShownTopAd = true;
                                    }
                                }
                                // A row no longer fully on screen clears the flag. For example,
                                // with screen 1920, top 1700 and height 300, 220 < 300 resets it
                                // so the next full view reports again.
                                if ((NiceUtil.getScreenHeight(getActivity()) - topView.getTop()) < height && hasShownTopAd == true) {
                                    hasShownTopAd = false;
                                }
                            }
                            if (bottomView!=null&&articles.get(bottom).getItem_type()==8) {
                                // The first visible item counts as shown when its bottom edge is past
                                // half its own height. For example, with height 300 the threshold
                                // is bottom > 150.
                                int halfHeight = bottomView.getHeight() / 2;
                                if (bottomView.getBottom() > halfHeight) {
                                    if (articles.get(bottom).getAd_content().getShow_ad_url_array() != null && hasShownBottomAd == false) {
                                        reportImpression(articles.get(bottom).getAd_content().getShow_ad_url_array());
                                    }
                                    if (articles.get(bottom).getShow_impression_url() != null && hasShownBottomAd == false) {
                                        reportImpression(articles.get(bottom).getShow_impression_url());
                                        hasShownBottomAd = true;
                                    }
                                }
                                // Once the first row's bottom edge drops below half its height,
                                // the flag clears and the next row to reach that point is
                                // reported.
                                if (bottomView.getBottom() < halfHeight && hasShownBottomAd == true) {
                                    hasShownBottomAd = false;
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VideoListBean errorResponse) {
                ToastUtil.show(getActivity(), "网络连接失败了，请重试");
                if (clean) {
                    refreshLayout.refreshComplete();
                } else {
                    refreshLayout.loadMoreComplete(true);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void setAccessToken(String params) {
        final AdImpressionHelper mScrollXYListener = new AdImpressionHelper(NineShowApplication.imageLoader, false, false);
        refreshLayout.setOnScrollXYListener(mScrollXYListener);
        refreshLayout.setLoadMoreEnable(false);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                loadArticles(false);
            }
        });

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadArticles(true);
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                NiceVideoPlayer mCurrentVideoPlayer = view.findViewById(R.id.newsstylevideo_videoplayer);

                if (NineShowApplication.isRunInBackground == false && NiceUtil.ISBACKGROUND == true){
                    String upload = AppConfigPrefs.getInstance().getUpLoadVideoInfo();
                    VideoInfoBean videoInfoBean = null;
                    try {
                        videoInfoBean = gson.fromJson(upload, VideoInfoBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    String info = "{\"played\": "+videoInfoBean.getRealTime()+", \"scene\": 0, \"auto\": 0}";
                    uploadPlayLog(15,NiceUtil.STARTTIME,videoInfoBean.getAid(),videoInfoBean.getRecoid(),
                            videoInfoBean.getRealTime(),10016,30,info,videoInfoBean.getDuration());
                    NiceUtil.ISBACKGROUND = false;
                    NiceUtil.TOTALTIME = 0;
                    NiceUtil.TOTALDURATIONTIME = 0;
                    NiceUtil.READTIME = 0;
                    NiceUtil.ISUPLOAD = false;
                    NiceUtil.ISPLAYING = false;
                    return;
                }

                if (mCurrentVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() && mCurrentVideoPlayer != null) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    if (NiceUtil.ISPLAYING){
                        handler.sendEmptyMessageAtTime(1, 500);
                    }
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
            }
        });
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new VideoListAdapter2(getActivity(), articles);
        recyclerView.setAdapter(adapter);

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }


    //请求上报地址
    private void reportImpression(String url) {
        // Sends a GET to the given report URL with no parameters. The reply is parsed but not
        // acted on, and failures are silent apart from the parse toast.
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        NSRequestParams requestParams = null;

        httpClient.getRequest(url, requestParams, new BaseJsonHttpResponseHandler<ReadyBean>() {
            @Override
            protected ReadyBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                ReadyBean bean = null;
                try {
                    bean = gson.fromJson(rawJsonData, ReadyBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    bean = null;
                    ToastUtil.show(getActivity(), "数据解析异常，请重试");
                }
                return bean;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ReadyBean response) {
                if (response != null && response.getStatus() == 0) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ReadyBean errorResponse) {

            }
        });
    }

    /**
     * ev, itemType and cid become fields of the first log record. duration is the played time and
     * totalDuration the full length, each going to a different record.
     */
    private void uploadPlayLog(int ev,long ts,String aid,String recoid,long duration,long cid,int itemType,String info,long totalDuration) {

        // Query parameters are joined by string concatenation without encoding, so the token, imei
        // and network type are sent verbatim.
        String url = "https://open.uczzd.cn/openlog/openapi/v1/client_event?" + "access_token=" + NineShowApplication.accessToken +
                "&app=aidu-iflow" + "&dn=" +NineShowApplication.imei +
                "&fr=android" + "&ve=" + DeviceInfoManager.getInstance().deviceInfo.getAppVersion() + "&imei=" + NineShowApplication.imei +
                "&nt=" + CommonUtil.getNetworkType();

        Gson gson = new GsonBuilder().create();
        UpLoadVideoBean upLoadVideoBean = new UpLoadVideoBean();
        List<UpLoadVideoBean.logs> logsList = new ArrayList<UpLoadVideoBean.logs>();
        // First record: action ev, the played duration and the JSON content string built by the
        // caller.
        UpLoadVideoBean.logs logs = new UpLoadVideoBean.logs();
        logs.setAc(ev);
        logs.setTm(ts);
        logs.setAid(aid);
        logs.setRecoid(recoid);
        logs.setDuration(duration);
        logs.setCid(cid);
        logs.setItem_type(itemType);
        logs.setContent(info);
        logsList.add(logs);

        // Second record: action 1 with the full duration and no content. It shares the timestamp,
        // aid, recoid, cid and item type with the first record.
        UpLoadVideoBean.logs logs2 = new UpLoadVideoBean.logs();
        logs2.setAc(1);
        logs2.setTm(ts);
        logs2.setAid(aid);
        logs2.setRecoid(recoid);
        logs2.setDuration(totalDuration);
        logs2.setCid(cid);
        logs2.setItem_type(itemType);

        logsList.add(logs2);

        upLoadVideoBean.setLogs(logsList);
        // Both records are serialized together under the logs list and posted as one JSON body.
        String jsonStr = gson.toJson(upLoadVideoBean);
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        httpClient.postJsonRequest(url, jsonStr, new BaseJsonHttpResponseHandler<ReadyBean>() {
            @Override
            protected ReadyBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                ReadyBean bean = null;
                try {
                    bean = gson.fromJson(rawJsonData, ReadyBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    bean = null;
                    ToastUtil.show(getActivity(), "数据解析异常，请重试");
                }
                return bean;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ReadyBean response) {
                // The status is read but both branches are empty, so the outcome of the upload has
                // no effect here.
                if (response != null ) {
                    if (response.getStatus() == 0) {
                    } else {
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ReadyBean errorResponse) {

            }
        });
    }

    /**
     * Handler for message 1, which carries the deferred play-log upload queued from the detach
     * listener, the click path and onAction.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                String upload = AppConfigPrefs.getInstance().getUpLoadVideoInfo();
                VideoInfoBean videoInfoBean = null;
                try {
                     // Catches any Exception, not only JsonSyntaxException, so a missing or bad
                     // stored record just skips the upload.
                     videoInfoBean = gson.fromJson(upload, VideoInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Resets the counters and ISUPLOAD only after a record was found. ISBACKGROUND is
                // left as it is, unlike in the foreground-return paths.
                if (videoInfoBean!=null){
                    String info = "{\"played\": "+videoInfoBean.getRealTime()+", \"scene\": 0, \"auto\": 0}";
                    uploadPlayLog(15,NiceUtil.STARTTIME,videoInfoBean.getAid(),videoInfoBean.getRecoid(),
                            videoInfoBean.getRealTime(),10016,30,info,videoInfoBean.getDuration());
                    NiceUtil.TOTALTIME = 0;
                    NiceUtil.TOTALDURATIONTIME = 0;
                    NiceUtil.READTIME = 0;
                    NiceUtil.ISUPLOAD = false;
                    NiceUtil.ISPLAYING = false;
                }
            }
        }
    };

    @Override
    public void onAction() {
        if (NineShowApplication.isRunInBackground == false && NiceUtil.ISBACKGROUND == true){
            String upload = AppConfigPrefs.getInstance().getUpLoadVideoInfo();
            VideoInfoBean videoInfoBean = null;
            try {
                videoInfoBean = gson.fromJson(upload, VideoInfoBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            String info = "{\"played\": "+videoInfoBean.getRealTime()+", \"scene\": 0, \"auto\": 0}";
            uploadPlayLog(15,NiceUtil.STARTTIME,videoInfoBean.getAid(),videoInfoBean.getRecoid(),
                    videoInfoBean.getRealTime(),10016,30,info,videoInfoBean.getDuration());
            NiceUtil.ISBACKGROUND = false;
            NiceUtil.TOTALTIME = 0;
            NiceUtil.TOTALDURATIONTIME = 0;
            NiceUtil.READTIME = 0;
            NiceUtil.ISUPLOAD = false;
            NiceUtil.ISPLAYING = false;
            return ;
        }
        // The player is released on every call. A new upload is queued only when none is pending,
        // as ISUPLOAD tracks.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        if (NiceUtil.ISUPLOAD == false){
            NiceUtil.ISUPLOAD = true;
            handler.sendEmptyMessageAtTime(1,500);
        }
    }

    @Override
    public void setSome(int action, int position) {

    }
}
