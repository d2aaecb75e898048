/*
 * Shows one channel's news articles in a pull-to-refresh list, fetching pages from a remote feed
 * API and merging each response into a single article list shared by the adapter, the click
 * handler, the scroll handler and the delete animation. A refresh and a load-more both go through
 * requestChannelNews. Its success handler appends the first result, prepends later refresh results
 * and appends load-more results, and then reinstalls the click, scroll and delete listeners. For
 * item type 8, tracking URLs are fired when an item is clicked or is judged visible at the top or
 * bottom edge of the list. The first load starts at once for the first channel and waits for
 * setUserVisibleHint for other channels, gated by created and dataLoaded. canRefresh is cleared
 * while a request is in flight so that reselecting the tab does not start a second refresh.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.NewsListX5DetailsActivity;
import com.ixvavel.readnews.adapter.article.ArticleListAdapter;
import com.ixvavel.readnews.callback.PositionListener;
import com.ixvavel.readnews.listener.IndexListeners;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.NewListBean;
import com.ixvavel.readnews.net.bean.ReadyBean;
import com.ixvavel.readnews.widget.popwindow.ItemActionPopWindow;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment2;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnScrollXYListener;
import com.ixvavel.sixninexiu.view.AdImpressionHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with IndexListeners in onCreate and unregisters in onDestroy, so
 * onPositionSelected is only called between those two callbacks.
 */
public class NewsListFragment extends BaseFragment2 implements PositionListener {
    /**
     * Inflated once and kept, so a later onCreateView returns the same view tree and findViews and
     * initViews do not run again for this instance.
     */
    private View contentView;
    private PtrClassicFrameLayout refreshLayout;
    private ListView newsListView;
    private ArticleListAdapter adapter;

    /**
     * The one list backing ArticleListAdapter; list positions here are used directly as ListView
     * positions by the click, scroll and delete handlers, and every change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<NewListBean.DataBean.ArticlesBean> articles;

    private List<TTFeedAd> feedAds;

    /**
     * Read from the "channleID" argument in initViews and placed in the request path.
     */
    private long channelId;
    private ImageView posterView;
    private ImageView loadingView;
    private TextView noDataView;
    /**
     * True until the first response is handled; it decides whether a refresh result is appended
     * (first time) or inserted at the top (later).
     */
    private boolean firstLoad = true;

    private TTAdNative adNative;
    /**
     * One-shot latches for the items at the top and bottom edges of the list. They stop a visible
     * type 8 item from being reported on every scroll event and are cleared when the item falls
     * below the visibility threshold.
     */
    private boolean firstItemImpressed = false;
    private boolean lastItemImpressed = false;

    /**
     * created is set in onCreate and dataLoaded after the first successful refresh;
     * setUserVisibleHint needs created true and dataLoaded false before it starts the lazy first
     * load.
     */
    protected boolean created = false;
    protected boolean dataLoaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (contentView == null) {
            contentView = inflater.inflate(R.layout.readnewslist_fragment, null);
            findViews();
            initViews();
        }

