package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;

import java.util.List;

/**
 * The short-video grid (two columns) over the caller's list: each cell is a cover sized to its
 * video (width to height, when the video gives them) with the title and uploader; an activity
 * tile (isAct 1) is marked 活动. A tap plays the video or opens the activity.
 */
public class MicroVideoAdapter extends RecyclerView.Adapter<MicroVideoAdapter.Holder> {

    public interface MicroVideoActionListener {
        void onVideoClick(int position, VideoRoomBean.VideoInfo info);

        void openActivity(int actId);
    }

    /**
     * The caller's list, not a copy; the caller notifies after changing it.
     */
    private final List<VideoRoomBean.VideoInfo> videos;
    private final MicroVideoActionListener listener;
    private final Context context;

    public MicroVideoAdapter(List<VideoRoomBean.VideoInfo> videos, MicroVideoActionListener listener, Context context) {
        this.videos = videos;
        this.listener = listener;
        this.context = context;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView name;
        final TextView mark;

        Holder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.mv_cover);
            title = (TextView) view.findViewById(R.id.mv_title);
            name = (TextView) view.findViewById(R.id.mv_name);
            mark = (TextView) view.findViewById(R.id.mv_mark);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.mv_hall_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final VideoRoomBean.VideoInfo info = videos.get(position);
        // A final copy of position for the click listener.
        final int at = position;
        // Half the screen, one of the two columns.
        int width = NineShowApplication.getScreenWidth(context) / 2;
        ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
        // Keeps the video's shape with integer maths: width 540 and a 720×1280 video give 540 *
        // 1280 / 720 = 960. Without both sizes the cover is 4:3, 720 for width 540.
        lp.height = info.getW() > 0 && info.getH() > 0 ? width * info.getH() / info.getW() : width * 4 / 3;
        holder.cover.setLayoutParams(lp);
        NineShowApplication.displayImage(holder.cover, info.getCover());
        holder.title.setText(info.getTitle());
        holder.name.setText(info.getNickname());
        holder.mark.setVisibility(info.getIsAct() == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An activity tile opens its activity by id and never reaches onVideoClick.
                if (info.getIsAct() == 1) {
                    listener.openActivity(info.getActid());
                } else {
                    listener.onVideoClick(at, info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /** Each video keeps its id as the row's id (an activity tile has one of its own). */
    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only when stable ids are turned on.
        return videos.get(position).getVideoid();
    }
}
