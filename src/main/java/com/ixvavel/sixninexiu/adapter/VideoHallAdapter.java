package com.ixvavel.sixninexiu.adapter;

import android.content.Context;

import com.ixvavel.sixninexiu.bean.VideoRoomBean;

import java.util.List;

/**
 * The short-video grid of the newer hall screen: the same grid as MicroVideoAdapter, with its
 * listener under the names that screen uses.
 */
public class VideoHallAdapter extends MicroVideoAdapter {

    public interface VideoItemClickListener {
        void onVideoClick(int position, VideoRoomBean.VideoInfo item);

        void onActivityItemClick(int actId);
    }

    /**
     * listener must not be null; each callback is forwarded to it without a check.
     */
    public VideoHallAdapter(List<VideoRoomBean.VideoInfo> videos, final VideoItemClickListener listener, Context context) {
        super(videos, new MicroVideoActionListener() {
            @Override
            public void onVideoClick(int position, VideoRoomBean.VideoInfo info) {
                listener.onVideoClick(position, info);
            }

            @Override
            public void openActivity(int actId) {
                listener.onActivityItemClick(actId);
            }
        }, context);
    }

    /** Before the list is emptied for a refresh: the grid lays itself out again from the list. */
    public void reset() {
        // This only notifies; the caller empties the list itself.
        notifyDataSetChanged();
    }
}
