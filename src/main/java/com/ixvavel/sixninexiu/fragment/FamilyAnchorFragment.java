/*
 * Shows the anchors of one family, picked by the "fid" argument, in a pull-to-refresh ListView
 * that loads in pages. onCreateView binds the views, starts the first load, and then wires
 * pull-down to loadAnchors(true) and the load-more gesture to loadMoreAnchors. Both requests hit
 * the same endpoint and fill the shared anchors list. The first load or a refresh parses into it
 * and builds a new AnchorAdapter over it, while load-more appends and only notifies the adapter.
 * pageNum is the shared page cursor: a successful first load sets it to 1, and each successful
 * load-more adds one.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.doutu.sdk.R;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.adapter.AnchorAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AnchorListParser;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyAnchorFragment extends BaseFragment {

    private static final String TAG = "FamilyAnchorFragment";
    private ListView listView;
    private AnchorAdapter anchorAdapter;
    /**
     * Count of pages already shown; loadMoreAnchors multiplies it by 14 to get the offset it
     * sends.
     */
    private int pageNum = 0;
    /**
     * Backing list handed to the adapter. The same instance is cleared on refresh, filled by the
     * first load and extended by load-more, so the adapter always sees the current contents.
     */
    private List<AnchorInfo> anchors = new ArrayList<AnchorInfo>();
    private PtrClassicFrameLayout refreshLayout;
    private View rootView;
    private View loadingView;
    private String familyId;
    private TextView titleView;
    private NSHttpClient httpClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        httpClient = NSHttpClient.getInstance();
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(getResources().getString(com.ixvavel.readnews.R.string.family_anchor));
        // Requires arguments holding "fid"; if the fragment has no arguments bundle,
        // getArguments() returns null and this call throws.
        familyId = getArguments().getString("fid");
        rootView.findViewById(com.ixvavel.readnews.R.id.line_shadow).setVisibility(View.VISIBLE);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(com.ixvavel.readnews.R.id.ptrpFrameLayout);
        listView = (ListView) rootView.findViewById(com.ixvavel.readnews.R.id.listview);
        loadingView = rootView.findViewById(com.ixvavel.readnews.R.id.loading_layout);
        View headView = inflater.inflate(com.ixvavel.readnews.R.layout.title_bottom_splite_view_layout, null);
        // The header is added here, before any adapter exists, because the adapter is only
        // attached once the first load succeeds.
        listView.addHeaderView(headView);
        refreshLayout.setLoadMoreEnable(true);
        // First load with isRefresh false, so onStart shows the loading view instead of clearing
        // the list.
        loadAnchors(false);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                loadMoreAnchors();
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAnchors(true);
            }
        });
        return rootView;
    }

    private void loadAnchors(final boolean isRefresh) {
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("fid",familyId);
        // This request always asks for offset 0, whatever pageNum holds; pageNum only appears in
        // the log line below.
        params.put("page","0");
        Log.i(TAG, "fid"+familyId+"pageNum"+pageNum);
        httpClient.request("https://api.liveshow.example/family/family/getFamilyAnchors", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
          @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
              Log.i(TAG, "11  rawJsonData"+rawJsonData);

              try {
                  JSONObject object=new JSONObject(rawJsonData);
                  int code = object.optInt("code");
                  // Only code 200 fills the list; other codes and JSON errors leave it as it was.
                  // The method returns null in every case, and onSuccess never reads the parsed
                  // response.
                  if(200==code){
                      JSONArray anchorListInfo = object.getJSONArray("data");
                      if(anchorListInfo.length()!=0){
                          AnchorListParser.parseAnchors(anchors, anchorListInfo);
                      }else {
                          // An empty data array leaves the list empty and only shows a toast.
                          ToastUtil.show(getActivity(),"暂时没有主播哦~");
                      }
                  }
              } catch (JSONException e) {
                  e.printStackTrace();
              }
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                Log.i(TAG, "onSuccess");
                // A refresh closes the pull and load-more indicators, while a first load just
                // hides the loading view.
                if (isRefresh) {
                    if (refreshLayout != null) {
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete(true);
                    }
                } else {
                    loadingView.setVisibility(View.GONE);
                }
                // Marks the first page as loaded, so the next load-more sends offset 1*14 = 14.
                pageNum = 1;
                if (null != getActivity()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new adapter is built over the same anchors list on every
                            // successful first load or refresh, and it is attached on the UI
                            // thread.
                            anchorAdapter = new AnchorAdapter(getActivity(), anchors, false);
                            listView.setAdapter(anchorAdapter);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, BaseResultInfo response) {
                throwable.printStackTrace();
                CommonUtil.showToast("网络连接超时，请重试");
                // Hidden in both modes, because onStart made it visible only for a first load.
                loadingView.setVisibility(View.GONE);
                if (isRefresh && refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // A refresh empties the list before the response arrives, so the parsed page
                // replaces the old entries instead of being added after them.
                if (isRefresh) {
                    loadingView.setVisibility(View.GONE);
                    if (anchors != null) {
                        anchors.clear();
                    }
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fetches the next page at offset pageNum*14 and appends it to anchors. On success it advances
     * pageNum; when the response is rejected, pageNum stays put and the next gesture asks for the
     * same offset again.
     */
    private void loadMoreAnchors() {
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("fid",familyId);
        // the page parameter is an item offset, 14 anchors per page
        params.put("page",pageNum*14);
        Log.i(TAG, "fid"+familyId+"pageNum"+pageNum);
        httpClient.request("https://api.liveshow.example/family/family/getFamilyAnchors", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Log.i(TAG, "rawJsonData" + rawJsonData);
                JSONArray data;
                try {
                    JSONObject object = new JSONObject(rawJsonData);
                    int code = object.optInt("code");
                    // A non-200 code, malformed JSON or a missing "data" array yields null, which
                    // tells onSuccess to skip the notify and leave pageNum alone.
                    if (200 != code) {
                        return null;
                    }
                    data = object.getJSONArray("data");
                } catch (Exception e) {
                    return null;
                }
                try {
                    AnchorListParser.appendAnchors(anchors, data);
                    // An empty BaseResultInfo only serves as a non-null marker that the append
                    // worked.
                    return new BaseResultInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                // Both indicators are closed even when the response was rejected, so the list can
                // be pulled again.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (null != response) {
                    if(null!=getActivity()){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is null until a first load has succeeded; in that
                                // case nothing is notified here.
                                if (anchorAdapter != null) {
                                    anchorAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    // Advances the cursor only after a good page, so from pageNum 1 the next
                    // request sends offset 28.
                    pageNum++;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, String rawJsonData, BaseResultInfo response) {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                throwable.printStackTrace();
                CommonUtil.showToast("网络连接超时，请重试");
            }
        });
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(com.ixvavel.readnews.R.layout.family_anchor_layout, null);
    }

    @Override
    public String getFragmentTag() {
        // Label this fragment reports as its tag.
        return "家族主播";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept rootView from whatever container still holds it once the view is
        // destroyed; nothing happens if it has no parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }
}
