package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.adapter.AnchorAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPositionInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * A hall tab of one channel (argument "channelType": "16" PK, "17" 新人, "4" 游戏, "2" 热舞,
 * "3" 好声音, "1" 畅聊): its anchors from the server, 20 a page from page 0, with pull-to-refresh
 * and load-more; a tap enters the room. The other anchor tabs change where the list comes from.
 */
public class ChannelFragment extends BaseFragment2 {

    protected static final int PAGE_SIZE = 20;

    protected View rootView;
    protected PtrClassicFrameLayout ptrLayout;
    protected ListView listView;
    protected TextView emptyView;
    private View loadingLayout;
    protected final List<AnchorInfo> anchors = new ArrayList<>();
    protected AnchorAdapter adapter;
    /** The next page to load. */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_livehall_typepage_list, container, false);
            ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            listView = (ListView) rootView.findViewById(R.id.listview);
            emptyView = (TextView) rootView.findViewById(R.id.ns_emptyview);
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            addHeaders(inflater);
            adapter = new AnchorAdapter(getActivity(), anchors, false);
            listView.setAdapter(adapter);
            ptrLayout.setLoadMoreEnable(true);
            ptrLayout.disableWhenHorizontalMove(true);
            ptrLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    load(0);
                }
            });
            ptrLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    load(page);
                }
            });
            loadingLayout.setVisibility(View.VISIBLE);
            load(0);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** Adds the list's header views, before the adapter is set. */
    protected void addHeaders(LayoutInflater inflater) {
    }

    protected String listUrl() {
        return "https://api.liveapp.example/channel/main/type";
    }

    protected void putParams(NSRequestParams params, int page) {
        params.put("type", getArguments().getString("channelType"));
        params.put("page", page);
    }

    /** The anchors of a reply, or null when it can't be read. */
    protected List<AnchorInfo> parse(String json) {
        AnchorPositionInfo info = new Gson().fromJson(json, AnchorPositionInfo.class);
        return info == null ? null : info.getData();
    }

    /** The empty list's text. */
    protected String emptyText() {
        return getString(R.string.hall_empty);
    }

    /** Loads a page: page 0 takes the list's place, a later one is added after it. */
    protected void load(final int pageNo) {
        NSRequestParams params = new NSRequestParams();
        putParams(params, pageNo);
        NSHttpClient.getInstance().request(listUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                if (!isAdded()) {
                    return;
                }
                List<AnchorInfo> got;
                try {
                    got = parse(body);
                } catch (JsonSyntaxException e) {
                    got = null;
                }
                if (got == null) {
                    onFailure(statusCode, headers, body, null);
                    return;
                }
                if (pageNo == 0) {
                    anchors.clear();
                }
                anchors.addAll(got);
                page = pageNo + 1;
                adapter.notifyDataSetChanged();
                finish(got.size() >= PAGE_SIZE);
                onLoaded();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                ToastUtil.show(getActivity(), getString(R.string.hall_net_error));
                finish(true);
            }
        });
    }

    /** Called after each page has been shown. */
    protected void onLoaded() {
    }

    private void finish(boolean hasMore) {
        loadingLayout.setVisibility(View.GONE);
        ptrLayout.refreshComplete();
        ptrLayout.loadMoreComplete(hasMore);
        emptyView.setText(emptyText());
        emptyView.setVisibility(anchors.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
