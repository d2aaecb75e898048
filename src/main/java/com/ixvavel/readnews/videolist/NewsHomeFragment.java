/*
 * Shows a news home screen: a tab strip over a ViewPager with one NewsListFragment per selected
 * channel, and a scrolling marquee of hot search words. On the first inflate it takes the selected
 * and unselected channel lists from the hosting NewsMainTabActivity and builds pages from them if
 * an access token exists. Otherwise it asks for a token, and it downloads channels when the list
 * is empty. A successful download reads the cached lists from AppConfigPrefs, merges them with the
 * server list and rebuilds the pages. Channel edits arrive through onChannelChanged and are saved
 * back to the preferences as JSON. The selected tab index is shared through MediaState.mediaType,
 * and picking a city channel while the province is unknown triggers a coarse-location permission
 * request.
 */
package com.ixvavel.readnews.videolist;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.adapter.article.ChannelPagerAdapter;
import com.ixvavel.readnews.activity.EditNewsFragmentActivity;
import com.ixvavel.readnews.activity.NewsMainTabActivity;
import com.ixvavel.readnews.activity.NewsSearchActivity;
import com.ixvavel.readnews.callback.AccessTokenListener;
import com.ixvavel.readnews.callback.ChannelChangeListener;
import com.ixvavel.readnews.listener.AccessTokenListeners;
import com.ixvavel.readnews.listener.ChannelListeners;
import com.ixvavel.readnews.net.AccessTokenRequest;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.ChannelListBean;
import com.ixvavel.readnews.net.bean.ChannelListBean.DataBean.ChannelBean;
import com.ixvavel.readnews.net.bean.HotWordBean;
import com.ixvavel.readnews.utils.MediaState;
import com.ixvavel.readnews.view.MarqueeView;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.view.PagerTipsTabStrip;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class NewsHomeFragment extends BaseFragment implements OnClickListener,
		ChannelChangeListener, AccessTokenListener, EasyPermissions.PermissionCallbacks
{

	private static final int LOCATION_REQUEST_CODE = 110;
	public RelativeLayout titleLayout;
	public LinearLayout topLayout;
	private View rootView;

	private PagerTipsTabStrip tabStrip;
	private MarqueeView marqueeView;
	private ViewPager viewPager;
	private ImageView editButton;
	private ChannelPagerAdapter pagerAdapter;

	/**
	 * Channels shown as tabs, kept index-aligned with channelFragments. Inflate first points it at
	 * the activity's own list, not a copy, so removals here also change the activity's list.
	 */
	private ArrayList<ChannelBean> checkedChannels;
	/**
	 * Channels the user has deselected; passed to the edit screen and saved with the checked list.
	 */
	private ArrayList< ChannelBean> uncheckedChannels;
	/**
	 * Server channel list from the last successful loadChannels response.
	 */
	private List<ChannelBean> fetchedChannels;//用户请求回来的数据
	/**
	 * One NewsListFragment per checked channel. It is cleared and refilled in place rather than
	 * replaced before the adapter is notified.
	 */
	private List<NewsListFragment> channelFragments;
	/**
	 * Last city applied to the tab titles by updateHallTitle; it starts as 本地, so the first real
	 * city differs and triggers an update.
	 */
	private String cityName = "本地";

	/**
	 * Shared by onChannelChanged; the other methods build their own Gson.
	 */
	private Gson gson = new Gson();
	private String[] locationPermissions = {
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// rootView is cached and returned again by inflate, so it must be detached here. Android
		// refuses to add a view that still has a parent to the new container.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if (parent != null)
		{
			parent.removeView(rootView);
		}
	}

	/**
	 * The whole setup runs only once per fragment instance while rootView is null; later view
	 * recreations reuse the cached view with its pages and listeners.
	 */
	@Override
	protected View inflate(LayoutInflater inflater)
	{
		if (rootView == null)
		{
			// Registered here and removed in onDestroy, not onDestroyView, because the cached view
			// and its state outlive each view recreation.
			AccessTokenListeners.getInstance().addListener(this);
			ChannelListeners.getInstance().addListener(this);
			rootView = inflater.inflate(R.layout.readnewshome_fragment, null);
			topLayout = (LinearLayout) rootView.findViewById(R.id.news_newslist_toplin);
			titleLayout = (RelativeLayout)rootView.findViewById(R.id.rl_title);
			marqueeView = (MarqueeView) rootView.findViewById(R.id.news_newslist_marquee);
			StatusBarHelper.fitTitleBar(getActivity(), topLayout);
			// Must run before the channel loop below, which reads NineShowApplication.city to name
			// the local channel.
			loadCityName();
			editButton = (ImageView) rootView.findViewById(R.id.news_neslist_iv_editnews);
			viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);
			tabStrip = (PagerTipsTabStrip) rootView.findViewById(R.id.moretab_indicator);
			viewPager.setCurrentItem(0);
			// Restores a previous denial from the preferences so that toAccessLocPer does not
			// prompt again.
			deny = AppConfigPrefs.getInstance().isDenyReqLoc();
			channelFragments = new ArrayList<NewsListFragment>();
			tabStrip.setTextColors(R.color.hall_indcator_select, R.color.livehall_tab_text_newunselected);
			tabStrip.setTextSize(getActivity().getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
			tabStrip.setTextSelectSize(getActivity().getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
			// Assumes the host is NewsMainTabActivity; any other host makes this cast throw
			// ClassCastException.
			NewsMainTabActivity newshome = (NewsMainTabActivity)getActivity();
			checkedChannels = newshome.checkChannelData;
			uncheckedChannels = newshome.unCheckChannelData;
			if (NineShowApplication.accessToken != null && checkedChannels != null && checkedChannels.size() > 0)
			{
				// 获取频道名称并页面加载本地缓存频道数据或者网络获取



				for (int i = 0; i < checkedChannels.size(); i++)
				{
					// 视频 channels are dropped, and i-- keeps the element shifted into slot i from
					// being skipped. For [推荐, 视频, 本地], the removal at i=1 sets i to 0, and the
					// loop then checks 本地 at index 1. Because the index counts after removals, the
					// first kept channel always gets isFirstChannle true.
					if (checkedChannels.get(i).getName().equals("视频"))
					{
						checkedChannels.remove(i);
						i--;
					} else {
						NewsListFragment newsFragment = new NewsListFragment();
						Bundle bundle = new Bundle();
						bundle.putLong("channleID", checkedChannels.get(i).getId());
						if (i == 0)
						{
							bundle.putBoolean("isFirstChannle", true);
						} else {
							bundle.putBoolean("isFirstChannle", false);
						}
						newsFragment.setArguments(bundle);
						// 获取频道的id，初始化数据
						channelFragments.add(newsFragment);

						// The local channel is flagged as a city channel and renamed after the
						// current city, with a trailing 市 removed. For example 杭州市 becomes 杭州; a
						// null or empty city gives 北京. After this the tab no longer carries the
						// name 本地.
						if (checkedChannels.get(i).getName().equals("本地"))
						{
							checkedChannels.get(i).setIscity(true);
							if (NineShowApplication.city != null && !TextUtils.isEmpty(NineShowApplication.city))
							{
								if (NineShowApplication.city.endsWith("市"))
								{
									checkedChannels.get(i).setName(NineShowApplication.city.substring(0, NineShowApplication.city.length() - 1));
								} else {
									checkedChannels.get(i).setName(NineShowApplication.city);
								}
							} else {
								checkedChannels.get(i).setName("北京");
							}
						}
						// The id of the 推荐 channel is stored in the global ApiUrls.DEFAULT_LIMIT.
						if (checkedChannels.get(i).getName().equals("推荐"))
						{
							ApiUrls.DEFAULT_LIMIT = checkedChannels.get(i).getId();
						}
					}
				}
				// Setting the limit to the channel count keeps every page alive instead of
				// recreating pages as the user swipes.
				viewPager.setOffscreenPageLimit(checkedChannels.size());
				if (channelFragments.size() != checkedChannels.size())
				{
					if (checkedChannels.size() != 0)
					{
						checkedChannels.remove(checkedChannels.size() - 1);
					}
				}
				// The adapter and the listeners are only attached while the fragment still has an
				// activity.
				if(channelFragments.size() == checkedChannels.size() && getActivity() != null){
				pagerAdapter = new ChannelPagerAdapter(channelFragments, checkedChannels, getChildFragmentManager());
				viewPager.setAdapter(pagerAdapter);
				tabStrip.setViewPager(viewPager);

				editButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(getActivity(), EditNewsFragmentActivity.class);
						Bundle bundle = new Bundle();
						// The edit screen receives both current lists as Serializable extras under
						// these keys.
						bundle.putSerializable("checkChannleList", checkedChannels);
						bundle.putSerializable("unCheckChannelList", uncheckedChannels);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				tabStrip.setOnPageChangeListener(new OnPageChangeListener(){

					@Override
					public void onPageScrollStateChanged(int arg0)
					{

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2)
					{

					}

					@Override
					public void onPageSelected(int position)
					{
						// Selecting a city channel while no province is known starts the location
						// permission flow. Every selection is recorded in MediaState.mediaType,
						// which onChannelChanged later uses to restore the tab.
						if (checkedChannels.get(position).isIscity()==true && TextUtils.isEmpty(NineShowApplication.province))
						{
							toAccessLocPer();
						}
						MediaState.mediaType = position;
					}
				});
				}
			} else {
				// When a token arrives through setAccessToken, which this fragment registered for
				// above, loadChannels runs.
				AccessTokenRequest.requestAccessToken(getActivity());
			}
			//用户第一次进入app 数据为空，在网络获取数据
			if (checkedChannels==null || checkedChannels.size()==0)
			{
				// This check is independent of the token branch above, so a first launch with no
				// channels downloads them here as well.
				loadChannels();
			}

			// Hot words are fetched once per inflate, whatever state the channels are in.
			loadHotWords();
		}
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		ChannelListeners.getInstance().removeListener(this);
		AccessTokenListeners.getInstance().removeListener(this);
	}

	private void loadCityName()
	{
		// Also applies the default status bar style. The saved city overrides the global only when
		// one was stored, so a null preference keeps the existing value.
		StatusBarHelper.setDefaultStatusBar(getActivity());
		if(AppConfigPrefs.getInstance().getNewsCity()!=null){
			NineShowApplication.city = AppConfigPrefs.getInstance().getNewsCity();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		// Taps that CommonUtil counts as too fast are ignored before dispatch.
		if(CommonUtil.isFastClick()){
			return ;
		}
		switch(v.getId()){

		}
	}

	@Override
	public void onReceive(String action, int type, Bundle data)
	{

	// Each action handled here is one of the three added in setBroadcastFilter.
	if(action.equals("action_login_success")){

	}else if("pk_go_pk".equals(action)){
			if(viewPager != null)
				viewPager.postDelayed(new Runnable(){
					@Override
					public void run()
					{
						viewPager.setCurrentItem(3);
					}
				}, 150);

		} else if ("action_update_hall_title".equals(action))
		{
			updateHallTitle();
		}
	}
	@Override
	public void setBroadcastFilter(IntentFilter filter)
	{
		filter.addAction("action_login_success");
		filter.addAction("pk_go_pk");
		filter.addAction("action_update_hall_title");
	}

	@Override
	public boolean registerReceiver()
	{
		return true;
	}

	/**
	 * Acts only when the global city differs from the last one applied. Tabs still named 北京, the
	 * fallback used when no city was known, are renamed. For example, if the city later becomes
	 * 上海, the 北京 tab turns into 上海. Unlike the inflate loop, this does not strip 市.
	 */
	public void updateHallTitle()
	{
		if(NineShowApplication.city!=null && !cityName.equals(NineShowApplication.city)){
			cityName = NineShowApplication.city;
			ArrayList<String> tabList = new ArrayList<String>();
			if (checkedChannels != null && checkedChannels.size() > 0)
			{
				for (ChannelBean channel : checkedChannels)
				{
					if (channel.getName().equals("北京"))
					{
						channel.setName(cityName);
					}
					tabList.add(channel.getName());
				}
				// The view is refreshed only once the adapter has been built, which happens in
				// inflate or after a successful load.
				if (pagerAdapter != null)
				{
					pagerAdapter.notifyDataSetChanged();
					tabStrip.setTabTitles(tabList);
				}
			}
		}
	}

	/**
	 * Becomes true after a denial, and is saved so that inflate restores it; while true,
	 * toAccessLocPer never prompts.
	 */
	private boolean deny = false;
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms)
	{

	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms)
	{
		deny = true;
		LogUtil.log("deny = onPermissionsDenied = " + deny);
		// Persisting the flag makes the denial last across restarts of the fragment.
		AppConfigPrefs.getInstance().setDenyReqLoc(deny);
	}

	public boolean hasLocationPermission(){
		// Returns false while the fragment is detached, because there is no context to check
		// against.
		if(getActivity() != null)
			return EasyPermissions.hasPermissions(getActivity(), locationPermissions);
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result lets EasyPermissions call onPermissionsGranted or
		// onPermissionsDenied and rerun the @AfterPermissionGranted method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@AfterPermissionGranted(LOCATION_REQUEST_CODE)
	private void toAccessLocPer(){
		// Without the permission it asks only if the user has not denied before; with the
		// permission it starts location.
		if (!hasLocationPermission())
		{
			if (!deny)
			{
				EasyPermissions.requestPermissions(this, "为了使爱读看看能正常使用，需要获取以下权限", LOCATION_REQUEST_CODE, locationPermissions);
			}

		} else {
			startLocation();
		}

	}

	private void startLocation()
	{
		// Location is started by the application object.
		NineShowApplication.getInstance().initLocation();
	}

	private void loadChannels()
	{
		// URL encoding is turned off for this client before the parameters are added.
		NineShowHttpClient httpClient = NineShowHttpClient.create();
		httpClient.setURLEncodingEnabled(false);

		// 请求参数
		NSRequestParams params = new NSRequestParams();
		params.add("access_token", NineShowApplication.accessToken);
		params.add("app", "YOUR_APP_ID");
		params.add("dn", NineShowHttpClient.getDeviceToken());
		params.add("fr", "android");
		params.add("ve", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
		params.add("imei", DeviceInfoManager.getInstance().deviceInfo.getMid());
		params.add("nt", CommonUtil.getNetworkType());

		// Fetches the channel list with the token and device details. The response is parsed off
		// the JSON body in parseResponse and handled in onSuccess or onFailure.
		httpClient.getRequest("https://open.uczzd.cn/openiflow/openapi/v3/channels?", params,
				new BaseJsonHttpResponseHandler<ChannelListBean>()
				{

					@Override
					protected ChannelListBean parseResponse(
							String rawJsonData, boolean isFailure) throws Throwable
					{
						Gson gson = new GsonBuilder().create();
						ChannelListBean channelBean = null;

						try
						{
							// On malformed JSON the error toast is shown and null is returned.
							// onSuccess then takes its else branch and requests a new token.
							channelBean = gson.fromJson(rawJsonData, ChannelListBean.class);
						}
						catch (JsonSyntaxException e)
						{
							e.printStackTrace();
							ToastUtil.show(getActivity(), "数据解析异常，请重试");
						}

						return channelBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData,
										  ChannelListBean channelBean)
					{
						// A network failure only shows a toast; nothing is retried here.
						ToastUtil.show(getActivity(), "网络连接失败了，请重试");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
										  ChannelListBean channelBean)
					{

						// Status 0 counts as success. Any other status or a null body requests a
						// new token, whose arrival calls loadChannels again.
						if ((channelBean != null && channelBean.getStatus() == 0))
						{
							fetchedChannels = channelBean.getData().getChannel();

							// Replaces both lists with fresh copies from the preferences,
							// detaching them from the activity's lists taken during inflate.
							loadCachedChannels();
							// 合并频道列表
							if (checkedChannels==null || checkedChannels.size()==0)
							{
								// The merge runs only when nothing is cached, so a cached
								// selection is used as it is, without checking it against the
								// server list.
								mergeChannels(fetchedChannels);
							}
							viewPager.setOffscreenPageLimit(checkedChannels.size());
							// Cleared first so that the rebuild below yields exactly one fragment
							// per kept channel.
							channelFragments.clear();
							for (int i = 0; i < checkedChannels.size(); i++)
							{
								if (checkedChannels.get(i).getName().equals("视频"))
								{
									checkedChannels.remove(i);
									i--;
								} else {
									NewsListFragment newsFragment = new NewsListFragment();
									Bundle bundle = new Bundle();
									bundle.putLong("channleID", checkedChannels.get(i).getId());
									if (i == 0)
									{
										bundle.putBoolean("isFirstChannle", true);
									} else {
										bundle.putBoolean("isFirstChannle", false);
									}
									newsFragment.setArguments(bundle);
									// 获取频道的id，初始化数据
									channelFragments.add(newsFragment);

									if (checkedChannels.get(i).getName().equals("本地"))
									{
										checkedChannels.get(i).setIscity(true);
										if (NineShowApplication.city != null && !TextUtils.isEmpty(NineShowApplication.city))
										{
											if (NineShowApplication.city.endsWith("市"))
											{
												checkedChannels.get(i).setName(NineShowApplication.city.substring(0, NineShowApplication.city.length() - 1));
											} else {
												checkedChannels.get(i).setName(NineShowApplication.city);
											}
										} else {
											checkedChannels.get(i).setName("北京");
										}
									}
									if (checkedChannels.get(i).getName().equals("推荐"))
									{
										ApiUrls.DEFAULT_LIMIT = checkedChannels.get(i).getId();
									}
								}
							}
							if (channelFragments.size() != checkedChannels.size())
							{
								if (checkedChannels.size() != 0)
								{
									checkedChannels.remove(checkedChannels.size() - 1);
								}
							}
							if(channelFragments.size() == checkedChannels.size()){
								if(getActivity() != null){
									pagerAdapter = new ChannelPagerAdapter(channelFragments, checkedChannels, getChildFragmentManager());
									viewPager.setAdapter(pagerAdapter);
									tabStrip.setViewPager(viewPager);

									tabStrip.setOnPageChangeListener(new OnPageChangeListener(){

										@Override
										public void onPageScrollStateChanged(int arg0)
										{

										}

										@Override
										public void onPageScrolled(int arg0, float arg1, int arg2)
										{

										}

										@Override
										public void onPageSelected(int position)
										{
											// Same selection rule as the listener set in inflate:
											// a city channel with no known province starts the
											// permission flow.
											if (checkedChannels.get(position).isIscity()==true && TextUtils.isEmpty(NineShowApplication.province))
											{
												toAccessLocPer();
											}
											MediaState.mediaType = position;
										}
									});
								}
								editButton.setOnClickListener(new OnClickListener(){

									@Override
									public void onClick(View v)
									{
										Intent intent = new Intent(getActivity(), EditNewsFragmentActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("checkChannleList", checkedChannels);
										bundle.putSerializable("unCheckChannelList",uncheckedChannels);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});
							}

						} else {
							// A missing body or a non-zero status requests a new access token.
							AccessTokenRequest.requestAccessToken(getActivity());
						}
					}

				});
	}

	/**
	 * Requests 8 hot words for the device and shows them in the marquee. Tapping one opens the
	 * search screen with that word and the whole list.
	 */
	private void loadHotWords()
	{
		NineShowHttpClient httpClient = NineShowHttpClient.create();
		httpClient.setURLEncodingEnabled(false);

		// 请求参数
		NSRequestParams params = new NSRequestParams();
		params.add("pid", "YOUR_PID");
		params.add("num", "8");
		params.add("deviceid", NineShowApplication.imei);
		params.add("devicetype", "0");

		httpClient.getRequest("https://ts.epro.sogou.com/query?", params,
				new BaseJsonHttpResponseHandler<List<HotWordBean>>()
				{

					@Override
					protected List<HotWordBean> parseResponse(
							String rawJsonData, boolean isFailure) throws Throwable
					{
						Gson gson = new GsonBuilder().create();
						List<HotWordBean> hotWordBean = null;

						try
						{
							// A TypeToken is needed because the body is a JSON array; a plain
							// class literal would lose the element type.
							hotWordBean = gson.fromJson(rawJsonData, new TypeToken<List<HotWordBean>>(){}.getType());
						}
						catch (JsonSyntaxException e)
						{
							e.printStackTrace();
							ToastUtil.show(getActivity(), "数据解析异常，请重试");
						}

						return hotWordBean;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData,
										  List<HotWordBean> hotWordBean)
					{

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
										  List<HotWordBean> hotWordBean)
					{

						// Nothing is shown when parsing failed or the request failed, since
						// onFailure is empty.
						if ((hotWordBean != null))
						{
							List<String> list = new ArrayList<String>();
							for (HotWordBean hotword : hotWordBean)
							{
								list.add(hotword.getKwd());
							}
							marqueeView.setTextList(list);
							marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener(){
									@Override
									public void onItemClick(int position, TextView textView)
									{
										Intent intent = new Intent(getActivity(), NewsSearchActivity.class);
										intent.putExtra("currentWord", list.get(position));
										// The raw cast holds because list is built as an ArrayList
										// just above.
										intent.putStringArrayListExtra("noticeList", (ArrayList)list);
										startActivity(intent);
									}

							});
						}
					}

				});
	}

	// 获取缓存的频道数据
	private void loadCachedChannels()
	{
		// Both lists start empty, so a missing preference leaves an empty list rather than the
		// previous contents.
		checkedChannels = new ArrayList<ChannelBean>();
		uncheckedChannels =  new ArrayList<ChannelBean>();
		String checkedStr = AppConfigPrefs.getInstance().getNewsChannel();
		String unCHeckedStr = AppConfigPrefs.getInstance().getNewsUnChannel();
		Gson gson = new Gson();
		if (!TextUtils.isEmpty(checkedStr))
		{
			checkedChannels = gson.fromJson(checkedStr, new TypeToken<List<ChannelBean>>(){}.getType());
		}
		if (!TextUtils.isEmpty(unCHeckedStr))
		{
			uncheckedChannels = gson.fromJson(unCHeckedStr, new TypeToken<List<ChannelBean>>(){}.getType());
		}
	}

	//合并获取频道与服务器返回频道数据的差集
	private void mergeChannels(List<ChannelBean> fetchedChannels)
	{
		Gson gson = new Gson();

		if ( uncheckedChannels != null)
		{
			for (int i = 0; i < uncheckedChannels.size(); i++)
			{
				// Unselected channels the server no longer offers are dropped; i-- keeps the
				// shifted element from being skipped.
				if (!fetchedChannels.contains(uncheckedChannels.get(i)))
				{
					uncheckedChannels.remove(i);
					i--;
				}
			}

		}
		if (checkedChannels != null)
		{
			for (ChannelBean channel : fetchedChannels)
			{
				if (uncheckedChannels != null)
				{
					// Server channels found in neither list are added as selected, so a new
					// channel shows up as a tab by default.
					if (!checkedChannels.contains(channel) && !uncheckedChannels.contains(channel))
					{
						checkedChannels.add(channel);
					}

				} else {
					if (!checkedChannels.contains(channel))
					{
						checkedChannels.add(channel);
					}
				}
			}
			//去除多余的已选择频道
			for (int i = 0; i < checkedChannels.size(); i++)
			{
				// Selected channels the server no longer offers are removed.
				if (!fetchedChannels.contains(checkedChannels.get(i)))
				{
					checkedChannels.remove(i);
					i--;
				}
			}
			// Both lists are saved only in this branch; the else branch below keeps the fetched
			// list in memory without storing it.
			String checkedJson = gson.toJson(checkedChannels);
			AppConfigPrefs.getInstance().setNewsChannel(checkedJson);
			// 更新未选中频道数据
			String unCheckedJson = gson.toJson(uncheckedChannels);
			AppConfigPrefs.getInstance().setNewsUnChannel(unCheckedJson);
		} else {
			// Reached only when checkedChannels is null, and then every fetched channel becomes
			// selected.
			checkedChannels = new ArrayList<ChannelBean>();
			checkedChannels.addAll(fetchedChannels);
		}
	}

	@Override
	public void onChannelChanged(int operation, ChannelBean channelBean, int actionType, List<ChannelBean> checkChannel)
	{
		// Action type 1 moves one channel between the lists: operation 1 selects it, operation 2
		// deselects it. Both lists are then saved and the fragments rebuilt.
		if (actionType == 1)
		{
			if( operation == 1)
			{
				checkedChannels.add(channelBean);
				uncheckedChannels.remove(channelBean);
			} else if (operation == 2)
			{
				// The unchecked list can be null here, so it is created before the deselected
				// channel is added.
				if (uncheckedChannels == null)
				{
					uncheckedChannels = new ArrayList<ChannelBean>();
				}
				uncheckedChannels.add(channelBean);
				checkedChannels.remove(channelBean);
			}
			String checkedJson = gson.toJson(checkedChannels);
			String uncheckJson = gson.toJson(uncheckedChannels);
			AppConfigPrefs.getInstance().setNewsChannel(checkedJson);
			AppConfigPrefs.getInstance().setNewsUnChannel(uncheckJson);

			ArrayList<String> tabList = new ArrayList<String>();
			// The fragment list is refilled in place, index-aligned with the new checked list,
			// before the adapter is notified.
			channelFragments.clear();
			if (checkedChannels != null && checkedChannels.size() > 0)
			{
				for (int i = 0; i < checkedChannels.size(); i++)
				{
					tabList.add(checkedChannels.get(i).getName());
					NewsListFragment newsFragment = new NewsListFragment();
					Bundle bundle = new Bundle();
					bundle.putLong("channleID", checkedChannels.get(i).getId());
					if (i == 0)
					{
						bundle.putBoolean("isFirstChannle", true);
					} else {
						bundle.putBoolean("isFirstChannle", false);
					}
					newsFragment.setArguments(bundle);
					channelFragments.add(newsFragment);
				}
				pagerAdapter.notifyDataSetChanged();
				tabStrip.setTabTitles(tabList);
				// Restores the previous tab and clamps it to the new size; index 0 is left alone.
				// Example: mediaType 5 with 4 channels selects item 3.
				if(MediaState.mediaType != 0 && MediaState.mediaType < checkedChannels.size()){
					viewPager.setCurrentItem(MediaState.mediaType);
				} else if(MediaState.mediaType != 0 && MediaState.mediaType >= checkedChannels.size()){
					viewPager.setCurrentItem(checkedChannels.size() - 1);
				}

				tabStrip.setOnPageChangeListener(new OnPageChangeListener(){

					@Override
					public void onPageScrollStateChanged(int arg0)
					{

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2)
					{

					}

					@Override
					public void onPageSelected(int position)
					{
						// This listener triggers the location request only at position 8, not by
						// the city flag the other listeners check.
						if(position == 8 && TextUtils.isEmpty(NineShowApplication.province)){
							toAccessLocPer();
						}
						MediaState.mediaType = position;
					}
				});
			}
		} else if(actionType == 2){
			// Action type 2 jumps to the tab whose name matches the given channel.
			for (int i = 0; i < checkedChannels.size(); i++)
			{
				if(checkedChannels.get(i).getName().equals(channelBean.getName())){
					viewPager.setCurrentItem(i);
				}
			}
		}else if(actionType == 3){
			// The current channel's name is read before the list is replaced, so the selection can
			// follow that channel. Example: mediaType 2 on 体育, now moved to index 0, selects item
			// 0 and sets mediaType to 0.
			String channleName = checkedChannels.get(MediaState.mediaType).getName();
			checkedChannels.clear();
			checkedChannels.addAll(checkChannel);
			// Only the checked list is saved for this action; the unchecked list is not touched.
			String checkedJson = gson.toJson(checkChannel);
			AppConfigPrefs.getInstance().setNewsChannel(checkedJson);
			ArrayList<String> tabList = new ArrayList<String>();
			if (checkChannel != null && checkChannel.size() > 0)
			{
				for (int i = 0; i < checkChannel.size(); i++)
				{
					tabList.add(checkChannel.get(i).getName());
				}
				pagerAdapter.notifyDataSetChanged();
				tabStrip.setTabTitles(tabList);
				if(MediaState.mediaType < checkedChannels.size()){
					for (int i = 0; i < checkedChannels.size(); i++)
					{
						if(checkedChannels.get(i).getName().equals(channleName)){
							viewPager.setCurrentItem(i);
							MediaState.mediaType = i;
						}

					}
				} else if(MediaState.mediaType  >= checkedChannels.size()){
					viewPager.setCurrentItem(checkedChannels.size() - 1);
				}
				tabStrip.setOnPageChangeListener(new OnPageChangeListener(){

					@Override
					public void onPageScrollStateChanged(int arg0)
					{

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2)
					{

					}

					@Override
					public void onPageSelected(int position)
					{
						if(position == 8 && TextUtils.isEmpty(NineShowApplication.province)){
							toAccessLocPer();
						}
						MediaState.mediaType = position;
					}
				});
			}
		}else if(actionType == 4){
			// Action type 4 reorders the fragments, using MediaState.mediaHeight as the source
			// index and MediaState.mediaRotation as the target index.
			moveChannel(channelFragments, MediaState.mediaHeight, MediaState.mediaRotation);
		}
	}

	@Override
	public void setAccessToken(String access_Token)
	{
		// The token value is ignored; any token notification just reloads the channels.
		loadChannels();
	}

	/**
	 * Removes the element, then inserts it at the target index. Example: [a,b,c,d] moved from 0 to
	 * 2 becomes [b,c,d] and then [b,c,a,d]. Indices out of range throw IndexOutOfBoundsException.
	 */
	private void moveChannel(List list, int initPosition, int endPosition)
	{
		Object obj = list.get(initPosition);
		list.remove(initPosition);
		list.add(endPosition, obj);
	}
}
