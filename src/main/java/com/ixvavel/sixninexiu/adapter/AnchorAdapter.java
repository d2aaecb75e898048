package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil;

import java.util.List;

/**
 * Rows of live anchors (poster, name, room title, live state, viewers) over the caller's own list,
 * so the caller changes the list and notifies. A tap enters the anchor's room.
 */
public class AnchorAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list itself, not a copy; the caller must notify after changing it. A null list
     * counts as empty.
     */
    private final List<AnchorInfo> anchors;
    /** Shows each row's place (1, 2, ...) before the name. */
    private final boolean showRank;

    public AnchorAdapter(Context context, List<AnchorInfo> anchors, boolean showRank) {
        this.context = context;
        this.anchors = anchors;
        this.showRank = showRank;
    }

    /** Opens the anchor's live room. */
    public static void enterRoom(Context context, AnchorInfo anchor) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mb_anchor", anchor);
        // the room reads the anchor from "mb_anchor" of the extra "bundle"
        Intent intent = new Intent(context, com.ixvavel.sixninexiu.activity.MBLiveRoomActivity.class);
        // The room reads the anchor only from inside "bundle", not from top-level extras.
        intent.putExtra("bundle", bundle);
        if (!(context instanceof android.app.Activity)) {
            // Starting a screen from a non-activity context, such as the application, needs a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getCount() {
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public AnchorInfo getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ns_anchor_item, parent, false);
        }
        final AnchorInfo anchor = getItem(position);
        // The room id stands in when the nickname is null.
        String name = anchor.getNickname() == null ? anchor.getRid() : anchor.getNickname();
        ((TextView) convertView.findViewById(R.id.anchor_name)).setText(showRank ? (position + 1) + ". " + name : name);
        ((TextView) convertView.findViewById(R.id.anchor_title)).setText(anchor.getTitle());
        TextView state = (TextView) convertView.findViewById(R.id.anchor_status);
        // Status 1 means live; the enabled state only changes the label's look.
        state.setText(anchor.getStatus() == 1 ? R.string.anchor_living : R.string.anchor_resting);
        state.setEnabled(anchor.getStatus() == 1);
        ((TextView) convertView.findViewById(R.id.anchor_count)).setText(
                context.getString(R.string.anchor_online, anchor.getOnlineNum()));
        NineShowApplication.displayImage((ImageView) convertView.findViewById(R.id.anchor_poster),
                anchor.getPhonehallposter() != null ? anchor.getPhonehallposter() : anchor.getHeadimage120());
        // Reset on every bind because rows are reused for other anchors.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are dropped so one tap opens one room.
                if (!CommonUtil.isFastClick()) {
                    enterRoom(context, anchor);
                }
            }
        });
        return convertView;
    }
}
