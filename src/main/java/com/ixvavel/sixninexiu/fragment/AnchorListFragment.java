/*
 * Loads one family's anchors over HTTP into a list shown by a ListView, with pull-to-refresh and
 * load-more driven by the pull-to-refresh frame. loadFamilyAnchors runs when the view is created
 * and on each pull. Its onStart prepares the list, parseBody fills it from the JSON data array,
 * and handleSuccess binds a new AnchorAdapter to that list. loadMoreAnchors appends to the same
 * list and only notifies the existing adapter, so it relies on a full load having created both.
 * The page field ties the two paths together through the request offset.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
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


/**
 * Lists one family's anchors with pull-to-refresh and load-more; page counts the pages loaded
 * since the last full load and is scaled by 14 to form the load-more offset.
 */
public class AnchorListFragment extends BaseFragment {
	private ListView listView;
	/**
	 * A full load sets this to 1 and each load-more that returns a result adds one, so the offsets
	 * sent run 14, 28, 42 and so on.
	 */
	private int page = 0;
	private AnchorAdapter adapter;
	private NSHttpClient httpClient;
	/**
	 * Both request paths and the adapter share this one list. It is created in the full load's
	 * onStart and filled in parseBody, so the ListView shows changes only after
	 * notifyDataSetChanged or a new adapter.
	 */
	private List<AnchorInfo> anchors;
	/**
	 * Only the load-more request sends this as fid; the full load puts its own literal value.
	 */
	private String familyId = "322";
	private View loadingView;
	private PtrClassicFrameLayout refreshLayout;
	private View rootView;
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
		// The views are looked up before loadFamilyAnchors runs, because its callbacks use
		// loadingView and listView.
		refreshLayout=(PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) rootView.findViewById(R.id.listview);
		httpClient = NSHttpClient.getInstance();
		loadingView= rootView.findViewById(R.id.loading_layout);
		// The first load passes refresh false, so the full-screen loading view is shown instead of
		// the pull indicator.
		loadFamilyAnchors(false);
		refreshLayout.setLoadMoreEnable(true);
		refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {

			@Override
			public void loadMore() {
				loadMoreAnchors();
			}
		});
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull reruns the full load with refresh true, which clears the list and resets
				// page to 1 on success.
				loadFamilyAnchors(true);
			}
		});
		return rootView;
	}
	private void loadFamilyAnchors(final boolean refresh) {
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params=new NSRequestParams();
		params.put("fid", "322");
		params.put("page", "0");
		httpClient.get("https://api.liveshow.example/family/family/getFamilyAnchors", params,new BaseJsonHttpResponseHandler<BaseResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
				// On a pull the loading view stays hidden and the old anchors are dropped before
				// parsing adds the fresh ones.
				if(refresh){
					loadingView.setVisibility(View.GONE);
					if(anchors!=null){
						anchors.clear();
					}
				}else{
					loadingView.setVisibility(View.VISIBLE);
				}
				// The list must exist before parseBody writes into it, and on the very first load
				// it is created here.
				if(anchors==null){
					anchors=new ArrayList<AnchorInfo>();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, BaseResultInfo response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, response);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseResultInfo response) {
				handleSuccess(statusCode, headers, rawJsonResponse, response); 
			}
			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// parseBody fills anchors as a side effect and returns null, so handleSuccess
				// always gets a null info on this path.
				return parseBody(rawJsonData,isFailure);
			}
			protected  BaseResultInfo parseBody(String rawJsonData,boolean isFailure){
				try {
					JSONObject jsonObject=new JSONObject(rawJsonData);
					 int code=jsonObject.optInt("code");
					// Only a body code of 200 changes the list. optInt gives 0 for a missing code,
					// so other cases leave the list as onStart left it, which is empty after a
					// refresh.
					if(200==code){
				    	JSONArray jayArray=jsonObject.getJSONArray("data");
				    	
				    	if(jayArray.length()!=0){
				    		AnchorListParser.parseAnchors(anchors, jayArray);
						}else{
							// An empty data array shows a toast and adds nothing.
							ToastUtil.show(getActivity(),"暂时没有主播哦~");
						}
					 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		
			public void handleSuccess(int statusCode, Header[] headers,
					String rawJsonData,BaseResultInfo info) {
				// A refresh ends the pull indicator and re-arms load-more, while a first load only
				// hides the loading view.
				if(refresh){
					if(refreshLayout!=null){
						refreshLayout.refreshComplete();
						refreshLayout.loadMoreComplete(true);
					}
				}else{
					loadingView.setVisibility(View.GONE);
				}
				// page is set to one on every success here, even when no anchors arrived or the body
				// code was not 200.
				page = 1;
				if(getActivity()!=null){
					// Each full load binds a new adapter, and the load-more path later reuses it.
					// If the fragment is detached, the list is still filled but not shown.
					adapter=new AnchorAdapter(getActivity(), anchors,false);
					listView.setAdapter(adapter);
				}
			}
			public void handleFailure(int statusCode,
					Header[] headers, Throwable throwable,String rawJsonData,
					BaseResultInfo errorResponse) {
				throwable.printStackTrace();
				CommonUtil.showToast("网络连接超时，请重试");
				// A failed pull-to-refresh completes the indicator here.
				if(refresh && refreshLayout!=null){
					refreshLayout.refreshComplete();
				}
				loadingView.setVisibility(View.GONE);
			}
		});
	}
	private void loadMoreAnchors() {
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params=new NSRequestParams();
		params.put("fid", familyId);
		// The offset is page times 14. After a full load page is 1, so the first load-more asks
		// for 14 and the next for 28.
		params.put("page", page*14);
		httpClient.get("https://api.liveshow.example/family/family/getFamilyAnchors", params,new BaseJsonHttpResponseHandler<BaseResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, BaseResultInfo response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, response);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseResultInfo response) {
				handleSuccess(statusCode, headers, rawJsonResponse, response); 
			}
			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return parseBody(rawJsonData,isFailure);
			}
			protected  BaseResultInfo parseBody(String rawJsonData,boolean isFailure){
				JSONArray jayArray;
				try {
					JSONObject jsonObject=new JSONObject(rawJsonData);
					 int code=jsonObject.optInt("code");
					// A non-200 code or a parse error yields null. handleSuccess treats that as
					// nothing appended and leaves page unchanged.
					if(200!=code){
						return null;
					 }
				    jayArray=jsonObject.getJSONArray("data");
				} catch (Exception e) {
					return null;
				}
				try {
					// The new rows are appended to the list the adapter holds. The non-null result
					// is what lets handleSuccess count the page.
					AnchorListParser.appendAnchors(anchors, jayArray);
					return new BaseResultInfo();
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		
			public void handleSuccess(int statusCode, Header[] headers,
					String rawJsonData,BaseResultInfo info) {
				// Both indicators are completed whether or not anything was appended.
				if(refreshLayout!=null){
					refreshLayout.refreshComplete();
					refreshLayout.loadMoreComplete(true);
				}
				if(info!=null){
					if(getActivity()!=null){
						// The notify is posted to the UI thread. If no full load has created an
						// adapter, nothing is refreshed, but page still advances.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
							}
						});
					}
					page++;
				}
			}
			public void handleFailure(int statusCode,
					Header[] headers, Throwable throwable,String rawJsonData,
					BaseResultInfo errorResponse) {
				// A failed load-more completes both indicators and leaves page unchanged, so the
				// next attempt asks for the same offset.
				if(refreshLayout!=null){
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
		// The layout is inflated without a parent.
		return inflater.inflate(R.layout.family_anchor_layout,null);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// rootView is detached from the container that held it once the view is torn down.
		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg != null) {
			vg.removeView(rootView);
		}
	}
}
