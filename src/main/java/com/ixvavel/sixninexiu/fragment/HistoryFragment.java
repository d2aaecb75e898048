/*
 * Shows a viewing-history list fetched from the server in a pull-to-refresh ListView. Each view
 * creation or pull-down fetches the whole history in one request and stores it in allAnchors. The
 * adapter is given pagedAnchors, which grows by fifteen entries on each load-more gesture, and
 * page counts the slices shown. showAnchors chooses between the list, a login prompt when
 * NineShowApplication.loginInfo is null, and an empty view. The root view is inflated once and
 * reused each time the view is recreated, so onDestroyView detaches it from its old parent.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.adapter.ReadAnchorAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.bean.ReadResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment2 {
    private View rootView;//视图根布局
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private View emptyView;
    private SpannableStringBuilder loginHint;
    private ReadAnchorAdapter anchorAdapter;
    private View noDataView;
    private View loadingView;
    /**
     * True until the first response, whether success or failure, arrives; only then does the
     * loading view get hidden.
     */
    private boolean firstLoad = true;
    private TextView noDataText;
    /**
     * Number of 15-item slices copied into pagedAnchors; reset to 1 before every full reload.
     */
    private int page = 1;
    /**
     * Attached only when the adapter is first created in showAnchors, so it must be set before the
     * first non-empty result arrives.
     */
    private ReadAnchorAdapter.OnAnchorActionListener adapterListener;
    /**
     * Full server list; pagedAnchors holds its leading slices and is what the adapter shows once
     * the history has more than 15 entries.
     */
    private List<ReadAnchorInfo> allAnchors = new ArrayList<>();
    private List<ReadAnchorInfo> pagedAnchors = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is reused here and detached in
        // onDestroyView.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.ns_subscribe_layout, null);
            initViews(rootView,inflater);
        }
        // Runs on every view creation, not only the first, so returning to the fragment always
        // refetches from page 1.
        reloadData();
        return rootView;
    }

    private void initViews(View rootView,LayoutInflater inflater){
        emptyView = this.rootView.findViewById(R.id.ll_notdate);
        noDataView = this.rootView.findViewById(R.id.no_data);
        noDataText = (TextView)noDataView.findViewById(R.id.no_data_text);
        loadingView = rootView.findViewById(R.id.loading_layout);

        View title_bar_rl = rootView.findViewById(R.id.title_bar);
        TextView title = (TextView) rootView.findViewById(com.doutu.sdk.R.id.title);
        title_bar_rl.setVisibility(View.VISIBLE);
        title.setText("观看历史");
        View topShadow = (View) rootView.findViewById(R.id.line_shadow);
        topShadow.setVisibility(View.VISIBLE);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView)rootView.findViewById(R.id.subscribe_list);
        // With these flags, image loading pauses while the user drags the list but continues
        // during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, null));

        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                // Example with 40 entries: page 2 gives 40 > 30, so it copies indexes 15..29 and
                // keeps load-more on; page 3 gives 40 > 45 false, so it copies 30..39 and marks no
                // more data.
                page++;
                if(pagedAnchors != null){
                    // The comparison is strict, so with exactly 30 entries page 2 takes the else
                    // branch, copies 15..29 and ends paging.
                    if(allAnchors.size() > page * 15){
                        for(int i = (page-1) * 15; i < page * 15;i++){
                            pagedAnchors.add(allAnchors.get(i));
                        }
                        refreshLayout.loadMoreComplete(true);
                    }else{
                        for(int i = (page-1) * 15; i < allAnchors.size();i++){
                            pagedAnchors.add(allAnchors.get(i));
                        }
                        refreshLayout.setNoMoreData();
                    }
                    showAnchors(pagedAnchors,true);
                }
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down does not page; it refetches everything, and handleSuccess rebuilds
                // both lists from scratch.
                page = 1;
                requestHistory(false);
            }
        });
        rootView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastClick())
                    return;
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
    }

    /**
     * Shows either the given list or a placeholder; isLoadMore does not change the outcome.
     */
    private void showAnchors(List<ReadAnchorInfo> anchors, boolean isLoadMore) {
        // Resources and the login Intent both need the Activity, so nothing is drawn once the
        // fragment is detached.
        if(getActivity() == null)
            return;
        if(anchors == null || anchors.size() == 0){
            // An existing adapter is refreshed even with no data, so the ListView redraws its
            // current data before a placeholder is shown.
            if(anchorAdapter != null){
                anchorAdapter.notifyDataSetChanged();
            }
            if(NineShowApplication.loginInfo == null){
                noDataView.setVisibility(View.VISIBLE);
                loginHint = new SpannableStringBuilder("暂无浏览信息，请登录");
                // The span runs from index 7 to the string length of 10, so only the last three
                // characters, the log-in prompt, get the highlight colour.
                loginHint.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.public_selece_textcolor)), 7, "暂无浏览信息，请登录".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                noDataText.setText(loginHint);
                noDataView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtil.isFastClick())
                            return;
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });
            }else{
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Both placeholders are hidden first, because an earlier empty result may have left either
        // one visible.
        noDataView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // The first non-empty result creates the adapter and attaches the listener; later calls
        // only swap its data and redraw.
        if(anchorAdapter == null){
            anchorAdapter = new ReadAnchorAdapter(anchors, rootView.getContext());
            listView.setAdapter(anchorAdapter);
            anchorAdapter.setOnAnchorActionListener(adapterListener);
        }else{
            Log.e("RRRRRR"," setData list = " + anchors.size() + "   page" + page);
            anchorAdapter.setData(anchors);
            anchorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The request sends no parameters; isLoadMore is only passed on to showAnchors.
     */
    private void requestHistory(final Boolean isLoadMore){
        NSHttpClient mAsyncHttpClient = NSHttpClient.getInstance();
        mAsyncHttpClient.setURLEncodingEnabled(false);
        String url = "https://api.liveshow.example/channel/mobileuser/getHistoryList";
        NSRequestParams params = new NSRequestParams();
        mAsyncHttpClient.request(url, params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading view appears only before the first response, so later refreshes rely
                // on the pull-to-refresh indicator.
                if(firstLoad){
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                handleSuccess(statusCode, headers, rawJsonResponse, (ReadResultInfo)response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, (ReadResultInfo)errorResponse);
            }

            // Returns null on malformed JSON instead of throwing, and handleSuccess treats null as
            // no new data.
            protected ReadResultInfo parseBody(String rawData , boolean isFailure) throws Throwable{
                Gson gson = new GsonBuilder().create();
                ReadResultInfo readResultInfo = null;
                try{
                    readResultInfo = gson.fromJson(rawData, ReadResultInfo.class);
                }catch(JsonSyntaxException e){
                    e.printStackTrace();
                }
                return readResultInfo;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, ReadResultInfo response){
                // Both the refresh and load-more indicators are stopped, whichever gesture started
                // the request.
                if(refreshLayout != null){
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if(firstLoad){
                    loadingView.setVisibility(View.GONE);
                    firstLoad = false;
                }
                // A null response or null data leaves both lists and the screen as they were.
                if(response != null && response.getData() != null){
                    allAnchors.clear();
                    pagedAnchors.clear();
                    allAnchors.addAll(response.getData());
                    // Example: with 32 entries the first 15 go to pagedAnchors and page stays 1;
                    // with 12 entries allAnchors is shown directly and paging ends.
                    if(allAnchors.size() > 15){
                        for(int i = 0; i < 15;i++){
                            pagedAnchors.add(allAnchors.get(i));
                        }
                        showAnchors(pagedAnchors,isLoadMore);
                    }else{
                        showAnchors(allAnchors,isLoadMore);
                        refreshLayout.setNoMoreData();
                    }
                }
            }
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ReadResultInfo errorResponse){
                if(refreshLayout != null){
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if(firstLoad){
                    loadingView.setVisibility(View.GONE);
                    firstLoad = false;
                }
                // A failed request shows the login prompt or the empty view, depending on login
                // state.
                showAnchors(null,isLoadMore);
                throwable.printStackTrace();
            }
        });

    }

    /**
     * Updates the first entry whose artist uid matches and redraws; it reads the adapter, so it
     * depends on a non-empty list having been shown already.
     */
    public void updateSubscribeState(int uid, boolean subscribeState){
        for(ReadAnchorInfo anchor : anchorAdapter.getData()){
            if(anchor.getArtistuid() == uid){
                anchor.setIssubscribe(subscribeState);
                anchorAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    public void setAdapterListener(ReadAnchorAdapter.OnAnchorActionListener listener){
        this.adapterListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the cached view from its container so onCreateView can return it again without
        // it still having a parent.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    // 加载数据
    private void reloadData() {
        // Resets to the first slice before a full refetch, the same steps as a pull-down.
        page = 1;
        requestHistory(false);
    }

    @Override
    public String getFragmentTag() {
        return "个人中心历史";
    }
}
