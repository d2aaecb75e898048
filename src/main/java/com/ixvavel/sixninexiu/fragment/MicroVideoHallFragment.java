/*
 * Shows short videos from the server in a two-column staggered grid, loaded one page at a time.
 * Pull-to-refresh and the first load request page 0, and a success on page 0 replaces the list.
 * Load-more requests the current `page` counter, and a success on a later page appends to the list
 * and advances the counter. The adapter is built on the `videoList` field and reports taps back
 * through `onVideoClick` and `openActivity`. The fragment also listens for the double-click
 * broadcast, which scrolls the grid to the top and starts a refresh.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.MicroVideoAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoHallBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.statistics.EventTracker;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.readnews.decoration.SpaceItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MicroVideoHallFragment extends BaseFragment2 implements MicroVideoAdapter.MicroVideoActionListener {

    private TextView noDataText;
    private FrameLayout noDataLayout;
    private MicroVideoAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private View loadingLayout;
    private View rootView;

    /**
     * The adapter receives this list instance in `initViews`. After that it is only changed in
     * place with `clear` and `addAll`, each followed by `notifyDataSetChanged`.
     */
    private List<VideoRoomBean.VideoInfo> videoList = new ArrayList<>();
    /**
     * The next page to request. Example: a refresh loads page 0 and sets this to 1, the next
     * load-more asks for page 1 and raises it to 2. A failed request leaves it unchanged, so the
     * same page is asked for again.
     */
    private int page = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so `initViews` and the first request
        // run once per fragment instance.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_microvideo_hall_new, null);
            initViews();
        }
        return rootView;
    }

    /**
     * `parseResponse` turns the body into a bean with Gson. The callbacks then use `pageNo` to
     * decide whether the result replaces the list or is appended to it.
     */
    private void loadVideoList(boolean isRefresh, final int pageNo) {
        NSHttpClient client = NSHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", pageNo);
        client.request("https://api.showapp.example/dynamic/videoshort/videoSquare", params, new BaseJsonHttpResponseHandler<MicroVideoHallBean>() {
            @Override
            protected MicroVideoHallBean parseResponse(String response, boolean b) throws Throwable {
                return parseBean(response, b);
            }

            @Override
            public void onStart() {
                // The loading overlay appears for every request, including refresh and load-more.
                // Both `handleSuccess` and `handleFailure` hide it again.
                loadingLayout.setVisibility(View.VISIBLE);
                super.onStart();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, MicroVideoHallBean bean) {
                handleFailure(i, headers, throwable, s, bean);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String response, MicroVideoHallBean bean) {
                handleSuccess(i, headers, response, bean);
            }

            public void handleSuccess(int i, Header[] headers, String response, MicroVideoHallBean bean) {
                // Both spinners are stopped before the bean is checked, so they also stop when the
                // bean is null or carries an error code.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                loadingLayout.setVisibility(View.GONE);
                // A null bean comes from a parse error in `parseBean`. In that case the list,
                // `page` and the empty view stay as they were.
                if (bean != null) {
                    if (bean.getCode() == 200) {
                        if (bean.getData() != null && bean.getData().size() > 0) {
                            // Page 0 means an initial load or a refresh: the contents are replaced
                            // and `page` becomes 1, so the next load-more asks for page 1.
                            if (pageNo == 0) {
                                page = 1;
                                videoList.clear();
                                videoList.addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                int positionStart = videoList.size();
                                videoList.addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                                page++;
                            }
                        } else {//没有更多数据
                            refreshLayout.setNoMoreData();
                            ToastUtil.show(getActivity(), "暂无更多数据");
                        }
                        // The placeholder depends on the whole list after this response, not on
                        // the size of this page.
                        if (videoList != null && videoList.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.setLoadMoreEnable(true);
                    } else {
                        ToastUtil.show(getActivity(), "服务器异常   code = " + bean.getCode() + "  " + bean.getMessage());
                    }
                }
            }

            // Only the UI state is reset here. `videoList` and `page` are untouched, so the next
            // load-more retries the same page.
            public void handleFailure(int i, Header[] headers, Throwable throwable, String s, MicroVideoHallBean bean) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.setLoadMoreEnable(true);
                }
                loadingLayout.setVisibility(View.GONE);
                ToastUtil.showError(NineShowApplication.appContext, "网络连接失败");
            }

            // Parses with a new Gson instance on each call. On malformed JSON it shows a toast and
            // returns null, which then reaches `handleSuccess` as a null bean.
            protected MicroVideoHallBean parseBean(String response, boolean handleFailure) {
                Gson gson = new GsonBuilder().create();
                MicroVideoHallBean bean = null;
                try {
                    bean = gson.fromJson(response, MicroVideoHallBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(), "数据解析异常，请重试");
                }
                return bean;
            }
        });
    }

    private void initViews() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        // Two vertical columns. Because gap handling is off, the scroll listener below calls
        // `invalidateSpanAssignments` on each scroll-state change so items are reassigned to
        // columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Both spacing arguments are 2dp, converted to pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(CommonUtil.dip2px(getActivity(), 2.0F), CommonUtil.dip2px(getActivity(), 2.0F)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });
        // This fragment is the adapter's action listener, and the adapter shares `videoList`.
        adapter = new MicroVideoAdapter(videoList, this, getActivity());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.no_data);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        noDataText = (TextView) rootView.findViewById(R.id.tv_nodata_content);
        noDataText.setText("暂时还没有视频");
        refreshLayout.setLoadMoreEnable(true);
        // The first request runs here while `page` is still 0, so it takes the replace path in
        // `handleSuccess`.
        loadVideoList(false, page);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                loadVideoList(false, page);
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Resetting `page` to 0 before the request makes the result replace the list
                // instead of being appended.
                page = 0;
                refreshLayout.loadMoreComplete(true);
                loadVideoList(true, page);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
    }

    //视频播放
    @Override
    public void onVideoClick(int position, VideoRoomBean.VideoInfo info) {
        EventTracker.onEvent("930002");
        if (getActivity() != null) {
            // Only entries whose `isAct` is 0 are passed to the player; other entries are left
            // out. Example: with A(0), X(1), B(0), `temps` holds A and B.
            List<VideoRoomBean.VideoInfo> temps = new ArrayList<>();
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getIsAct() == 0) {
                    temps.add(videoList.get(i));
                }
            }
            // The start index is the clicked video's position in `temps`, matched by `videoid`. If
            // no entry matches, it stays 0. Example: clicking B in the list above gives index 1.
            int index = 0;
            for (int i = 0; i < temps.size(); i++) {
                if (info.getVideoid() == temps.get(i).getVideoid()) {
                    index = (temps.indexOf(temps.get(i)));
                    break;
                }
            }
            Intent intent = new Intent();
            // The index is sent as a String under "id".
            intent.putExtra("id", index + "");
            intent.putExtra("from", 1);
            // The cast works because `temps` is an ArrayList.
            intent.putExtra("live_show_data", (Serializable) temps);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);
        }
    }

    //跳转活动页
    @Override
    public void openActivity(int actId) {
        if (getActivity() != null) {
            // Opens `SubPageActivity`, which hosts `ActivityDetailFragment` and receives the
            // activity id under "actid".
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("actid", actId);
            intent.putExtras(bundle);
            intent.putExtra("CLASSFRAMENT", ActivityDetailFragment.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int code, Bundle data) {
        super.onReceive(action, code, data);
        // Only the double-click action registered in `setBroadcastFilter` leads to a scroll and
        // refresh.
        if ("action_short_video_double_click".equals(action)) {
            scrollToTopAndRefresh();
        }
    }

    /**
     * 刷新
     */
    private void scrollToTopAndRefresh() {
        // Does nothing while an automatic refresh is already running, so repeated double-clicks do
        // not stack refreshes.
        if (refreshLayout != null && recyclerView != null && !refreshLayout.isAutoRefresh()) {
            recyclerView.scrollToPosition(0);//列表返回顶部
            //延时刷新
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 400);

        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter bdFilter) {
        // The action is added to the filter before the filter is handed to the base class.
        bdFilter.addAction("action_short_video_double_click");
        super.setBroadcastFilter(bdFilter);
    }
}
