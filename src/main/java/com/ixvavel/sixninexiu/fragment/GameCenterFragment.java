/*
 * Shows a grid of games. For five named games it opens a live room that pairs the game with a
 * random anchor from a list fetched from the server. The view is inflated once and cached in
 * rootView. On that first creation the fragment sets up the title bar, starts the anchor request,
 * refreshes the current user's data and fills the grid from GameCenterHelper. handleSuccess
 * replaces the anchor list on every fetch, and openGameRoom reads it and refetches when it is
 * empty. refreshUserInfo copies the returned profile into the application-wide current user.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.GameAcobaen;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.ResponseCallback;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class GameCenterFragment extends Fragment {
	
	private View rootView;
	/**
	 * The list is created at declaration so openGameRoom can check its size before any fetch has
	 * finished.
	 */
	private List<AnchorInfo> anchors=new ArrayList<AnchorInfo>();
	private List<Version> games;
	private GridView gridView;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		
		// The view is built only on the first call. Later calls return the cached view, which
		// onDestroyView has detached from its old parent.
		if(rootView==null){
			
			 rootView = inflater.inflate(R.layout.ns_discovery2, container,false);
			 setupTitleBar();
			 gridView = (GridView) rootView.findViewById(R.id.lv_discovery);
			 loadAnchorList();
			 this.refreshUserInfo();
			 setupGameGrid();
		}
		
		// These options are rebuilt on every call, including when the cached view is returned;
		// VersionAdapter reads them when it binds icons.
		imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		return rootView;
	}
	
    /** 获取主播列表*/
	private void loadAnchorList() {
		
		NSHttpClient.getInstance().get("https://api.liveshow.example/game/common/getAnchorList", (NSRequestParams) null,
				new BaseJsonHttpResponseHandler<GameAcobaen>() {

					@Override
					protected GameAcobaen parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
						return parseBody(rawJsonData, isFailure);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, GameAcobaen errorResponse) {
						handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							GameAcobaen response) {
						handleSuccess(statusCode, headers, rawJsonResponse, response);
					}
					
					public void handleSuccess(int statusCode, Header[] headers,
							String rawJsonData, GameAcobaen mGameAcobaen) {
						
						// The list is cleared before the code check, so an unparsable body or a
						// non-200 code leaves no anchors, and the next game tap triggers a
						// refetch.
						anchors.clear();
						if (mGameAcobaen != null) {
							// Only code 200 fills the list, and it takes the anchors from the
							// dazzle group of the data.
							if (mGameAcobaen.getCode() == 200) {
		
								ArrayList<AnchorInfo> dazzleList = mGameAcobaen
										.getData().getDazzle();
								anchors.addAll(dazzleList);
		
							}
						}
		
					}
					
                    public void handleFailure(int statusCode,Header[] headers,
							Throwable throwable,String rawJsonData, GameAcobaen errorResponse) {
					  // A transport failure keeps whatever anchors an earlier fetch left.
					  ToastUtil.showError(NineShowApplication.appContext, "获取公告信息出错,请重试!");
					}
                    
        		protected GameAcobaen parseBody(String rawJsonData,
							boolean isFailure) throws Throwable {
					
					// Malformed JSON is logged and null is returned, which reaches handleSuccess
					// and leaves the list empty.
					Gson gson=new GsonBuilder().create();
					GameAcobaen mGameAcobaen = null;
		
					try {
						mGameAcobaen = gson.fromJson(rawJsonData,GameAcobaen.class);
		
					} catch (JsonSyntaxException e) {
		
						e.printStackTrace();
					}
		
					return mGameAcobaen;
		
					}

				});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void setupTitleBar() {
		// The title view id comes from another library's R class.
		TextView title = (TextView) rootView.findViewById(com.doutu.sdk.R.id.title);
		title.setText("游戏中心");
		rootView.findViewById(R.id.left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(getActivity()!=null){
							// The back button finishes the hosting activity, not just this
							// fragment.
							getActivity().finish();
						}
					}

				});
		View line=rootView.findViewById(R.id.line_shadow);
		line.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the cached root from its parent lets a later onCreateView hand the same view
		// back to a new container.
		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg != null) {
			vg.removeView(rootView);
		}
	}

	private void setupGameGrid() {
		if(getActivity()!=null){
			// With no games the grid gets no adapter and no click listener.
			games = GameCenterHelper.getDiscoveryVersionListData();

			if (games == null || games.size() == 0) {
				return;
			}

			VersionAdapter adapter = new VersionAdapter(getActivity(), games);
			gridView.setAdapter(adapter);

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					// Taps that CommonUtil.isFastClick rejects are dropped before any game is
					// looked up.
					if(CommonUtil.isFastClick()){
						return;
					}

					String name = ((Version)games.get(position)).getGame_name();
					
					// Each of the five names below opens a live room with a random anchor. Any
					// other game falls through to GameCenterHelper as a discovery-type click.
					if("砸金蛋".equals(name)){//砸金蛋
						openGameRoom((Version)games.get(position));
						return;
						
					}else if("动感足球".equals(name)){//动感足球
						
						openGameRoom((Version)games.get(position));
						return;
						
					}else if("多彩九点".equals(name)){//多彩九点
						
						openGameRoom((Version)games.get(position));
						return;
					}
					else if("九秀棋牌".equals(name))
					{
						openGameRoom((Version)games.get(position));
						return;
					}
					else if("大航海".equals(name))
					{
						openGameRoom((Version)games.get(position));
						return;
					}

					GameCenterHelper.onClick(getActivity(), (Version)games.get(position), null,GameCenterHelper.GAME_TYPE_FIND,false);
				}

			});

		}

	}
	
	/** 进入游戏直播间*/
	private void openGameRoom(Version mVersion) {
		
		// An empty list shows a toast and starts a refetch. The tap is not replayed, so the user
		// has to tap again once anchors arrive.
		if(anchors.size()<=0){
			
			ToastUtil.show(getActivity(), "当前列表里没有主播，正在尝试重新获取");
			loadAnchorList();
			
			return;
		}
		
		// The value is truncated from the range 0 up to size-1. With 3 anchors, Math.random()*2
		// stays below 2, so the index is 0 or 1. With one anchor it is always 0. The check below
		// keeps the index inside the list.
		int position = (int) (Math.random()*(anchors.size()-1));
		if(position>=anchors.size() || position<0){
			position = 0;
		}
		
		AnchorInfo mAnchorInfo = anchors.get(position);
		
		Bundle mbundle = new Bundle();
		// The room activity receives the anchor and the game in one bundle, and the class of the
		// fragment to host is passed as a separate extra.
		mbundle.putSerializable("mb_anchor", mAnchorInfo);
		mbundle.putSerializable("Version", mVersion);
		
		Intent intent=new Intent(getContext(), MBLiveRoomActivity.class);
		intent.putExtra("CLASSFRAMENT", LiveRoomFragment.class);
		intent.putExtra("bundle", mbundle);
		getContext().startActivity(intent);
		

	}
	
	DisplayImageOptions imageOptions;

	class VersionAdapter extends BaseAdapter {

		private Context context;
		private List<Version> versions;

		public VersionAdapter(Context context, List<Version> versions) {
			this.context = context;
			this.versions = versions;
		}

		@Override
		public int getCount() {
			// A null list counts as empty instead of throwing.
			return versions == null ? 0 : versions.size();
		}

		@Override
		public Object getItem(int position) {
			return versions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
			// when no convertView is passed in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.discovery_gamelist_item, parent,false);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_game_icon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_game_name);
				holder.descView = (TextView) convertView
						.findViewById(R.id.tv_game_desc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Version version = versions.get(position);
			
			// The icon image is requested only when a background URL is present.
			if(version.getBackpic_url()!=null){
				
				LogUtil.log("打印游戏背景图标"+version.getBackpic_url());
				NineShowApplication.displayImage(holder.icon, version.getBackpic_url(), imageOptions);
			}
			holder.nameView.setText(version.getGame_name());
			holder.descView.setText(version.getGame_desc());
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView nameView;
			TextView descView;
		}

	}
	
	/** 刷新用户钱数等基本信息*/
	public void refreshUserInfo() {
		// A client of its own, so its 1000 ms timeout doesn't reach the requests of the shared one.
		NSHttpClient httpClient = new NSHttpClient();
		httpClient.setTimeout(1000);
		httpClient.get("https://api.liveshow.example/user/getuserinfo", new NSRequestParams(),new ResponseCallback<UserInfoResult>() {
			
			@Override
			public void onSuccess(int statusCode, String rawJsonResponse, UserInfoResult response) {
				
				handleSuccess(statusCode, rawJsonResponse, response);
			}
			
			@Override
			public void onFailure(int statusCode, String rawJsonData) {}

			public void handleSuccess(int statusCode,String rawJsonData, UserInfoResult response) {
				
				
				if (response != null) {
					// Code 4101 is handled only as a token update: a non-empty token from data is
					// stored, and an empty one shows a toast and changes nothing.
					if (response.getCode() == 4101) {
						if(!TextUtils.isEmpty(response.getData().getToken()) ){
							NineShowApplication.userManager.updateToken(response.getData().getToken());
						}
						else {
							ToastUtil.show(NineShowApplication.appContext, "token服务器异常");
						}
						
					} else {
						
						// Every other code copies the profile fields into the shared current user,
						// which is then saved through userManager.
						UserBase userBase = response.getData();

						NineShowApplication.currentUser.setMoney(userBase.getMoney());
						NineShowApplication.currentUser.setPhone(userBase.getPhone());
						NineShowApplication.currentUser.setNickname(userBase.getNickname());

						// The avatar URL is replaced only when a non-empty one comes back, so a
						// missing value keeps the old avatar.
						if (!TextUtils.isEmpty(userBase.getHeadimage120())) {
							NineShowApplication.currentUser.setAvatarUrl120(userBase.getHeadimage120());
						}
						
						NineShowApplication.currentUser.setWealth(userBase.getWealth());
						NineShowApplication.currentUser.setWealthlevel(userBase.getWealthlevel());
						NineShowApplication.currentUser.setTokencoin(userBase.getTokencoin());
						NineShowApplication.currentUser.setNextlevelvalues(userBase.getNextlevelvalues());
						NineShowApplication.currentUser.setWealthlevel(userBase.getWealthlevel());
						NineShowApplication.currentUser.setSex(userBase.getSex());
						NineShowApplication.currentUser.setStealthState(userBase.getStealthState());
						NineShowApplication.currentUser.setStealthDueTime(userBase.getStealthDueTime());
						NineShowApplication.currentUser.setRid(userBase.getRid());
						NineShowApplication.currentUser.setIs_anchor(userBase.getIs_anchor());
						NineShowApplication.currentUser.setVipId(userBase.getVipId());
						NineShowApplication.currentUser.setIsCharge(userBase.getIsCharge());
						NineShowApplication.currentUser.setCredit(userBase.getCredit());
						NineShowApplication.currentUser.setIsCert(userBase.getIsCert());
						NineShowApplication.currentUser.setPictureState(userBase.getPictureState());
						NineShowApplication.currentUser.setPictureDueTime(userBase.getPictureDueTime());
						NineShowApplication.currentUser.setDt_ticket(userBase.getDt_ticket());
						NineShowApplication.userManager.saveUser(NineShowApplication.currentUser);
						NineShowApplication.currentUser.setFansNum(userBase.getFansNum());
						NineShowApplication.currentUser.setFollowNum(userBase.getFollowNum());
						NineShowApplication.currentUser.setIsOneBag(userBase.getIsOneBag());
					}

				}

			}
		});
	}
}
