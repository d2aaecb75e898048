/*
 * Shows a recommended, new-talent or hot anchor list, chosen by channelType from the fragment
 * arguments. For channel types other than 3 the list is built locally: the primary list, topped up
 * to eight with distinct random picks from the candidate list. Pull-to-refresh rebuilds the list
 * after a 500 ms delay through the handler. For type 3 the candidate list is shown, and each
 * load-more fetches a server page and appends it to displayAnchors; for other types load-more only
 * reports that there is no more data. page is reset on refresh and advances only after a non-empty
 * page is appended.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.ixvavel.sixninexiu.adapter.AnchorAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MoreTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;

public class HotAnchorFragment extends Fragment implements View.OnClickListener{
	private View rootView; // 缓存Fragment view
	private ListView listView;
	
	private View leftButton;
	private TextView titleText;
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * 0 and 1 are titled as recommended, 2 as new talent, anything else as hot; only 3 uses the
	 * network for load-more.
	 */
	private int channelType;
	private AnchorAdapter hotAdapter;
	private ArrayList<AnchorInfo> candidateAnchors;//用于填充的备用列表
	/**
	 * Read from the table01 argument; shown first and, when it holds eight or more entries, shown
	 * alone.
	 */
	private ArrayList<AnchorInfo> primaryAnchors;
	private ArrayList<AnchorInfo> displayAnchors = new ArrayList<AnchorInfo>();//实际显示的列表
	private ArrayList<Integer> pickedIndexes = new ArrayList<Integer>();// 待填充数据表最终选中的项
	/**
	 * Server page sent by the next load-more for channel type 3; set to 1 on each view creation
	 * and pull-down.
	 */
	private int page;
	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().getIntent();
		// Needs arguments holding channelType, table and table01.
		channelType = getArguments().getInt("channelType");
		candidateAnchors = (ArrayList<AnchorInfo>) getArguments().getSerializable("table");
		primaryAnchors = (ArrayList<AnchorInfo>) getArguments().getSerializable("table01");
		
		// The view is inflated once, but initViews and the list rebuild still run on every view
		// creation.
		if(rootView == null)
			rootView = inflater.inflate(R.layout.ns_hotnew_table, null);
		page = 1;
		initViews(rootView);
		refreshDisplayList();
		return rootView;
	}
	
	private void initViews(View rootView){
		leftButton = rootView.findViewById(R.id.left_btn);
		titleText = (TextView)rootView.findViewById(com.doutu.sdk.R.id.title);
		refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) rootView.findViewById(R.id.lv_hotTable);
		if(channelType==0){
			titleText.setText("推荐主播");
		}else if(channelType==1){
			titleText.setText("推荐主播");
		}else if(channelType == 2){
			titleText.setText("优质新人");
		}else{
			titleText.setText("热门主播");
		}
		refreshLayout.setLoadMoreEnable(true);
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
			@Override
			public void loadMore() {
				//如果是热门主播  则联网  其他情况没有更多数据
				if (channelType == 3) {
					requestHotAnchors(page);
				} else {
					// After 500 ms the handler shows a no-more-data toast and ends load-more with
					// false.
					Message message = handler.obtainMessage();
					message.what = 2;
					handler.sendMessageDelayed(message,500);
				}
			}
		});
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Refresh makes no request; after 500 ms the handler rebuilds the list from the
				// arguments, which gives a new random top-up.
				page = 1;
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessageDelayed(message,500);
			}
		});
		leftButton.setOnClickListener(this);
	}

	/**
	 * 根据展示类型刷新主播列表
	 * 热门类型直接使用候选集，其他类型主播集不足8个时从候选集随机填充
	 */
	private void refreshDisplayList(){
		pickedIndexes.clear();
		displayAnchors.clear();
		Random random =new Random();
		// Hot type shows the candidate list as it is; server pages are appended later by
		// load-more.
		if(channelType == 3){
			displayAnchors.addAll(candidateAnchors);
		}else{
			if(primaryAnchors != null && primaryAnchors.size()>=8){
				displayAnchors.addAll(primaryAnchors);
			}else{
				// For type 1 a pinned first anchor is removed from the candidates so it cannot
				// also be drawn as filler.
				if(channelType == 1){
					removeTopAnchor();
				}
				displayAnchors.addAll(primaryAnchors);
				int skipTimes=0;//重复skip次数
				// Each repeated index adds one extra pass, so the loop ends after 8 - size
				// distinct picks. Example: 5 primaries need 3 picks; one duplicate gives 4 passes.
				// It also stops once every candidate index has been picked.
				for(int i=0;i<skipTimes+8-primaryAnchors.size() && pickedIndexes.size()<candidateAnchors.size();i++){
					int randomInt=random.nextInt(candidateAnchors.size());
					if(! pickedIndexes.contains(randomInt)){
						Log.i("HotNewFragment", "热门标签页  randomInt="+randomInt );
						pickedIndexes.add(randomInt);
						displayAnchors.add(candidateAnchors.get(randomInt));
					}else{
						skipTimes++;
					}
				}
			}
		}
		// A new adapter is built on each rebuild, so appended server pages are dropped when the
		// list is refreshed.
		hotAdapter = new AnchorAdapter(getActivity(), displayAnchors, false);
		listView.setAdapter(hotAdapter);
	}
	
	/**
	 * 请求热门主播列表
	 */
	private void requestHotAnchors(int pageSize){
		NSHttpClient mAsyncHttpClient = NSHttpClient.getInstance();
		mAsyncHttpClient.setURLEncodingEnabled(false);
		String url = "https://api.liveshow.example/v2/main/getHotRoom";
		NSRequestParams params = new NSRequestParams();
		params.put("page", pageSize);
		mAsyncHttpClient.request(url, params, new BaseJsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			protected Object parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return parseBody(rawJsonData, isFailure);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				handleSuccess(statusCode, headers, rawJsonResponse, (MoreTypeResultInfo)response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Object errorResponse) {
				handleFailure(statusCode, headers, throwable, rawJsonData, (MoreTypeResultInfo)errorResponse);
			}
			
			protected MoreTypeResultInfo parseBody(String rawData , boolean isFailure){
				Gson gson = new GsonBuilder().create();
				MoreTypeResultInfo resultInfo = null;
				try{
					resultInfo = gson.fromJson(rawData, MoreTypeResultInfo.class);
				}catch(JsonSyntaxException e){
					e.printStackTrace();
					// On malformed JSON the user sees a toast and null is returned, which
					// handleSuccess treats as no data.
					ToastUtil.show(getActivity(),"数据解析异常，请重试");
				}
				return resultInfo;
			}
			
			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, MoreTypeResultInfo response){
				// Passed to loadMoreComplete; it becomes false only when the server answers with a
				// code other than 200.
				boolean isRefreshData =true;
				if(response!=null && response.getCode()==200){
					if (response.getData()!=null && response.getData().getHot()!=null && response.getData().getHot().size()>0) {
						displayAnchors.addAll(response.getData().getHot());
						if(hotAdapter!=null){
							hotAdapter.notifyDataSetChanged();
							// page advances only when a non-empty page was appended and the
							// adapter exists, so an empty page is requested again next time.
							page++;
						}
					}
				}else if(response!=null && response.getCode()!=200){
					isRefreshData = false ;
					ToastUtil.show(getActivity(), "服务器异常   code = "+response.getCode()+"  "+response.getMessage());
				}
				if(refreshLayout != null){
					refreshLayout.refreshComplete();
					refreshLayout.loadMoreComplete(isRefreshData);
				}
			}
			public void handleFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, MoreTypeResultInfo errorResponse){
				if(refreshLayout != null){
					refreshLayout.refreshComplete();
					// A network failure keeps load-more enabled so the same page can be retried.
					refreshLayout.loadMoreComplete(true);
				}
			}
		});
	}

	/**
	 * Message 1 finishes a delayed refresh by rebuilding the list; message 2 finishes a load-more
	 * that has no data.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					refreshLayout.refreshComplete();
					refreshDisplayList();// 每次重新刷新 使用displayList 更新AdapterView
					break;
				case 2:
					ToastUtil.show(getActivity(), "没有更多的数据");
					refreshLayout.loadMoreComplete(false);
					break;

				default:
					break;
			}
		}
	};

	@Override
    public void onResume() {
        super.onResume();
    }
	

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    // Detaches the cached view so it can be returned by onCreateView again without still
	    // having a parent.
	    ViewGroup p = (ViewGroup) rootView.getParent();
	    if (p != null) {
	        p.removeView(rootView);
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			getActivity().finish();;
			break;
		default:
			break;
		}
	}
	//如果是推荐主播 且第一项位置有置顶主播，则将目标主播从候选集中移除
	private void removeTopAnchor(){
		// Returns unless the first primary anchor exists and has isTop equal to 1.
		if(! ( primaryAnchors.size()>0 && primaryAnchors.get(0).getIsTop()==1)){
			return ;
		}
		// List.remove uses equals, so the candidate is removed only if the list holds an element
		// equal to the primary anchor.
		candidateAnchors.remove(primaryAnchors.get(0));
		
	}
}
