/*
 * Binds video entries to RecyclerView rows that each embed a NiceVideoPlayer. On each bind, the
 * player is sized 16:9 to the screen width less 30dp and given a new TxVideoPlayerController for
 * that bean. The duration is parsed once and used by both the controller and the duration label.
 * The outer layout, bottom-right block and title view are hidden. Share taps open a SharePopWindow
 * directly. Delete taps and whole-row taps go to listeners given through the setters, which must
 * be set before a row can be tapped.
 */
package com.ixvavel.readnews.adapter;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.bean.MurphyVideoListBean;
import com.ixvavel.readnews.newsvideo.NiceUtil;
import com.ixvavel.readnews.newsvideo.NiceVideoPlayer;
import com.ixvavel.readnews.newsvideo.TxVideoPlayerController;
import com.ixvavel.readnews.utils.TimeAgoFormatter;
import com.ixvavel.readnews.widget.popwindow.SharePopWindow;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

public class VideoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private RecyclerDeleteListener deleteListener;
    private ItemClickListener itemClickListener;
    private Context context;
    private ArrayList<MurphyVideoListBean.DataBean> items;

    public VideoRecyclerAdapter(Context mcontext, ArrayList<MurphyVideoListBean.DataBean> items) {
        this.context = mcontext;
        this.items = items;
        inflater = LayoutInflater.from(mcontext);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the parent's layout params apply
        // while the RecyclerView attaches the view itself.
        return new RecyclerViewHolder(inflater.inflate(R.layout.newsstyletwovideo_recycle_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final MurphyVideoListBean.DataBean bean = items.get(position);
        // onCreateViewHolder only ever makes RecyclerViewHolder, so this check passes for every
        // row this adapter creates.
        if (holder instanceof RecyclerViewHolder) {
            // Same sizing as the list rows: for example, a 1080px screen at density 3 gives 990 by
            // (int) 556.875 = 556. The context must be an Activity for the cast to work.
            FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30), (int) ((NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30)) * 9 / 16f));
            fl_params.gravity = Gravity.CENTER;
            ((RecyclerViewHolder) holder).videoPlayer.setLayoutParams(fl_params);

            // A new controller is built on every bind, so a recycled player is tied to the bean
            // now at this position, not an earlier one.
            TxVideoPlayerController txVideoPlayerController = new TxVideoPlayerController(context, bean, ((RecyclerViewHolder) holder).videoPlayer, 4);
            txVideoPlayerController.setTitle(bean.getTitle());
            // The duration string is parsed once here and used again below. A null or
            // non-numeric duration is treated as 0.
            long videoDuration = 0;
            try {
                videoDuration = Long.parseLong(bean.getVideoDuration());
            } catch (NumberFormatException e) {
                videoDuration = 0;
            }
            // The same parsed value, which falls back to 0 on failure, also feeds the duration
            // label below.
            txVideoPlayerController.setLenght(videoDuration);
            ((RecyclerViewHolder) holder).videoPlayer.setController(txVideoPlayerController);
            ((RecyclerViewHolder) holder).outerLayout.setVisibility(View.GONE);
            ((RecyclerViewHolder) holder).bottomRight.setVisibility(View.GONE);
            ((RecyclerViewHolder) holder).title.setVisibility(View.GONE);
            ((RecyclerViewHolder) holder).duration.setText(NiceUtil.formatTime(videoDuration));
            ((RecyclerViewHolder) holder).title.setText(bean.getTitle());
            ((RecyclerViewHolder) holder).author.setText(bean.getOrigin());
            ((RecyclerViewHolder) holder).time.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - bean.getPublishTime()));
            ((RecyclerViewHolder) holder).share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new popup is built on each tap from the bean captured when the row was
                    // bound.
                    new SharePopWindow(context, bean.getTitle(), bean.getShareLink(), bean.getVideoImage()).show();
                }
            });
            ((RecyclerViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is the one captured at bind time, so the adapter must be
                    // notified after list changes for rows to rebind with current positions.
                    deleteListener.onDelete(((RecyclerViewHolder) holder).delete, position);
                }
            });
            // A tap anywhere on the row reports the bound position to the item-click listener,
            // which must be set first.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows, so onBindViewHolder is never asked to index
        // into it.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }


    /**
     * Looks up every view of the row layout once, in the constructor, so binds reuse them without
     * new lookups.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout outerLayout;
        private ImageView cover;
        private NiceVideoPlayer videoPlayer;
        private LinearLayout bottomRight;
        private TextView duration;
        private ImageView type;
        private TextView author;
        private TextView time;
        private ImageView comment;
        private ImageView share;
        private ImageView delete;
        private TextView title;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            outerLayout = itemView.findViewById(R.id.newsstyletwovideo_rv_out);
            cover = itemView.findViewById(R.id.newsstyletwovideo_iv_img);
            videoPlayer = itemView.findViewById(R.id.newsstylevideo_videoplayer);
            bottomRight = itemView.findViewById(R.id.newsstyletwovideo_ll_bottom_right);
            duration = itemView.findViewById(R.id.newsstyletwovideo_tv_bottom_right);
            type = itemView.findViewById(R.id.newsstyletwovideo_iv_type);
            author = itemView.findViewById(R.id.newsstyletwovideo_tv_author);
            time = itemView.findViewById(R.id.newsstyletwovideo_tv_time);
            comment = itemView.findViewById(R.id.newsstyletwovideo_iv_comment);
            share = itemView.findViewById(R.id.newsstyletwovideo_iv_share);
            delete = itemView.findViewById(R.id.newsstyletwovideo_iv_delete);
            title = itemView.findViewById(R.id.new_videotitle);
        }
    }

    public void setDeleteListener(RecyclerDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped delete icon and the bound position of its row.
     */
    public interface RecyclerDeleteListener {
        public void onDelete(ImageView iv, int position);
    }

    /**
     * Receives the bound position of a tapped row.
     */
    public interface ItemClickListener {
        public void onItemClick(int position);
    }
}
