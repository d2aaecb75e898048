package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The rows of the watch history: avatar, name, whether the anchor is live and when the room was
 * watched. A tap enters the room; the follow button is handed to the listener.
 */
public class ReadAnchorAdapter extends BaseAdapter {

    /** What the host does when a row's follow button is tapped. */
    public interface OnAnchorActionListener {
        void onSubscribe(ReadAnchorInfo anchor);
    }

    /**
     * May be null, and getCount then gives 0. setData swaps it without notifying, so the caller
     * calls notifyDataSetChanged.
     */
    private List<ReadAnchorInfo> anchors;
    private final Context context;
    private OnAnchorActionListener listener;

    /**
     * The listener starts null, so follow buttons stay hidden until setOnAnchorActionListener is
     * called and the rows are bound again.
     */
    public ReadAnchorAdapter(List<ReadAnchorInfo> anchors, Context context) {
        this.anchors = anchors;
        this.context = context;
    }

    public void setOnAnchorActionListener(OnAnchorActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<ReadAnchorInfo> anchors) {
        this.anchors = anchors;
    }

    public List<ReadAnchorInfo> getData() {
        return anchors;
    }

    @Override
    public int getCount() {
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public ReadAnchorInfo getItem(int position) {
        // There is no null check; the list only asks for positions below getCount.
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ns_read_anchor_item, parent, false);
        }
        // getIsPlay() of 1 counts as live. Any other value shows "未开播" and is passed to enterRoom
        // unchanged.
        final ReadAnchorInfo anchor = getItem(position);
        ImageLoader.getInstance().displayImage(anchor.getHeadimage(), (ImageView) convertView.findViewById(R.id.read_anchor_avatar));
        ((TextView) convertView.findViewById(R.id.read_anchor_name)).setText(anchor.getNickname());
        ((TextView) convertView.findViewById(R.id.read_anchor_state)).setText(anchor.getIsPlay() == 1 ? "直播中" : "未开播");
        ((TextView) convertView.findViewById(R.id.read_anchor_time)).setText(anchor.getTime());
        TextView follow = (TextView) convertView.findViewById(R.id.read_anchor_follow);
        follow.setText(anchor.isIssubscribe() ? "已关注" : "关注");
        // The button is hidden when no listener is set at bind time; its click calls the listener
        // directly.
        follow.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubscribe(anchor);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A room is entered only from an Activity context; with any other context a tap
                // does nothing.
                if (context instanceof Activity) {
                    CommonUtil.enterRoom((Activity) context, anchor.getRoomType(), anchor.getRid(), anchor.getIsPlay(), "");
                }
            }
        });
        return convertView;
    }
}
