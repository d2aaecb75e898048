/*
 * Shows video channels as tabs over a ViewPager, with one NewsVideoListFragment per channel.
 * Channel data comes from the host NewsMainTabActivity when it already holds a non-empty list;
 * otherwise loadChannels requests the list from the server and builds the same pages when a code
 * 200 reply arrives. Each page receives its channel id and a flag marking the first channel as
 * arguments, and the pager keeps as many offscreen pages as there are channels. The view is cached
 * across view destruction, and the fragment registers with the pair and action listener registries
 * on first inflate and unregisters in onDestroy.
 */
package com.ixvavel.readnews.videolist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.NewsMainTabActivity;
import com.ixvavel.readnews.adapter.ChannelPagerAdapter;
import com.ixvavel.readnews.callback.ActionListener;
import com.ixvavel.readnews.callback.DimensionListener;
import com.ixvavel.readnews.listener.ActionListeners;
import com.ixvavel.readnews.listener.PairListeners;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.VideoChannleBean;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.view.PagerTipsTabStrip;

import com.statusbar.util.StatusBarHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 视频频道标签页
 */
public class VideoTabFragment extends BaseFragment implements DimensionListener, ActionListener {

    private View rootView;
    private PagerTipsTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Channel list that supplies both the adapter and the page arguments; it is replaced by the
     * server list when loadChannels succeeds.
     */
    private ArrayList<VideoChannleBean.DataBean> channelData;
    /**
     * Created empty in setupTabs before either path fills it, so loadChannels appends to this same
     * list.
     */
    private ArrayList<NewsVideoListFragment> fragments;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached rootView from its old parent so that inflate can return it to a new
        // container.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
    }
  
    @Override
    protected View inflate(LayoutInflater inflater) {
        // Builds the view and registers the listeners only once per fragment instance; tabs are
        // set up right after the views are found.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.readnewsmurphyvideo_fragment, null);
            PairListeners.getInstance().addListener(this);
            ActionListeners.getInstance().addListener(this);
            initViews();
            setupTabs();
        }
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        PairListeners.getInstance().removeListener(this);
        ActionListeners.getInstance().removeListener(this);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initViews() {
        tabStrip = rootView.findViewById(R.id.purphytab_indicator);
        viewPager = rootView.findViewById(R.id.purphytab_viewPager);
    }

    private void setupTabs() {

        StatusBarHelper.fitTitleBar(getActivity(), tabStrip);
        tabStrip.setTextColors(R.color.hall_indcator_select, R.color.livehall_tab_text_newunselected);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
        tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
        // The cast requires the host to be a NewsMainTabActivity; any other host throws
        // ClassCastException.
        channelData = ((NewsMainTabActivity) getActivity()).murphyChannelData;

        fragments = new ArrayList<>();
        if (channelData != null && channelData.size() > 0) {
            for (int i = 0; i < channelData.size(); i++) {
                NewsVideoListFragment fragment = new NewsVideoListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("channleID", channelData.get(i).getId());
                // Only index 0 is flagged as the first channel, so three channels get the flags
                // true, false, false.
                if (i == 0) {
                    bundle.putBoolean("isFirstChannle", true);
                } else {
                    bundle.putBoolean("isFirstChannle", false);
                }
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            ChannelPagerAdapter channelPagerAdapter = new ChannelPagerAdapter(fragments, channelData, getChildFragmentManager());
            viewPager.setAdapter(channelPagerAdapter);
            // The offscreen limit equals the page count, so with six channels all six pages stay
            // alive rather than being destroyed as the user moves away.
            viewPager.setOffscreenPageLimit(fragments.size());
            tabStrip.setViewPager(viewPager);
        } else {
            loadChannels();
        }
    }

    private void loadChannels() {
        NineShowHttpClient httpClient = NineShowHttpClient.create();
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // Sends no parameters. A failed, unparseable or non-200 reply builds no pages and leaves
        // the pager without an adapter.
        httpClient.postRequest(ApiUrls.CHANNEL_LIST_URL, params, new BaseJsonHttpResponseHandler<VideoChannleBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VideoChannleBean response) {

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoChannleBean response) {
                if (response != null && response.getCode() == 200) {
                    // This cast succeeds only if the list returned by getData is an ArrayList at
                    // runtime.
                    channelData = (ArrayList<VideoChannleBean.DataBean>) response.getData();
                    for (int i = 0; i < channelData.size(); i++) {
                        NewsVideoListFragment fragment = new NewsVideoListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("channleID", channelData.get(i).getId());
                        if (i == 0) {
                            bundle.putBoolean("isFirstChannle", true);
                        } else {
                            bundle.putBoolean("isFirstChannle", false);
                        }
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                    }
                    ChannelPagerAdapter channelPagerAdapter = new ChannelPagerAdapter(fragments, channelData, getChildFragmentManager());
                    viewPager.setAdapter(channelPagerAdapter);
                    tabStrip.setViewPager(viewPager);
                    viewPager.setOffscreenPageLimit(fragments.size());
                }
            }
            @Override
            protected VideoChannleBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                // Malformed JSON is logged and null is returned, which onSuccess treats as having
                // no data.
                Gson gson = new GsonBuilder().create();
                VideoChannleBean bean = null;
                try {
                    bean = gson.fromJson(rawJsonData, VideoChannleBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return bean;
            }
        });
    }

    @Override
    public void onAction() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setSome(int w, int h) {

    }
}
