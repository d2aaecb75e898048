/*
 * Shows one of four article lists on a single screen, chosen by the integer intent extra
 * "enterType": 1 saved articles, 2 reading history, 3 the signed-in user's comments, 4 recommended
 * news. initData sets up a pull-to-refresh layout. Its refresh handler prepares a fresh list for
 * the chosen type and requests the first batch, and its load-more handler requests the next batch
 * for types 1, 2 and 4. Each request runs asynchronously through NineShowHttpClient and turns the
 * JSON body into a bean with Gson in parseResponse. It then adds rows to the list the adapter
 * reads, settles the refresh or load-more indicator and installs a row click listener that opens
 * NewsListX5DetailsActivity. The handlers share page, count and isFirstRequest across calls, so a
 * refresh resets page and the list before later load-more calls continue from page.
 */
package com.ixvavel.readnews.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.statusbar.util.StatusBarHelper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.adapter.article.ArticleListAdapter;
import com.ixvavel.readnews.adapter.comment.CommentAdapter;
import com.ixvavel.readnews.adapter.history.CollectionListAdapter;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.bean.NewListBean;
import com.ixvavel.readnews.net.bean.NewsCollectionBean;
import com.ixvavel.readnews.widget.popwindow.ItemActionPopWindow;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.view.AdImpressionHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：收藏，历史阅读和评论，精彩推荐
 */
