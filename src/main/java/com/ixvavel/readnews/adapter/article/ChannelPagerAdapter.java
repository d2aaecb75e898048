/*
 * Supplies a ViewPager with prebuilt news-list fragments and uses the channel at the same index as
 * each page's tab title. The two lists are paired only by index, so they must stay the same length
 * and order, and a null list is replaced by an empty one.
 */
package com.ixvavel.readnews.adapter.article;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvavel.readnews.net.bean.ChannelListBean;
import com.ixvavel.readnews.videolist.NewsListFragment;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private List<NewsListFragment> fragments;
    private List<ChannelListBean.DataBean.ChannelBean> channels;

    public ChannelPagerAdapter(List<NewsListFragment> fragments, List<ChannelListBean.DataBean.ChannelBean> channels, FragmentManager fm) {
        super(fm);
        this.fragments = (fragments == null) ? new ArrayList<NewsListFragment>() : fragments;
        this.channels = (channels == null) ? new ArrayList<ChannelListBean.DataBean.ChannelBean>() : channels;

    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no adapter state, so pages are not restored from a saved state
        // after the host is recreated.
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {

        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes channels with the fragment position, so a channels list shorter than fragments
        // throws here.
        return channels.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so
        // all pages are rebuilt from the current lists.
        return POSITION_NONE;
    }

}