        return contentView;

    }

    /**
     * Cast of the parent fragment; its topLayout and titleLayout heights are subtracted from the
     * screen height when working out how much of a row is on screen.
     */
    private NewsHomeFragment parentTab;
    private void findViews() {
        refreshLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.newslist_ptrpFrameLayout);
        newsListView = (ListView) contentView.findViewById(R.id.newslist_listview);
        posterView = (ImageView) contentView.findViewById(R.id.iv_poster);
        loadingView = (ImageView) contentView.findViewById(R.id.newslist_iv_loading);
        noDataView = (TextView) contentView.findViewById(R.id.newslist_tv_nodata);
    }

    /**
     * Cleared when a request starts and set again on every success and failure path;
     * onPositionSelected only auto-refreshes while it is true.
     */
    private boolean canRefresh = true;
    private void initViews() {
        feedAds = new ArrayList<>();
        articles = new ArrayList<>();
        // Requires arguments to be set; a missing key yields 0 or false from the Bundle getters.
        channelId = getArguments().getLong("channleID");
        boolean isFirstChannle = getArguments().getBoolean("isFirstChannle");
        parentTab = (NewsHomeFragment) getParentFragment();

        // Starts as the scroll listener, but each response handled by requestChannelNews replaces
        // it with the impression-checking listener.
        final AdImpressionHelper helper = new AdImpressionHelper(NineShowApplication.imageLoader, false, false);
        refreshLayout.setOnScrollXYListener(helper);

        // Load-more stays off until a response has been handled, when it is switched on after the
        // merge.
        refreshLayout.setLoadMoreEnable(false);
        refreshLayout.disableWhenHorizontalMove(true);

        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                    requestChannelNews(channelId, false);
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                    requestChannelNews(channelId, true);
            }
        });


        helper.bind(posterView);
        adapter = new ArticleListAdapter(getActivity(), articles);
        newsListView.setAdapter(adapter);

        // Only the first channel loads on its own; other channels wait until setUserVisibleHint
        // reports them visible.
        if (isFirstChannle){
            // The 100 ms post lets the layout attach before autoRefresh starts the
            // pull-to-refresh, which calls onRefreshBegin and so requestChannelNews with refresh
            // true. The status bar flags are guarded by API 23 because the light status bar flag
            // needs it.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getParentFragment().getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
            }, 100);

            ImageLoader.loadDrawable(getParentFragment().getActivity(), R.drawable.icon_details_loading, loadingView);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IndexListeners.getInstance().addListener(this);
        this.created = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IndexListeners.getInstance().removeListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Repeats the first-channel start-up for channels shown later; because dataLoaded is only
        // set after a successful first refresh, a failed first load is retried the next time the
        // page becomes visible.
        if (isVisibleToUser && created && !dataLoaded) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getParentFragment().getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
            }, 100);
            if(getParentFragment().getActivity()!=null)
                ImageLoader.loadDrawable(getParentFragment().getActivity(), R.drawable.icon_details_loading, loadingView);
        }
    }

    /**
     * Builds the shared query parameters and issues one GET; refresh selects between the
     * pull-to-refresh path and the load-more path in every callback below.
     */
    private void requestChannelNews(final Long channelId, final boolean refresh) {
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.add("access_token", NineShowApplication.accessToken);
        params.add("app", "YOUR_APP_ID");
        params.add("dn", NineShowApplication.imei);
        params.add("fr", "android");
        params.add("ve", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.add("imei", NineShowApplication.imei);
        params.add("nt", CommonUtil.getNetworkType());
        // Cleared before sending so that reselecting the tab cannot start an overlapping refresh.
        canRefresh = false;

        // A null or empty city falls back to a fixed default name. A non-empty city without the
        // suffix sends city_name as null. A three-character name ending in the suffix is sent as
        // its first two characters.
        String cityName = NineShowApplication.city;
        if (cityName != null && !TextUtils.isEmpty(cityName)){
            // only a name ending in "市" is sent, without that suffix
            if (cityName.endsWith("市")){
                cityName = cityName.substring(0, cityName.length() - 1);
            } else {
                cityName = null;
            }
            params.add("city_name", cityName);
        }else {
            params.add("city_name", "北京");
        }

        // The channel id is appended to the path. The overridden callbacks only delegate to
        // handleSuccess, handleFailure and parseBody, which are declared in this same anonymous
        // handler.
        httpClient.getRequest("https://open.uczzd.cn/openiflow/openapi/v3/channel/" + channelId + "?", params, new BaseJsonHttpResponseHandler<NewListBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, NewListBean newListBean) {
                handleFailure(statusCode, headers, throwable, s, newListBean);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, NewListBean newListBean) {
                handleSuccess(statusCode, headers, s, newListBean);
            }

            @Override
            protected NewListBean parseResponse(String s, boolean b) throws Throwable {
                return parseBody(s, b);
            }

            public void handleSuccess(int statusCode, Header[] headers, String s, NewListBean newListBean) {
                // Status 0 is treated as success. The articles arrive as a map, so their order in
                // the list is the map's iteration order of its values.
                if (newListBean != null && newListBean.getStatus() == 0) {
                    Map<String, NewListBean.DataBean.ArticlesBean> map = newListBean.getData().getArticles();
                    ArrayList<NewListBean.DataBean.ArticlesBean> arrayList = new ArrayList<>(map.values());
                    // Three merge cases. The first refresh appends and shows the empty view when
                    // nothing arrived. A later refresh inserts at index 0, so with 10 items shown
                    // and 3 new ones, the new items take positions 0 to 2 and the old ones move to
                    // 3 to 12. A load-more appends to the end.
                    if (refresh) {
                        canRefresh = true;
                        if (firstLoad) {
                            dataLoaded = true;
                            loadingView.setVisibility(View.GONE);
                            //第一次刷新
                            articles.addAll(arrayList);
                            refreshLayout.refreshComplete();
                            if (articles.size() == 0){
                                refreshLayout.setLoadMoreEnable(false);
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            articles.addAll(0, arrayList);
                            // An empty later refresh turns load-more off here, but the call after
                            // the merge switches it back on.
                            if (arrayList == null || arrayList.size() == 0) {
                                refreshLayout.refreshComplete();
                                refreshLayout.setLoadMoreEnable(false);
                            } else {
                                noDataView.setVisibility(View.GONE);
                                refreshLayout.refreshComplete();
                            }
                        }
                    } else {
                        canRefresh = true;
                        articles.addAll(arrayList);
                        refreshLayout.loadMoreComplete(true);
                    }
                } else {
                    // A null body (unparseable JSON) or a non-zero status ends whichever indicator
                    // is running, hides the loading image and releases canRefresh.
                    if (refresh)
                        refreshLayout.refreshComplete();
                    else
                        refreshLayout.loadMoreComplete(true);
                    loadingView.setVisibility(View.GONE);
                    canRefresh = true;
                }
                // Runs after both branches; firstLoad is cleared even when the response failed, so
                // the next refresh takes the insert-at-top path.
                adapter.notifyDataSetChanged();
                firstLoad = false;
                // Reinstalled after every response; it reads articles at click time. Positions at
                // or beyond the list size, such as footer rows, are ignored.
                newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position < articles.size()) {
                            // Marks the item as clicked and redraws so the row can show its
                            // clicked state before the detail screen opens.
                            articles.get(position).setClicked(true);
                            adapter.notifyDataSetChanged();
                            Intent intent = new Intent(getActivity(), NewsListX5DetailsActivity.class);
                            intent.putExtra("WebUrl", articles.get(position).getUrl());
                            intent.putExtra("specialsID", articles.get(position).getId());
                            intent.putExtra("title", articles.get(position).getTitle());
                            intent.putExtra("shareUrl", articles.get(position).getUrl());
                            // Shares the first thumbnail's URL when there is one, otherwise the
                            // literal "noimg".
                            if (articles.get(position).getThumbnails() != null && articles.get(position).getThumbnails().size() > 0) {
                                intent.putExtra("shareImg", articles.get(position).getThumbnails().get(0).getUrl());
                            } else {
                                intent.putExtra("shareImg", "noimg");
                            }

                            // Reports the item's click tracking URLs before the detail screen is
                            // started.
                            if(articles.get(position).getAd_content().getLick_ad_url_array() != null){
                                reportTrackingUrl(articles.get(position).getAd_content().getLick_ad_url_array());
                            }

                            intent.putExtra("type", 0);
                            intent.putExtra("length", 0);
                            startActivity(intent);
                        }
                    }
                });

                try {
                    // Replaces the earlier scroll listener. A child view's index is its adapter
                    // position minus the first visible position, so the last visible row is child
                    // lastPosition - firstPosition and the first is child 0.
                    refreshLayout.setOnScrollXYListener(new OnScrollXYListener() {
                        @Override
                        public void onScorllXY(AbsListView view, int scrollX, int scrollY, int scrollState) {
                            int lastPosition = newsListView.getLastVisiblePosition();
                            int firstPosition = newsListView.getFirstVisiblePosition();
                            View lastChildView = newsListView.getChildAt(lastPosition - firstPosition);
                            View firstChildView = newsListView.getChildAt(firstPosition - firstPosition);
                            if (lastChildView != null) {
                                if (lastPosition < articles.size()) {
                                    // Only items whose type is 8 are checked for impressions.
                                    if (articles.size() != 0 && articles.get(lastPosition).getItem_type() == 8 ){
                                        int fullScrollHeight = lastChildView.getHeight();
                                        int totalHight = NineShowApplication.getScreenHeight(getActivity());
                                        int itemHeight = lastChildView.getTop();
                                        // Space left below the row's top is the screen height
                                        // minus its top and the parent's two bar heights; the row
                                        // counts as fully shown when that space exceeds its
                                        // height. With screen 1920, top 1500 and bars 200 and 100,
                                        // there are 120 px left, so a 100 px row is reported and a
                                        // 150 px row is not.
                                        if (totalHight - itemHeight - parentTab.topLayout.getHeight() - parentTab.titleLayout.getHeight() > fullScrollHeight){
                                            if (articles.get(lastPosition).getAd_content().getShow_ad_url_array() !=  null && !lastItemImpressed){
                                                reportTrackingUrl(articles.get(lastPosition).getAd_content().getShow_ad_url_array());
                                            }

                                            if (articles.get(lastPosition).getShow_impression_url() !=  null && !lastItemImpressed){
                                                reportTrackingUrl(articles.get(lastPosition).getShow_impression_url());
                                            }
                                            lastItemImpressed = true;
                                        }

                                        // When the space drops below the row height the latch is
                                        // cleared so the next full appearance reports again;
                                        // exactly equal leaves the latch as it is.
                                        if (totalHight - itemHeight - parentTab.topLayout.getHeight() - parentTab.titleLayout.getHeight() < fullScrollHeight){
                                            if (lastItemImpressed){
                                                lastItemImpressed = false;
                                            }
                                        }
                                    }
                                }
                            }

                            if (firstChildView != null) {
                                if (firstPosition >= articles.size()) {
                                    return;
                                }
                                if (articles.size() != 0 && articles.get(firstPosition).getItem_type() == 8){
                                    int fullScrollHeight = firstChildView.getHeight();
                                    int halfScrollheight = fullScrollHeight / 2;
                                    // The top row counts as visible while more than half of it is
                                    // still shown: with height 300, a bottom of 160 is over 150
                                    // and reports, and a bottom of 140 clears the latch.
                                    if (firstChildView.getBottom() > halfScrollheight){
                                        if (articles.get(firstPosition).getAd_content().getShow_ad_url_array() !=  null && !firstItemImpressed){
                                            reportTrackingUrl(articles.get(firstPosition).getAd_content().getShow_ad_url_array());
                                        }
                                        if (articles.get(firstPosition).getShow_impression_url() !=  null && !firstItemImpressed){
                                            reportTrackingUrl(articles.get(firstPosition).getShow_impression_url());
                                            firstItemImpressed = true;
                                        }
                                    }

                                    if (firstChildView.getBottom() < halfScrollheight){
                                        if (firstItemImpressed){
                                            firstItemImpressed = false;
                                        }
                                    }

                                }
                            }
                        }


                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                    });
                }catch (Exception e){
                }
                // After a refresh, the 500 ms delay lets the list lay out. The third row (child 2)
                // is then reported if it is fully on screen by the same space test, because on the
                // first screen it may be neither the top nor the bottom row the scroll listener
                // checks.
                if(refresh) {
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //只刷新的时候查询
                            View child = newsListView.getChildAt(2);
                            if (child != null){
                                int itemHeight = child.getHeight();
                                int totalHight = NineShowApplication.getScreenHeight(getActivity());
                                int itemTop = child.getTop();
                                if (totalHight - itemTop - parentTab.topLayout.getHeight() - parentTab.titleLayout.getHeight() > itemHeight){
                                    if(articles.size() > 2 && articles.get(2).getShow_impression_url() != null && articles.get(2).getItem_type() == 8){
                                        reportTrackingUrl(articles.get(2).getShow_impression_url());
                                    }
                                }
                            }

                        }
                    }, 500);
                }
                // Load-more is enabled after every response, whatever the merge outcome.
                refreshLayout.setLoadMoreEnable(true);

                // The item menu opens a popup, and any action picked there runs the same removal
                // animation for that position.
                adapter.setDeleteListener(new ArticleListAdapter.OnItemMoreListener() {
                    @Override
                    public void onDeleteClick(ImageView view, final int position) {
                        ItemActionPopWindow actionWindow = new ItemActionPopWindow(getParentFragment().getActivity());
                        actionWindow.setListener(new ItemActionPopWindow.OnActionClickListener() {
                            private View lastAnimatedView;
                            @Override
                            public void onClick(String action) {

                                final List<Animator> animators = new ArrayList<Animator>();
                                // Converts the adapter position to a child index by subtracting
                                // the first visible position.
                                final View targetView = newsListView.getChildAt(position - newsListView.getFirstVisiblePosition());
                                int collapseHeight = targetView.getHeight();
                                ObjectAnimator deleteViewAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1.0f, 0.0f);
                                animators.add(deleteViewAnimator);

                                // Each child from index position+1 onward slides up by the removed
                                // row's height, with start delays of 0, 100, 200 ms and so on,
                                // giving a staggered collapse.
                                int startDelay = 0;
                                for (int i = position+1; i < newsListView.getChildCount(); i++) {
                                    lastAnimatedView = newsListView.getChildAt(i);
                                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(lastAnimatedView, "translationY", 0, -collapseHeight);
                                    objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                    objectAnimator.setStartDelay(startDelay);
                                    startDelay += 100;
                                    animators.add(objectAnimator);
                                }
                                AnimatorSet set = new AnimatorSet();
                                set.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (lastAnimatedView != null) {
                                            lastAnimatedView.clearAnimation();
                                        }
                                        articles.remove(position);
                                        adapter.notifyDataSetChanged();
                                        for(int i=0;i<newsListView.getChildCount();i++){
                                            View view =  newsListView.getChildAt(i);
                                            view.setAlpha(1);
                                            view.setTranslationY(0);
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                                set.playTogether(animators);
                                set.start();
                                int firstVisiblePosition = newsListView.getFirstVisiblePosition();
                            }
                        });
                        actionWindow.showAt(view);
                    }
                });
            }

            // Shows a toast, ends whichever indicator is running and releases canRefresh; articles
            // and the listeners are left unchanged.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String s, NewListBean newListBean) {
                ToastUtil.show(getActivity(), "网络连接失败了，请重试");
                if (refresh)
                    refreshLayout.refreshComplete();
                else
                    refreshLayout.loadMoreComplete(true);

                canRefresh = true;
            }

            // Returns null after a toast when the body is not valid JSON for NewListBean, and
            // handleSuccess then takes its failure branch.
            protected NewListBean parseBody(String s, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                NewListBean newListBean = null;
                try {
                    newListBean = gson.fromJson(s, NewListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(), "数据解析异常，请重试");
                }
                return newListBean;
            }
        });
    }

    /**
     * Sends a GET with no extra parameters to the given tracking URL; the parsed ReadyBean is not
     * acted on, and failures are ignored.
     */
    private void reportTrackingUrl(String url) {
        NineShowHttpClient asyncHttpClient = NineShowHttpClient.create();
        asyncHttpClient.getRequest(url, null, new BaseJsonHttpResponseHandler<ReadyBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, ReadyBean object) {
                handleFailure(statusCode, headers, throwable, s, object);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, ReadyBean object) {
                handleSuccess(statusCode, headers, s, object);
            }

            @Override
            protected ReadyBean parseResponse(String s, boolean b) throws Throwable {
                return parseBody(s, b);
            }

            public void handleSuccess(int statusCode, Header[] headers, String s, ReadyBean beanResp) {
                if(beanResp != null){
                    int status = beanResp.getStatus();
                }

            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String s, ReadyBean beanResp) {

            }

            // Shows the same parse-error toast as the feed request when the tracking response is
            // not valid JSON.
            protected ReadyBean parseBody(String s, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                ReadyBean readyBean = null;
                try {
                    readyBean = gson.fromJson(s, ReadyBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(), "数据解析异常，请重试");
                }
                return readyBean;
            }

        });
    }

    /**
     * Asks for up to three feed adverts with 640x320 images, appends any that arrive to feedAds,
     * and in every callback ends the indicator chosen by refresh and redraws the list.
     */
    private void loadFeedAds(final boolean refresh){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID") //广告位的ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(3)
                .build();

        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                if (refresh)
                    refreshLayout.refreshComplete();
                else
                    refreshLayout.loadMoreComplete(true);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list == null || list.isEmpty() ) {
                    //无数据
                    if (refresh)
                        refreshLayout.refreshComplete();
                    else
                        refreshLayout.loadMoreComplete(true);

                    adapter.notifyDataSetChanged();
                }else {
                    //有数据
                    feedAds.addAll(list);
                    if (refresh)
                        refreshLayout.refreshComplete();
                    else
                        refreshLayout.loadMoreComplete(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onPositionSelected(int position) {
        if (position == 0){
            if (canRefresh){
                newsListView.setSelection(0);
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                }, 100);
            }
        }
    }
}