public class HistoryAboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;//标题
    private TextView tv_management;//管理
    private TextView tv_allclear;//全部清空
    private TextView tv_delete;//删除
    private ListView listView;
    private LinearLayout lin_bottom;
    /**
     * Rows for types 1 and 2. onRefreshBegin replaces it with a new empty list and a new adapter
     * over it, and the two request handlers append into it, so list view positions above the
     * footer match indexes here.
     */
    private ArrayList<NewsCollectionBean.DataBean.ListBean> collectionListData;//收藏新闻和历史阅读
    /**
     * Adapter over collectionListData; notifyDataSetChanged is called on it after each handled
     * page, so it must be the adapter built over the current list.
     */
    private CollectionListAdapter historyAboutAdapter;
    private PtrClassicFrameLayout ptrpFrameLayout;
    private RelativeLayout rv_out;
    /**
     * Sent as "size" for the comment request. Neither it nor FINDNUMBER is ever changed, so the
     * comment list always asks for page 1 with 10 rows.
     */
    private int FINDSIZE = 10;
    private int FINDNUMBER = 1;
    /**
     * Read once from the intent in initData, defaulting to 0 when the extra is absent. It selects
     * the title, the refresh branch, the load-more branch and whether a login is needed; a value
     * outside 1 to 4 matches no branch.
     */
    private int enterType;//1 收藏，2 历史阅读，3 评论，4 精彩推荐
    private TextView tv_nodata;//无网布局及没有任何数据展示
    private Drawable checkdelete;//选中删除
    private Drawable uncheckdelete;//没有选中删除
    /**
     * Toggled by the management button. Its value decides which label the button shows and whether
     * the bottom bar with the clear and delete buttons is visible, as traced in onClick.
     */
    private boolean isAllcheck = false;//是否是全选状态
    private String params;
    /**
     * Inflated once in initData and reused; it reads "没有更多数据了" with its progress bar hidden. It is
     * added under the last row when a list is known to be complete and removed at the start of
     * every refresh.
     */
    private View default_footer;
    protected TextView footerTv;
    protected ProgressBar footerBar;
    /**
     * True until the first handled successful response and never reset on later refreshes. The
     * collection and history handlers use it to skip adding the footer on an empty first refresh,
     * and getNewsListUrl uses it to choose between appending and prepending.
     */
    private boolean isFirstRequest = true;
    /**
     * Next page number to request for types 1 and 2. It is reset to 1 before each refresh and
     * incremented only when a response shows more rows remain, so load-more asks for the page
     * after the last one received.
     */
    private int page = 1;
    /**
     * Total number of rows the server reports for types 1 and 2, parsed from each response. It
     * stays 0 until the first one, and the early checks in the two request methods compare it with
     * the list size to skip requests once everything is loaded.
     */
    private int count = 0;
    private ArticleListAdapter listAdapter;
    private ArrayList<NewListBean.DataBean.ArticlesBean> listData;
    /**
     * Given to the pull-to-refresh layout as its scroll listener in initData.
     */
    AdImpressionHelper scrollListenerCallback;

    @Override
    protected void setContentView() {
        // The layout must be set before initView looks up its views, and initView must run before
        // initData, which uses those fields.
        setContentView(R.layout.readnewshistoryabout_activity);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up every view the rest of the screen uses and wires the back and management buttons to
     * onClick.
     */
    private void initView() {
        //设置沉浸式状态栏
        RelativeLayout titleRl = (RelativeLayout) findViewById(R.id.historyabout_rv_tilte);
        StatusBarHelper.fitTitleBar(this,titleRl);
        tv_title = (TextView) findViewById(R.id.historyabout_tv_title);
        ((ImageView) findViewById(R.id.historyabout_iv_back)).setOnClickListener(this);
        tv_management = (TextView) findViewById(R.id.historyabout_tv_management);
        tv_management.setOnClickListener(this);
        ptrpFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.historyabout_ptrpFrameLayout);
        listView = (ListView) findViewById(R.id.historyabout_listview);
        lin_bottom = (LinearLayout) findViewById(R.id.historyabout_lin_bottom);
        tv_allclear = (TextView) findViewById(R.id.historyabout_tv_allclear);
        tv_delete = (TextView) findViewById(R.id.historyabout_tv_delete);
        tv_nodata = (TextView) findViewById(R.id.historyabout_tv_nodata);
        rv_out = (RelativeLayout) findViewById(R.id.historyabout_rv_out);
        // Hidden at first; the login check in initData or a request result shows it when there is
        // nothing to list.
        tv_nodata.setVisibility(View.GONE);
    }

    /**
     * Sets up scrolling, the load-more and refresh handlers and the shared footer, then starts the
     * first load. Everything below that reads enterType runs after it is taken from the intent
     * here.
     */
    private void initData() {
        scrollListenerCallback = new AdImpressionHelper(NineShowApplication.imageLoader, false, false);
        checkdelete = getResources().getDrawable(R.drawable.icon_checkdelete);
        uncheckdelete = getResources().getDrawable(R.drawable.icon_uncheckdelete);
        ptrpFrameLayout.setOnScrollXYListener(scrollListenerCallback);
        // Load-more starts off. The collection and history handlers switch it on only when a
        // response shows more rows remain; getNewsListUrl switches it on after any response.
        ptrpFrameLayout.setLoadMoreEnable(false);
        ptrpFrameLayout.disableWhenHorizontalMove(true);
        Intent intent = getIntent();
        // Defaults to 0 when the launching intent carries no "enterType"; in that case no title,
        // refresh or load-more branch below matches.
        enterType = intent.getIntExtra("enterType", 0);
        // Load-more calls the request method for the current type. Type 3 has no branch, so the
        // comment list never loads more.
        ptrpFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                if (enterType == 1) {
                    // page already points past the last page received, because the previous
                    // successful response advanced it.
                    sendCollectionUrl(page, false);
                } else if (enterType == 2) {
                    sendHistoryReadUrl(page, false);
                } else if (enterType == 4) {
                    // Recommendations pass ApiUrls.DEFAULT_LIMIT as the channel id and send no
                    // page number, so each load-more asks the same channel for another batch.
                    getNewsListUrl(ApiUrls.DEFAULT_LIMIT, false);
                }
            }
        });
        // Types 1 to 3 get their title at once; type 4 gets its title only when the first refresh
        // begins.
        if (enterType == 1) {
            tv_title.setText("收藏");
        } else if (enterType == 2) {
            tv_title.setText("历史阅读");
        } else if (enterType == 3) {
            tv_title.setText("评论");
        }
        ptrpFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each refresh replaces the list and adapter and goes back to page 1, so old rows
                // never mix with new ones; the end-of-list footer is added again when it applies.
                listView.removeFooterView(default_footer);
                if (enterType == 1) {
                    // The requests read uid and token from loginInfo, so without a login none is
                    // sent. The refresh indicator is stopped and the no-data view shown instead.
                    if (NineShowApplication.loginInfo != null) {
                        collectionListData = new ArrayList<>();
                        // A new adapter over the new empty list, given the type as its second
                        // argument (1 here, 2 for history).
                        historyAboutAdapter = new CollectionListAdapter(HistoryAboutActivity.this, 1, collectionListData);
                        listView.setAdapter(historyAboutAdapter);
                        // Back to the first page. count keeps its old value, but the early check
                        // in sendCollectionUrl needs a nonzero count equal to the list size, and
                        // the new list is empty, so the request always goes out.
                        page = 1;
                        sendCollectionUrl(page, true);
                    } else {
                        ptrpFrameLayout.refreshComplete();
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                    tv_title.setText("收藏");
                } else if (enterType == 2) {
                    if (NineShowApplication.loginInfo != null) {
                        collectionListData = new ArrayList<>();
                        historyAboutAdapter = new CollectionListAdapter(HistoryAboutActivity.this, 2, collectionListData);
                        listView.setAdapter(historyAboutAdapter);
                        page = 1;
                        sendHistoryReadUrl(page, true);
                    } else {
                        ptrpFrameLayout.refreshComplete();
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                    tv_title.setText("历史阅读");

                } else if (enterType == 3) {
                    tv_title.setText("评论");
                    if (NineShowApplication.loginInfo != null) {
                        // Comments load a single fixed page through FINDSIZE and FINDNUMBER;
                        // sendCommentUrl builds its own list and adapter.
                        sendCommentUrl(FINDSIZE, FINDNUMBER);
                    } else {
                        ptrpFrameLayout.refreshComplete();
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                } else if (enterType == 4) {
                    //精彩推荐
                    tv_title.setText("精彩推荐");
                    // Recommendations have no management mode, so that button is hidden.
                    tv_management.setVisibility(View.GONE);
                    listData = new ArrayList<>();
                    // The request is asynchronous, so its callback, which fills listData and calls
                    // listAdapter, runs after the adapter created on the next two lines is in
                    // place.
                    getNewsListUrl(ApiUrls.DEFAULT_LIMIT, true);
                    listAdapter = new ArticleListAdapter(HistoryAboutActivity.this, listData);
                    listView.setAdapter(listAdapter);
                }
            }
        });
        // The footer is built once here and reused by every later addFooterView call.
        default_footer = View.inflate(this, R.layout.loadmore_default_footer, null);
        footerTv = (TextView) default_footer.findViewById(R.id.loadmore_default_footer_tv);
        footerTv.setText("没有更多数据了");
        footerBar = (ProgressBar) default_footer.findViewById(R.id.loadmore_default_footer_progressbar);
        footerBar.setVisibility(View.GONE);//下拉加载更多
        // Without a login only recommendations can load. The other types show the no-data view at
        // once and skip the automatic refresh.
        if (NineShowApplication.loginInfo == null && enterType != 4) {
            tv_nodata.setVisibility(View.VISIBLE);
        } else {
            // autoRefresh is queued on rv_out to run 100 ms later; it opens the refresh header and
            // triggers onRefreshBegin, which loads the first batch.
            rv_out.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrpFrameLayout.autoRefresh();
                }
            }, 100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.historyabout_iv_back:
                finish();
                break;
            case R.id.historyabout_tv_management://管理
                // isAllcheck starts false, so the first tap takes the else branch: isAllcheck
                // becomes true, the label reads "管理" and the bottom bar is hidden. The second tap
                // sets it false, shows "取消" and reveals the bar, and taps alternate from then on.
                if (isAllcheck) {
                    tv_management.setText("取消");
                    isAllcheck = false;
                    lin_bottom.setVisibility(View.VISIBLE);
                } else {
                    isAllcheck = true;
                    tv_management.setText("管理");
                    lin_bottom.setVisibility(View.GONE);
                }
                break;
        }
    }

    // =================================  网络请求   ============================
    // Ends the pull-to-refresh or the load-more a request was for; load-more stays available.
    private void completeLoading(boolean refresh) {
        if (refresh) {
            ptrpFrameLayout.refreshComplete();
        } else {
            ptrpFrameLayout.loadMoreComplete(true);
        }
    }

    /**
     * Loads one page of saved articles for type 1 and merges it into collectionListData; refresh
     * says whether the result ends a pull-to-refresh or a load-more. It needs a non-null loginInfo
     * and a collectionListData already built by onRefreshBegin.
     */
    private void sendCollectionUrl(int pages, final boolean refresh) {
        //数据已全部加载时显示底部提示并停止加载更多
        if (count != 0 && count == collectionListData.size()) {
            listView.addFooterView(default_footer);
            if (refresh) {
                ptrpFrameLayout.refreshComplete();
            }
            ptrpFrameLayout.setLoadMoreEnable(false);
            return;
        }
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        // Device, channel and account fields go with every collection request; reading history
        // sends the same set.
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        // Screen size as "width*height", e.g. "1080*1920".
        params.put("screempx", NineShowApplication.getScreenWidth(this) + "*" + NineShowApplication.getScreenHeight(this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        // uid, token and tokentime come from loginInfo, which must not be null here.
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());
        params.put("page", pages);
        // Posted asynchronously; the result comes back through onSuccess or onFailure below, with
        // the bean built in parseResponse.
        httpClient.postRequest(ApiUrls.COLLECTION_URL, params, new BaseJsonHttpResponseHandler<NewsCollectionBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, NewsCollectionBean errorResponse) {
                // On a network or HTTP failure a toast is shown and the matching indicator is
                // stopped. page and the list stay as they were, so the next attempt asks for the
                // same page again.
                ToastUtil.show(HistoryAboutActivity.this, "网络连接失败了，请重试");
                completeLoading(refresh);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, NewsCollectionBean response) {
                // A null response (a body Gson could not read) or a code other than 200 goes to
                // the else branch.
                if (response != null && response.getCode() == 200) {
                    List<NewsCollectionBean.DataBean.ListBean> list = response.getData().getList();
                    // count arrives as a string; Integer.parseInt throws NumberFormatException if
                    // it is null or not a number.
                    count = Integer.parseInt(response.getData().getCount());
                    if (refresh) {
                        // The first and later refreshes differ only when the list is empty: later
                        // ones also add the footer.
                        if (isFirstRequest) {
                            if (list == null || list.size() == 0) {
                                tv_nodata.setVisibility(View.VISIBLE);
                                ptrpFrameLayout.refreshComplete();
                                ptrpFrameLayout.setLoadMoreEnable(false);
                            } else {
                                // A total below 20 is treated as fully received after the first
                                // page. With count 12, all 12 rows are shown, the footer is added
                                // and load-more is off. With count 45, page moves to 2 and
                                // load-more is switched on.
                                if (count < 20) {
                                    collectionListData.addAll(list);
                                    listView.addFooterView(default_footer);
                                    ptrpFrameLayout.refreshComplete();
                                    ptrpFrameLayout.setLoadMoreEnable(false);
                                } else {
                                    page++;
                                    collectionListData.addAll(list);
                                    ptrpFrameLayout.refreshComplete();
                                    ptrpFrameLayout.setLoadMoreEnable(true);
                                }
                            }
                        } else {
                            if (list == null || list.size() == 0) {
                                tv_nodata.setVisibility(View.VISIBLE);
                                listView.addFooterView(default_footer);
                                ptrpFrameLayout.refreshComplete();
                                ptrpFrameLayout.setLoadMoreEnable(false);
                            } else {
                                if (count < 20) {
                                    collectionListData.addAll(list);
                                    listView.addFooterView(default_footer);
                                    ptrpFrameLayout.refreshComplete();
                                    ptrpFrameLayout.setLoadMoreEnable(false);
                                } else {
                                    page++;
                                    collectionListData.addAll(list);
                                    ptrpFrameLayout.refreshComplete();
                                    ptrpFrameLayout.setLoadMoreEnable(true);
                                }
                            }
                        }
                    } else {
                        // Load-more appends whatever came back below the rows already shown.
                        if (list != null) {
                            collectionListData.addAll(list);
                        }
                        // An empty page ends load-more and returns before notifyDataSetChanged,
                        // the isFirstRequest update and the click listener.
                        if (list == null || list.size() == 0) {
                            ptrpFrameLayout.loadMoreComplete(false);
                            return;
                        } else {
                            // More rows remain while the list is shorter than count. With count 45
                            // and 40 rows held, page advances and load-more stays on; once the
                            // size reaches 45, load-more is switched off.
                            if (collectionListData.size() < count) {
                                page++;
                                ptrpFrameLayout.loadMoreComplete(true);
                            } else {
                                ptrpFrameLayout.setLoadMoreEnable(false);
                                ptrpFrameLayout.loadMoreComplete(false);
                            }
                        }
                    }
                    isFirstRequest = false;
                    // The adapter reads collectionListData directly, so this redraws the rows just
                    // added.
                    historyAboutAdapter.notifyDataSetChanged();
                    // Reinstalled after each success. The position check ignores taps on the
                    // footer row, whose position equals the list size.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position < collectionListData.size()) {
                                Intent intent = new Intent(HistoryAboutActivity.this, NewsListX5DetailsActivity.class);
                                intent.putExtra("WebUrl", collectionListData.get(position).getItem_url());
                                // Every article opened from this list carries enterType 1, a start
                                // time taken at the tap, channel 0 and an empty recoid.
                                intent.putExtra("enterType", 1);
                                long startTime = System.currentTimeMillis();
                                intent.putExtra("startTime", startTime);
                                intent.putExtra("channleID", 0);
                                intent.putExtra("recoid", "");
                                intent.putExtra("specialsID", collectionListData.get(position).getItemid());
                                intent.putExtra("itemType", collectionListData.get(position).getType());
                                intent.putExtra("title", collectionListData.get(position).getItem_title());
                                intent.putExtra("shareUrl", collectionListData.get(position).getItem_url());
                                // shareImg falls back to the literal "noimg" when the row has no
                                // image URL.
                                if (collectionListData.get(position).getImage_url() != null && !TextUtils.isEmpty(collectionListData.get(position).getImage_url())) {
                                    intent.putExtra("shareImg", collectionListData.get(position).getImage_url());
                                } else {
                                    intent.putExtra("shareImg", "noimg");
                                }
                                intent.putExtra("type", 0);
                                intent.putExtra("length", 0);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    // Stops the indicator and parses the raw body a second time only to toast the
                    // server's message. If that parse fails too, the exception is printed and no
                    // message is shown.
                    completeLoading(refresh);
                    Gson gson = new GsonBuilder().create();
                    try {
                        NewsCollectionBean newsCollectionBean = gson.fromJson(rawJsonResponse, NewsCollectionBean.class);
                        if (newsCollectionBean != null) {
                            ToastUtil.show(HistoryAboutActivity.this, newsCollectionBean.getMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected NewsCollectionBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBean(rawJsonData, isFailure);
            }

            // Malformed JSON yields null after a toast, and onSuccess then takes its non-200
            // branch.
            protected NewsCollectionBean parseBean(String reString, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                NewsCollectionBean newsCollectionBean = null;
                try {
                    newsCollectionBean = gson.fromJson(reString, NewsCollectionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(HistoryAboutActivity.this, "数据解析异常，请重试");
                }
                return newsCollectionBean;
            }
        });
    }

    /**
     * Same flow as sendCollectionUrl, but for reading history (type 2) against READ_LIST_URL. It
     * also needs a non-null loginInfo and a list built by onRefreshBegin.
     */
    private void sendHistoryReadUrl(int pages, final boolean refresh) {
        //数据已全部加载时显示底部提示并结束加载更多
        if (count != 0 && count == collectionListData.size()) {
            listView.addFooterView(default_footer);
            if (refresh) {
                ptrpFrameLayout.refreshComplete();
            }
            ptrpFrameLayout.loadMoreComplete(false);
            return;
        }
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("screempx", NineShowApplication.getScreenWidth(this) + "*" + NineShowApplication.getScreenHeight(this));
        params.put("osver ", DeviceInfoManager.getInstance().deviceInfo.getOsVersion());
        params.put("devicename", DeviceInfoManager.getInstance().deviceInfo.getDeviceName());
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        // Account fields come from loginInfo, which must not be null here.
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());
        params.put("page", pages);
        httpClient.postRequest(ApiUrls.READ_LIST_URL, params, new BaseJsonHttpResponseHandler<NewsCollectionBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, NewsCollectionBean errorResponse) {
                ToastUtil.show(HistoryAboutActivity.this, "网络连接失败了，请重试");
                completeLoading(refresh);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, NewsCollectionBean response) {
                if (response != null && response.getCode() == 200) {
                    List<NewsCollectionBean.DataBean.ListBean> list = response.getData().getList();
                    // Integer.parseInt throws NumberFormatException on a null or non-numeric
                    // count.
                    count = Integer.parseInt(response.getData().getCount());
                    if (refresh) {
                        if (isFirstRequest) {
                            if (list == null || list.size() == 0) {
                                tv_nodata.setVisibility(View.VISIBLE);
                                ptrpFrameLayout.refreshComplete();
                                ptrpFrameLayout.setLoadMoreEnable(false);
                            } else {
                                // Same threshold as the collection list: a total under 20 ends
                                // after the first page, with the footer shown and load-more off.
                                if (count < 20) {
                                    collectionListData.addAll(list);
                                    listView.addFooterView(default_footer);
                                    ptrpFrameLayout.refreshComplete();
                                    ptrpFrameLayout.setLoadMoreEnable(false);
                                } else {
                                    page++;
                                    collectionListData.addAll(list);
                                    ptrpFrameLayout.refreshComplete();
                                    ptrpFrameLayout.setLoadMoreEnable(true);
                                }
                            }
                        } else {
                            if (list == null || list.size() == 0) {
                                tv_nodata.setVisibility(View.VISIBLE);
                                listView.addFooterView(default_footer);
                                ptrpFrameLayout.refreshComplete();
                                ptrpFrameLayout.setLoadMoreEnable(false);
                            } else {
                                if (count < 20) {
                                    collectionListData.addAll(list);
                                    listView.addFooterView(default_footer);
                                    ptrpFrameLayout.refreshComplete();
                                    ptrpFrameLayout.setLoadMoreEnable(false);
                                } else {
                                    page++;
                                    collectionListData.addAll(list);
                                    ptrpFrameLayout.refreshComplete();
                                    ptrpFrameLayout.setLoadMoreEnable(true);
                                }
                            }
                        }
                    } else {
                        if (list != null) {
                            collectionListData.addAll(list);
                        }
                        // An empty page ends load-more and returns before the redraw, the
                        // isFirstRequest update and the listener below.
                        if (list == null || list.size() == 0) {
                            ptrpFrameLayout.loadMoreComplete(false);
                            return;
                        } else {
                            // While fewer than count rows are held, page advances and load-more
                            // stays available. Once all are held, load-more is completed with
                            // false but not switched off.
                            if (collectionListData.size() < count) {
                                page++;
                                ptrpFrameLayout.loadMoreComplete(true);
                            } else {
                                ptrpFrameLayout.loadMoreComplete(false);
                            }
                        }
                    }
                    // Cleared after every handled page except an empty load-more, which returned
                    // earlier.
                    isFirstRequest = false;
                    historyAboutAdapter.notifyDataSetChanged();
                    // Reinstalled after each success; taps on the footer row fail the position
                    // check and do nothing.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position < collectionListData.size()) {
                                Intent intent = new Intent(HistoryAboutActivity.this, NewsListX5DetailsActivity.class);
                                intent.putExtra("WebUrl", collectionListData.get(position).getItem_url());
                                intent.putExtra("enterType", 1);
                                long startTime = System.currentTimeMillis();
                                intent.putExtra("startTime", startTime);
                                intent.putExtra("channleID", 0);
                                intent.putExtra("recoid", "");
                                intent.putExtra("specialsID", collectionListData.get(position).getItemid());
                                intent.putExtra("itemType", collectionListData.get(position).getType());
                                intent.putExtra("title", collectionListData.get(position).getItem_title());
                                intent.putExtra("shareUrl", collectionListData.get(position).getItem_url());
                                if (collectionListData.get(position).getImage_url() != null && !TextUtils.isEmpty(collectionListData.get(position).getImage_url())) {
                                    intent.putExtra("shareImg", collectionListData.get(position).getImage_url());
                                } else {
                                    intent.putExtra("shareImg", "noimg");
                                }
                                intent.putExtra("type", 0);
                                intent.putExtra("length", 0);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    // For a non-200 code or an unreadable body, the indicator is stopped and, if
                    // the raw body still parses, the server's message is toasted.
                    completeLoading(refresh);
                    Gson gson = new GsonBuilder().create();
                    try {
                        NewsCollectionBean newsCollectionBean = gson.fromJson(rawJsonResponse, NewsCollectionBean.class);
                        if (newsCollectionBean != null) {
                            ToastUtil.show(HistoryAboutActivity.this, newsCollectionBean.getMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected NewsCollectionBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBean(rawJsonData, isFailure);
            }

            // Returns null on malformed JSON after a toast, which sends onSuccess into its else
            // branch.
            protected NewsCollectionBean parseBean(String reString, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                NewsCollectionBean newsCollectionBean = null;
                try {
                    newsCollectionBean = gson.fromJson(reString, NewsCollectionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(HistoryAboutActivity.this, "数据解析异常，请重试");
                }
                return newsCollectionBean;
            }
        });
    }

    // The signed-in user's comments, newest first: page FINDNUMBER of FINDSIZE rows.
    private void sendCommentUrl(final int FINDSIZE, final int FINDNUMBER) {
        // A new list and adapter on every call, so each refresh replaces the comments shown
        // instead of adding to them.
        final ArrayList<NewsCollectionBean.DataBean.ListBean> comments = new ArrayList<>();
        final CommentAdapter commentAdapter = new CommentAdapter(this, comments);
        listView.setAdapter(commentAdapter);
        // Only account and paging fields are sent here, without the device fields the other
        // requests carry.
        NSRequestParams params = new NSRequestParams();
        params.put("uid", NineShowApplication.loginInfo.getData().getUid());
        params.put("token", NineShowApplication.loginInfo.getData().getToken());
        params.put("tokentime", NineShowApplication.loginInfo.getData().getTokentime());
        params.put("size", FINDSIZE);
        params.put("page", FINDNUMBER);
        NineShowHttpClient.create().postRequest(ApiUrls.COMMENT_LIST_URL, params, new BaseJsonHttpResponseHandler<NewsCollectionBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, NewsCollectionBean response) {
                if (response != null && response.getCode() == 200) {
                    // A null list leaves comments empty instead of failing.
                    if (response.getData().getList() != null) {
                        comments.addAll(response.getData().getList());
                    }
                    commentAdapter.notifyDataSetChanged();
                }
                // The no-data view follows the final list. It is shown for an empty result, a
                // non-200 code or an unreadable body, and hidden otherwise.
                tv_nodata.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
                ptrpFrameLayout.refreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, NewsCollectionBean errorResponse) {
                // A failure only stops the refresh: no toast is shown and the no-data view keeps
                // its state.
                ptrpFrameLayout.refreshComplete();
            }

            @Override
            protected NewsCollectionBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // No JsonSyntaxException is caught here, so a malformed body throws out of
                // parseResponse instead of giving null.
                return new GsonBuilder().create().fromJson(rawJsonData, NewsCollectionBean.class);
            }
        });
        // A row opens the article it was written on.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The comment list never gets the footer, so positions index straight into
                // comments.
                NewsCollectionBean.DataBean.ListBean comment = comments.get(position);
                Intent intent = new Intent(HistoryAboutActivity.this, NewsListX5DetailsActivity.class);
                intent.putExtra("WebUrl", comment.getItem_url());
                intent.putExtra("specialsID", comment.getItemid());
                intent.putExtra("title", comment.getItem_title());
                intent.putExtra("shareUrl", comment.getItem_url());
                // The image URL is passed as it is, without the "noimg" fallback the other lists
                // use.
                intent.putExtra("shareImg", comment.getImage_url());
                startActivity(intent);
            }
        });
    }

    //根据频道id获取新闻列表
    private void getNewsListUrl(Long channleId, final boolean refresh) {
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        // The client sends the query parameters below without URL encoding.
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // Token, device, platform, version and network fields go in the query string with every
        // recommendation request.
        params.add("access_token", NineShowApplication.accessToken);
        params.add("app", "your-app-id");
        params.add("dn", NineShowApplication.imei);
        params.add("fr", "android");
        params.add("ve", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.add("imei", NineShowApplication.imei);
        params.add("nt", CommonUtil.getNetworkType());
        // A known city is sent with a trailing "市" removed, e.g. "北京市" becomes "北京"; when no city
        // is set, "北京" is sent.
        if (NineShowApplication.city != null && !TextUtils.isEmpty(NineShowApplication.city)) {
            String city = null;
            if (NineShowApplication.city.endsWith("市")) {
                city = NineShowApplication.city.substring(0, NineShowApplication.city.length() - 1);
            }
            params.add("city_name", city);
        } else {
            params.add("city_name", "北京");
        }
        // A GET to the channel path with the channel id appended, with the parameters above added
        // to the query.
        httpClient.getRequest("https://open.uczzd.cn/openiflow/openapi/v3/channel/" + channleId + "?", params, new BaseJsonHttpResponseHandler<NewListBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, NewListBean newListBean) {
                // Status 0 marks success. Any other status, or a null bean from parseBean, goes to
                // completeLoading.
                if (newListBean != null && newListBean.getStatus() == 0) {
                    Map<String, NewListBean.DataBean.ArticlesBean> maps = newListBean.getData().getArticles();
                    // Articles arrive as a map, so the list follows the map's iteration order.
                    List<NewListBean.DataBean.ArticlesBean> list = new ArrayList<>(maps.values());
                    List<NewListBean.DataBean.ArticlesBean> newList = new ArrayList<>();
                    // Only item types 0 to 4 are kept and every other type is dropped before
                    // display; a batch with types 0, 2 and 7 keeps two rows.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getItem_type() == 0 ||
                                list.get(i).getItem_type() == 1 ||
                                list.get(i).getItem_type() == 2 ||
                                list.get(i).getItem_type() == 3 ||
                                list.get(i).getItem_type() == 4) {
                            newList.add(list.get(i));
                        }
                    }
                    // newList is never null here, so only its size decides the no-data view.
                    if (newList != null && newList.size() > 0) {
                        tv_nodata.setVisibility(View.GONE);
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                    // onRefreshBegin gives listData a new empty list before each refresh, so after
                    // either branch it holds just this batch.
                    if (refresh) {
                        // 刷新的数据
                        if (isFirstRequest) {
                            listData.addAll(newList);
                        } else {
                            listData.addAll(0, newList);
                        }
                        ptrpFrameLayout.refreshComplete();
                    } else {
                        // Load-more appends the new batch below the current rows and keeps
                        // load-more available.
                        listData.addAll(newList);
                        ptrpFrameLayout.loadMoreComplete(true);
                    }
                } else {
                    completeLoading(refresh);
                }
                // The redraw and the isFirstRequest update run for every onSuccess, including one
                // with a non-zero status.
                listAdapter.notifyDataSetChanged();
                isFirstRequest = false;
                // Reinstalled on every success. A tap marks the row's bean as clicked, redraws the
                // list and opens the article.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position < listData.size()) {
                            listData.get(position).setClicked(true);
                            listAdapter.notifyDataSetChanged();
                            Intent intent = new Intent(HistoryAboutActivity.this, NewsListX5DetailsActivity.class);
                            intent.putExtra("WebUrl", listData.get(position).getUrl());
                            intent.putExtra("enterType", 1);
                            long startTime = System.currentTimeMillis();
                            intent.putExtra("startTime", startTime);
                            // channleId is the value this request was called with, which
                            // recommendations set to ApiUrls.DEFAULT_LIMIT.
                            intent.putExtra("channleID", channleId);
                            intent.putExtra("recoid", listData.get(position).getRecoid());
                            intent.putExtra("specialsID", listData.get(position).getId());
                            intent.putExtra("itemType", listData.get(position).getItem_type());
                            intent.putExtra("title", listData.get(position).getTitle());
                            intent.putExtra("shareUrl", listData.get(position).getUrl());
                            // The first thumbnail's URL is shared when there is one; otherwise
                            // "noimg" is sent.
                            if (listData.get(position).getThumbnails() != null && listData.get(position).getThumbnails().size() > 0) {
                                intent.putExtra("shareImg", listData.get(position).getThumbnails().get(0).getUrl());
                            } else {
                                intent.putExtra("shareImg", "noimg");
                            }
                            startActivity(intent);
                        }
                    }
                });
                // Load-more is switched on after every onSuccess, since recommendations keep no
                // total to compare against.
                ptrpFrameLayout.setLoadMoreEnable(true);
                // The row's more button opens an ItemActionPopWindow. Choosing an action fades the
                // row out, slides the rows below it up, and removes it from listData when the
                // animation ends.
                listAdapter.setDeleteListener(new ArticleListAdapter.OnItemMoreListener() {
                    @Override
                    public void onDeleteClick(ImageView imageView, int position) {
                        final ItemActionPopWindow itemActionPopWindow = new ItemActionPopWindow(HistoryAboutActivity.this);
                        itemActionPopWindow.setListener(new ItemActionPopWindow.OnActionClickListener() {
                            @Override
                            public void onClick(String type) {
                                List<Animator> animatorList = new ArrayList<>();
                                // Converts the adapter position to an index among the visible
                                // children; position 7 with first visible position 5 gives child
                                // 2.
                                int childIndex = position - listView.getFirstVisiblePosition();
                                View view = listView.getChildAt(childIndex);
                                // The removed row's height is how far each row below it slides up.
                                int height = view.getHeight();
                                ObjectAnimator removeAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
                                animatorList.add(removeAnim);
                                int delay = 0;
                                // 被移除条目下方的可见条目依次上移
                                for (int i = childIndex + 1; i < listView.getChildCount(); i++) {
                                    View itemView = listView.getChildAt(i);
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationY", 0, -height);
                                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                                    animator.setStartDelay(delay);
                                    delay += 100;
                                    animatorList.add(animator);
                                }
                                AnimatorSet set = new AnimatorSet();
                                set.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // position is the one captured when the more button was
                                        // tapped.
                                        listData.remove(position);
                                        listAdapter.notifyDataSetChanged();
                                        for (int i = 0; i < listView.getChildCount(); i++) {
                                            View itemView = listView.getChildAt(i);
                                            itemView.setAlpha(1.0f);
                                            itemView.setTranslationY(0);
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                // All animators start together, and their start delays produce the
                                // staggered slide.
                                set.playTogether(animatorList);
                                set.start();
                                listView.getFirstVisiblePosition();
                            }
                        });
                        // The popup is anchored to the tapped more button.
                        itemActionPopWindow.showAt(imageView);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, NewListBean errorResponse) {
                ToastUtil.show(HistoryAboutActivity.this, "网络连接失败了，请重试");
                if (refresh) {
                    ptrpFrameLayout.refreshComplete();
                } else {
                    ptrpFrameLayout.loadMoreComplete(true);
                }
            }

            @Override
            protected NewListBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBean(rawJsonData, isFailure);
            }

            // Malformed JSON gives null after a toast, which onSuccess sends to completeLoading.
            protected NewListBean parseBean(String reString, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                NewListBean newListBean = null;
                try {
                    newListBean = gson.fromJson(reString, NewListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(HistoryAboutActivity.this, "数据解析异常，请重试");
                }
                return newListBean;
            }
        });
    }
}
