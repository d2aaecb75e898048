/*
 * Callback told which channel changed, with its position, the fragment type and the full channel
 * list.
 */
package com.ixvavel.readnews.callback;

import com.ixvavel.readnews.net.bean.ChannelListBean;

import java.util.List;

public interface ChannelChangeListener {
    void onChannelChanged(int fragmentType, ChannelListBean.DataBean.ChannelBean channelBean, int position, List<ChannelListBean.DataBean.ChannelBean> list);
}
