/*
 * Shows a paged list of anchors for one city, under a header that shows the city name and a
 * location icon. The cityId is chosen at view creation from NineShowApplication.currentCity or the
 * stored nearby channel, and is changed again in onResume when cityChanged is set. requestCityData
 * loads page 0, replaces the shared anchors list and resets the page counter. loadPage appends the
 * page named by that counter, serving the list's load-more. When a city returns nothing, the
 * request is repeated with cityId 1. pendingLocationCheck links the icon's trip to system settings
 * with the check made in onResume on return.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPositionInfo;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class CityHallFragment extends BaseFragment2 {
    /**
     * Inflated once and reused by each later onCreateView, so the header, adapter and listeners
     * are only set up the first time.
     */
    private View rootView;
    private View titleIcon;
    private PtrClassicFrameLayout ptrLayout;
    private View loadingLayout;

    private TextView enterTextView;
    private View emptyView;

    private ListView listView;
    private AnchorAdapter adapter;
    /**
     * Next page number for load-more: requestCityData sets it to 1 after loading page 0, and each
     * non-empty loadPage result adds one.
     */
    private int page = 1;
    private int cityId = 0;
    private NSHttpClient httpClient;
    /**
     * The same list object is handed to the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    private List<AnchorInfo> anchors = new ArrayList<AnchorInfo>();
    /**
     * A page of exactly this size means more may follow; a shorter page ends load-more.
     */
    private int pageSize = 20;

    /**
     * Set to 1 when the user is sent to a settings screen from the location icon; onResume reads
     * it once on return and clears it.
     */
    private int pendingLocationCheck = 0;
    /**
     * True after an empty response; keeps the empty view visible through the next successful load.
     */
    private Boolean showEmpty = false;

    private String cityName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClient = NSHttpClient.getInstance();
        // Timeout for the shared client, in milliseconds.
        httpClient.setTimeout(8000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.ns_livehall_typepage_list, container, false);

            ptrLayout = (PtrClassicFrameLayout)rootView.findViewById(R.id.ptrpFrameLayout);
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            listView = (ListView)rootView.findViewById(R.id.listview);
            ptrLayout.setLoadMoreEnable(true);
            // Inflated with no parent, then added as a list header before any adapter is set,
            // which older ListView versions require.
            View headView = getActivity().getLayoutInflater().inflate(R.layout.ns_livehall_mainpage_list_groupitem, null);
            titleIcon = headView.findViewById(R.id.iv_title_ico);
            emptyView = headView.findViewById(R.id.ll_null_date);
            initGroupHeader(headView);
            listView.addHeaderView(headView);
            //获取当前城市名
            if(!TextUtils.isEmpty(NineShowApplication.currentCity)) {
                cityId = CommonUtil.getCityId(NineShowApplication.currentCity);
            } else {
                // The stored channel is used unless it still holds the "附近" value; in that case
                // the empty current city is passed to getCityId as is.
                if (!AppConfigPrefs.getInstance().getNearbyChannel().equals("附近")) {
                    cityId = CommonUtil.getCityId(AppConfigPrefs.getInstance().getNearbyChannel());
                } else {
                    cityId = CommonUtil.getCityId(NineShowApplication.currentCity);
                }
            }
            requestCityData(false);

            titleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without location permission the user is sent to this app's details page to
                    // grant it; with permission, to the location source settings.
                    if (!CommonUtil.isLocationPermissionGranted(getContext())) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(locationIntent, 0);
                    }
                    pendingLocationCheck = 1;
                }
            });
            ptrLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    // Requests the stored page number; that field only changes when a non-empty
                    // page arrives.
                    loadPage(page);
                }
            });
            ptrLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull-to-refresh reloads from page 0, replacing the list rather than
                    // appending.
                    requestCityData(true);
                }
            });

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // cityChanged is a global flag read and cleared here on each resume, so a city chosen
        // elsewhere triggers exactly one reload.
        if(NineShowApplication.cityChanged) {
            cityId = CommonUtil.getCityId(NineShowApplication.currentCity);
            // enterTextView is only set once the header is built, so before that only cityId and
            // the data are updated.
            if(enterTextView != null) {
                enterTextView.setText(NineShowApplication.currentCity);
                if (!TextUtils.isEmpty(NineShowApplication.currentCity)) {
                    AppConfigPrefs.getInstance().setNearbyChannel(NineShowApplication.currentCity);
                }
                notifyHallTitleChanged();
            }
            requestCityData(false);
        }
        NineShowApplication.cityChanged = false;
        if (pendingLocationCheck == 1) {
            pendingLocationCheck = 0;
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean locationOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // With permission now granted, the icon is hidden and the city list opens; if it is
            // still missing, the icon stays visible.
            if (CommonUtil.isLocationPermissionGranted(getContext())) {
                titleIcon.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", CityListFragment.class);
                    startActivity(intent);
                }
            } else {
                titleIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initGroupHeader(View headView){
        //组头部
        RelativeLayout group_layout = (RelativeLayout) headView.findViewById(R.id.group_layout);
        ImageView group_icon = (ImageView) group_layout.findViewById(R.id.group_icon);
        group_icon.setImageResource(R.drawable.ic_group_location);
        group_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", CityListFragment.class);
                    startActivity(intent);
                }
            }
        });
        TextView group_title = (TextView) headView.findViewById(R.id.group_title);
        enterTextView = (TextView) headView.findViewById(R.id.group_enter);
        group_title.setText("城市");
        //地址获取操作
        if(TextUtils.isEmpty(NineShowApplication.currentCity)) {
            if (!AppConfigPrefs.getInstance().getNearbyChannel().equals("附近")) {
                enterTextView.setText(AppConfigPrefs.getInstance().getNearbyChannel());
            } else {
                enterTextView.setText("选择城市");
            }

            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean locationOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // The icon is shown when GPS is off or location permission is missing, so the user can
            // fix either from it.
            if (locationOpen && CommonUtil.isLocationPermissionGranted(getContext())) {
            } else {
                titleIcon.setVisibility(View.VISIBLE);
            }
        }else {
            enterTextView.setText(NineShowApplication.currentCity);
            // A known current city is saved as the nearby channel and the hall title is told to
            // update.
            AppConfigPrefs.getInstance().setNearbyChannel(NineShowApplication.currentCity);
            notifyHallTitleChanged();
            titleIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Loads page 0 of cityId. isRefresh is true for pull-to-refresh, where the pull header shows
     * progress, and false for full loads that show loadingLayout instead.
     */
    private void requestCityData(final boolean isRefresh){
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("id",cityId);
        params.put("page",0);
        httpClient.request("https://api.liveapp.example/channel/main/city",params,new BaseJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (isRefresh) {
                    loadingLayout.setVisibility(View.GONE);
                }else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                AnchorPositionInfo info = (AnchorPositionInfo)response;

                // Cleared in place because the adapter holds this same list.
                if(anchors != null && anchors.size() > 0){
                    anchors.clear();
                }

                if(adapter == null) {
                    // Built on first success with the parent fragment's activity as its context,
                    // and reused afterwards.
                    adapter = new AnchorAdapter(getParentFragment().getActivity(),anchors,false);
                }
                boolean isHasNext = false;
                if(info != null && info.getData() != null && info.getData().size()>0){
                    // After a fallback, showEmpty is still true here, so the empty notice stays
                    // above the default city's anchors; it is cleared only on the next load.
                    if (!showEmpty) {
                        emptyView.setVisibility(View.GONE);
                    }
                    showEmpty = false;
                    page = 1;
                    // For example 20 anchors gives true and load-more stays enabled; 13 gives
                    // false.
                    isHasNext = info.getData().size()==pageSize;
                    anchors.addAll(info.getData());
                    listView.setAdapter(adapter);
                    loadingLayout.setVisibility(View.GONE);
                }else {
                    // A null info, as from a parse error, keeps load-more enabled; a real empty
                    // list disables it.
                    isHasNext = info == null;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmpty = true;
                    // Once the default city is itself empty, it stops here with the empty view
                    // shown and no repeat request.
                    if (cityId == 1) {
                        return;
                    }
                    //当前城市无数据时改用默认城市重新请求
                    cityId = 1;
                    // Repeats the request with the default city. cityId stays 1 for later
                    // load-more and refreshes until onResume sees a changed city.
                    requestCityData(isRefresh);
                    if (!isRefresh) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
                if(ptrLayout != null){
                    ptrLayout.refreshComplete();
                    ptrLayout.loadMoreComplete(isHasNext);
                }
            }



            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                throwable.printStackTrace();
                if (isRefresh) {
                    if (ptrLayout != null) {
                        ptrLayout.refreshComplete();
                        ptrLayout.loadMoreComplete(true);
                    }
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
                // Any failure, not only a timeout, shows this timeout message.
                ToastUtil.show(getActivity(),"网络连接超时,请重试");
            }

            @Override
            protected AnchorPositionInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                AnchorPositionInfo info = null;
                Gson gson = new GsonBuilder().create();
                try {
                    info = gson.fromJson(rawJsonData,AnchorPositionInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(),"数据解析异常，请重试");
                }
                return info;
            }


        });
    }



    /**
     * Appends the given page of cityId to the list; requests and clears the load-more state of
     * ptrLayout.
     */
    private void loadPage(int page){
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("id",cityId);
        params.put("page",page);
        httpClient.request("https://api.liveapp.example/channel/main/city",params,new BaseJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                final AnchorPositionInfo info = (AnchorPositionInfo)response;

                boolean isHasNext = false;
                if(info != null && info.getData() != null && info.getData().size()>0 && getActivity() != null){

                    isHasNext = info.getData().size()==pageSize;

                    // The append and adapter notification run on the UI thread, while the page
                    // counter below is advanced at once.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(adapter != null) {
                                // Appends only when the adapter exists, which requires an earlier
                                // successful requestCityData.
                                anchors.addAll(info.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

                    // Advanced only for a non-empty page, so an empty or failed page is requested
                    // again on the next load-more.
                    CityHallFragment.this.page++;
                }else if (info == null) {

                    // A null parse result keeps load-more enabled so the same page can be retried;
                    // an empty list disables it.
                    isHasNext = true;
                }

                if(ptrLayout != null){
                    ptrLayout.refreshComplete();
                    ptrLayout.loadMoreComplete(isHasNext);
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                if(ptrLayout != null){
                    ptrLayout.refreshComplete();
                    // Failures keep load-more enabled so the user can try the same page again.
                    ptrLayout.loadMoreComplete(true);
                }

                throwable.printStackTrace();
                ToastUtil.show(getActivity(),"网络连接超时,请重试");
            }

            @Override
            protected AnchorPositionInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                AnchorPositionInfo info = null;
                Gson gson = new GsonBuilder().create();
                try {
                    info = gson.fromJson(rawJsonData,AnchorPositionInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(),"数据解析异常，请重试");
                }
                return info;
            }


        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootView outlives the view hierarchy; detaching it here lets the next onCreateView
        // return it to a new container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent!=null){
            parent.removeView(rootView);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void notifyHallTitleChanged(){
        // Posts the event name as a plain string for listeners of the hall title.
        EventBus.getInstance().post("action_update_hall_title");
    }
    @Override
    public String getFragmentTag() {
        return "首页同城";
    }

}
