/*
 * Shows one pager page per supplied video-list fragment and titles each page from the channel at
 * the same index. A null list becomes an empty one. The page count comes from the fragment list,
 * so the channel list needs at least as many entries, or a title lookup throws
 * IndexOutOfBoundsException.
 */
package com.ixvavel.readnews.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvavel.readnews.net.bean.VideoChannleBean;
import com.ixvavel.readnews.videolist.NewsVideoListFragment;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private List<VideoChannleBean.DataBean> channels;
    private List<NewsVideoListFragment> fragments;

    public ChannelPagerAdapter(List<NewsVideoListFragment> fragments, List<VideoChannleBean.DataBean> channels, FragmentManager fm) {
        super(fm);
        this.fragments = fragments == null ? new ArrayList<NewsVideoListFragment>() : fragments;
        this.channels = channels == null ? new ArrayList<VideoChannleBean.DataBean>() : channels;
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
        return channels.get(position).getName();
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no page state for the pager to restore.
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so it
        // destroys the pages and asks getItem for them again.
        return POSITION_NONE;
    }
}
