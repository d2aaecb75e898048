/*
 * Shows short videos in a two-column grid, loaded one page at a time into resetList, which is the
 * list handed to VideoHallAdapter. Pull-down calls resetData and then loadVideoList, pull-up
 * increments page and then calls loadVideoList, and a double-click broadcast scrolls to the top
 * and triggers the same refresh. Tapping a video opens VideoShowActivity with the items whose
 * getIsAct() is 0 and the index of the tapped item in that filtered list. Tapping an activity item
 * opens a SubPageActivity hosting ActivityDetailFragment.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.VideoHallAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoHallBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.statistics.EventTracker;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ActivityUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MicroVideoHallFragment2 extends BaseFragment2 implements VideoHallAdapter.VideoItemClickListener {

    private View rootView;
    private VideoHallAdapter adapter;
    private PullLoadMoreRecyclerView recyclerView;
    /**
     * Zero-based page index sent as the "page" parameter. onLoadMore increments it before each
     * request, and resetData sets it back to 0.
     */
    private int page = 0;
    /**
     * Items from every loaded page are appended here, so it grows across load-more calls until a
     * refresh clears it.
     */
    private List<VideoRoomBean.VideoInfo> resetList = new ArrayList<>();
    private LinearLayout noDataView;
    private View loadingView;
    private TextView noDataText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached, so inflation, view lookup and the first request run once per
        // fragment instance, and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_microvideo_hall, null);
            ActivityUtils.setupView(getActivity(), rootView);
            initViews();
        }

        return rootView;
    }

    /**
     * Both callbacks first hide the loading view and end the pull or load-more animation, so the
     * widget never stays stuck in a loading state.
     */
    private void loadVideoList() {
        NSHttpClient client = NSHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        client.request("https://api.shortvideo.example/dynamic/videoshort/newList", params, new BaseJsonHttpResponseHandler<MicroVideoHallBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoHallBean response) {
                handleHallSuccess(statusCode, headers, rawJsonResponse, response);
            }

            private void handleHallSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoHallBean response) {
                loadingView.setVisibility(View.GONE);
                recyclerView.setPullLoadMoreCompleted();
                // Only code 200 changes the list. An empty data array keeps the existing items and
                // shows a no-more-data toast, a non-200 code shows the code and message, and a
                // null bean (unparseable body) only clears the loading state.
                if (response != null && response.getCode() == 200) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        resetList.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(getActivity(), "暂无更多数据");
                    }

                    // 如果现在的列表中有数据，就隐藏显示无数据的界面，否则显示
                    if (resetList == null || resetList.size() <= 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                } else if (response != null) {
                    ToastUtil.show(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoHallBean errorResponse) {
                handleHallFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            // The list and page are left as they are. The toast uses the application context, so
            // it does not depend on the fragment still being attached.
            private void handleHallFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoHallBean errorResponse) {
                loadingView.setVisibility(View.GONE);
                recyclerView.setPullLoadMoreCompleted();
                ToastUtil.show(NineShowApplication.appContext, "网络连接失败");
            }

            @Override
            protected MicroVideoHallBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                MicroVideoHallBean bean = parseHallBean(rawJsonData, isFailure);
                return bean;
            }

            // A JsonSyntaxException is logged and shown as a parse-error toast, and null is
            // returned, so onSuccess receives a null bean. Other exceptions propagate through the
            // throws clause.
            protected MicroVideoHallBean parseHallBean(String rawJsonData, boolean isFailure) throws Throwable {
                MicroVideoHallBean bean = null;
                Gson gson = new GsonBuilder().create();
                try {
                    bean = gson.fromJson(rawJsonData, MicroVideoHallBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    bean = null;
                    ToastUtil.show(getActivity(), "数据解析异常，请重试");
                }
                return bean;
            }
        });
    }

    private void initViews() {
        recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        recyclerView.setGridLayout(2);// 设置2列
        recyclerView.setOnPullLoadMoreListener(new PullRefreshListener());
        adapter = new VideoHallAdapter(resetList,this,getActivity());
        // setHasStableIds must be called before the adapter is attached to the RecyclerView,
        // because RecyclerView.Adapter throws once it has observers. That is why this comes before
        // setAdapter.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        noDataView = (LinearLayout) rootView.findViewById(R.id.no_data);
        loadingView = rootView.findViewById(R.id.loading_layout);
        noDataText = (TextView) rootView.findViewById(R.id.tv_nodata_content);
        noDataText.setText("暂时还没有视频");
        noDataText.setVisibility(View.GONE);

        // First request, for page 0. It runs only through this one-time init path.
        loadVideoList();
    }

    @Override
    public void onVideoClick(int position, VideoRoomBean.VideoInfo item) {
        EventTracker.onEvent("930002");
        if (getActivity() != null){
            List<VideoRoomBean.VideoInfo> list = new ArrayList<>();
            int getIndex = 0;
            // Builds the list the player will page through from items whose getIsAct() is 0.
            // Example: resetList [A(0), B(1), C(0)] gives [A, C], and tapping C yields index 1.
            for (int i = 0; i < resetList.size(); i++)
                if (resetList.get(i).getIsAct() == 0)
                    list.add(resetList.get(i));

            // Finds the tapped video by id in the filtered list. If no id matches, getIndex stays
            // 0 and the player starts at the first video.
            for (int i = 0; i < list.size(); i++) {
                if (item.getVideoid() == list.get(i).getVideoid()) {
                    getIndex = list.indexOf(list.get(i));
                    break;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("id", getIndex + "");
            intent.putExtra("from", 1);
            // The whole ArrayList goes in as a Serializable extra, so every VideoInfo in it must
            // itself be Serializable for the Intent to be delivered.
            intent.putExtra("live_show_data", (Serializable)list);
            intent.setClass(getActivity(), VideoShowActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onActivityItemClick(int actId) {
        if (getActivity() != null){
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("actid", actId);
            intent.putExtras(bundle);
            intent.putExtra("CLASSFRAMENT", ActivityDetailFragment.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Connects the list's gestures to the paging state. Refresh clears everything and reloads page
     * 0, and load-more asks for the next page.
     */
    class PullRefreshListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        // 下拉刷新
        @Override
        public void onRefresh() {
            // Clearing comes before the request, so the new page 0 replaces the old items instead
            // of being appended to them.
            resetData();
            loadVideoList();
        }

        // 上拉加载更多
        @Override
        public void onLoadMore() {
            // Incremented before the request, so the first load-more after a refresh asks for page
            // 1.
            page ++;
            loadVideoList();
        }
    }

    @Override
    public void onReceive(String action, int requestCode, Bundle bundle) {
        super.onReceive(action, requestCode, bundle);
        // Only the short-video double-click action is handled here. Every action is still passed
        // to the base class first.
        if ("action_short_video_double_click".equals(action)){
            scrollToTopAndRefresh();
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * Runs only when recyclerView.isRefresh() is false. It calls scrollToTop(), then refresh() 400 ms
     * later, on the view's own message queue.
     */
    private void scrollToTopAndRefresh(){
            if (recyclerView != null){
                if (!recyclerView.isRefresh()){
                    recyclerView.scrollToTop();
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.refresh();
                        }
                    }, 400);
                }
            }
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // Adds the action that onReceive reacts to, then defers to the base implementation with
        // the same filter.
        intentFilter.addAction("action_short_video_double_click");
        super.setBroadcastFilter(intentFilter);
    }

    /**
     * Resets the adapter's own state, the item list and the page counter together, so the next
     * response starts from an empty list at page 0.
     */
    private void resetData(){
        adapter.reset();
        resetList.clear();
        page = 0;
    }
}
