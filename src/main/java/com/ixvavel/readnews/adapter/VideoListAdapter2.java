/*
 * Shows a list of article beans as video rows and advert rows in a RecyclerView. getItemViewType
 * reads each bean's item_type and style_type and maps them to a view type from 1 to 4, or -1.
 * onCreateViewHolder inflates the layout and view holder for that type, and onBindViewHolder fills
 * the holder's views from the same bean. The adapter holds the caller's list itself, so every
 * method indexes into whatever that list holds at the moment of the call. Row taps go to an
 * OnItemClickListener and delete taps to an OnChildClickListener; the caller sets both, and each
 * must be in place before the user can tap a bound row.
 */
package com.ixvavel.readnews.adapter;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.bean.VideoListBean;
import com.ixvavel.readnews.newsvideo.NiceUtil;
import com.ixvavel.readnews.newsvideo.NiceVideoPlayer;
import com.ixvavel.readnews.newsvideo.TxVideoPlayerController;
import com.ixvavel.readnews.utils.ApkDownloader;
import com.ixvavel.readnews.utils.TimeAgoFormatter;
import com.ixvavel.readnews.widget.popwindow.SharePopWindow;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned directly from the constructor argument, not copied, so items the caller adds or
     * removes are visible here at once.
     */
    private ArrayList<VideoListBean.DataBean.ArticlesBean> articles;
    private LayoutInflater inflater;
    /**
     * Cast to Activity each time a player or thumbnail width is computed, so the adapter must be
     * built with an Activity context or binding throws ClassCastException.
     */
    private Context context;

    public VideoListAdapter2(Context context, ArrayList<VideoListBean.DataBean.ArticlesBean> articles) {
        this.context = context;
        this.articles = articles;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows, so the adapter can be built
        // before any data has arrived.
        if (articles != null && articles.size() > 0) {
            return articles.size();
        }
        return 0;
    }

    // item_type 30 is a news video, item_type 8 an advert; -1 falls back to the empty item
    @Override
    public int getItemViewType(int position) {
        // The mapping is: 30 with style 20 gives 2, 30 with any other style gives 1, 8 with style
        // 20 gives 3, 8 with style 88 gives 4, and anything else gives -1. For example, item_type
        // 8 with style_type 88 gives 4, which onCreateViewHolder turns into an
        // AdStyleFourViewHolder.
        VideoListBean.DataBean.ArticlesBean articlesBean = articles.get(position);
        if (articlesBean.getItem_type() == 30) {
            if (articlesBean.getStyle_type() == 20) {
                return 2;
            } else {
                return 1;
            }
        } else if (articlesBean.getItem_type() == 8) {
            if (articlesBean.getStyle_type() == 20) {
                return 3;
            } else if (articlesBean.getStyle_type() == 88) {
                return 4;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every value other than 1 to 4, including the -1 from getItemViewType, gets the empty
        // placeholder layout, so an unknown article type never fails to inflate.
        if (viewType == 1) {
            return new OneVideoViewHolder(inflater.inflate(R.layout.newsstyleonevideo_recycle_item, viewGroup, false));
        } else if (viewType == 2) {
            return new TwoVideoViewHolder(inflater.inflate(R.layout.newsstyletwovideo_recycle_item, viewGroup, false));
        } else if (viewType == 3) {
            return new AdVideoViewHolder(inflater.inflate(R.layout.newsadstyleonevideo_recycle_item, viewGroup, false));
        } else if (viewType == 4) {
            return new AdStyleFourViewHolder(inflater.inflate(R.layout.readnewsadvertisingstylefour_recycle_item, viewGroup, false));
        } else {
            return new EmptyViewHolder(inflater.inflate(R.layout.readnewsnodataempty_recycle_item, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Each branch below is a separate instanceof test rather than an else chain, but a holder
        // is only ever one of these classes, so at most one branch runs.
        final VideoListBean.DataBean.ArticlesBean articlesBean = articles.get(position);
        if (holder instanceof OneVideoViewHolder) {
            final OneVideoViewHolder oneVideoViewHolder = (OneVideoViewHolder) holder;
            oneVideoViewHolder.title.setText(articlesBean.getTitle());
            // 16:9 player, screen width minus a 30dp margin
            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30f), (int) ((NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30f)) * 9f / 16f));
            // Worked size: on a 1080px-wide screen at density 3, dp2px(30f) is 90, so the width is
            // 990 and the height is 990 * 9 / 16 = 556.875, cast down to 556.
            ll.gravity = Gravity.CENTER;
            oneVideoViewHolder.player.setLayoutParams(ll);
            List<VideoListBean.DataBean.ArticlesBean.VideosBean> videos = articlesBean.getVideos();
            // The first video is used without a check, so a type-1 bean with an empty video list
            // throws IndexOutOfBoundsException here.
            VideoListBean.DataBean.ArticlesBean.VideosBean videosBean = videos.get(0);
            final VideoListBean.DataBean.ArticlesBean.VideosBean.PosterBean poster = videosBean.getPoster();
            // The controller gets an empty title at 110 because this row already shows the title
            // in its own TextView at 101.
            TxVideoPlayerController controller = new TxVideoPlayerController(context, poster, videosBean.getUrl(), oneVideoViewHolder.player, 2, null, articlesBean.getId(), articlesBean.getRecoid());
            controller.setTitle("");
            controller.setLenght(videosBean.getLength());
            oneVideoViewHolder.player.setController(controller);
            // Both of these are hidden on every bind, so the duration text set at 115 stays off
            // screen unless bottomRight is made visible.
            oneVideoViewHolder.rvOut.setVisibility(View.GONE);
            oneVideoViewHolder.bottomRight.setVisibility(View.GONE);
            oneVideoViewHolder.bottomRightText.setText(NiceUtil.formatTime(videosBean.getLength()));
            oneVideoViewHolder.author.setText(articlesBean.getSource_name());
            // publish_time is subtracted from System.currentTimeMillis(), so it must be an epoch
            // time in milliseconds; the elapsed milliseconds are passed to TimeAgoFormatter.
            oneVideoViewHolder.time.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - articlesBean.getPublish_time()));
            oneVideoViewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // poster is captured as final so the share window can use the poster image URL
                    // as the share picture.
                    new SharePopWindow(context, articlesBean.getTitle(), articlesBean.getUrl(), poster.getUrl()).show();
                }
            });
            oneVideoViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click handlers capture the position at bind time and read the listener
                    // fields only at click time. The setters may therefore be called after
                    // binding, but a click that arrives before they are set hits a null field.
                    childClickListener.onChildClick(((OneVideoViewHolder)holder).delete, position);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(position);
                }
            });

        }
        if (holder instanceof TwoVideoViewHolder) {
            TwoVideoViewHolder twoVideoViewHolder = (TwoVideoViewHolder) holder;

            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30f), (int) ((NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30f)) * 9f / 16f));
            ll.gravity = Gravity.CENTER;
            twoVideoViewHolder.player.setLayoutParams(ll);
            List<VideoListBean.DataBean.ArticlesBean.VideosBean> videos = articlesBean.getVideos();
            VideoListBean.DataBean.ArticlesBean.VideosBean videosBean = videos.get(0);
            final VideoListBean.DataBean.ArticlesBean.VideosBean.PosterBean poster = videosBean.getPoster();
            // Unlike the one-video row, this style passes the article title into the controller
            // and hides its own videoTitle view at 153.
            TxVideoPlayerController controller = new TxVideoPlayerController(context, poster, videosBean.getUrl(), twoVideoViewHolder.player, 1, null,articlesBean.getId(), articlesBean.getRecoid());
            controller.setTitle(articlesBean.getTitle());
            controller.setLenght(videosBean.getLength());
            twoVideoViewHolder.player.setController(controller);
            twoVideoViewHolder.rvOut.setVisibility(View.GONE);
            twoVideoViewHolder.bottomRight.setVisibility(View.GONE);
            twoVideoViewHolder.videoTitle.setVisibility(View.GONE);
            twoVideoViewHolder.bottomRightText.setText(NiceUtil.formatTime(videosBean.getLength()));
            twoVideoViewHolder.videoTitle.setText(articlesBean.getTitle());
            twoVideoViewHolder.author.setText(articlesBean.getSource_name());
            twoVideoViewHolder.time.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - articlesBean.getPublish_time()));
            twoVideoViewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SharePopWindow(context, articlesBean.getTitle(), articlesBean.getUrl(), poster.getUrl()).show();
                }
            });
            twoVideoViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childClickListener.onChildClick(((TwoVideoViewHolder)holder).delete, position);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(position);
                }
            });

        }
        if (holder instanceof AdVideoViewHolder) {
            // An advert video needs at least one thumbnail and at least one video; the first
            // thumbnail's URL goes to the controller along with the first video's URL and poster.
            List<VideoListBean.DataBean.ArticlesBean.ThumbnailsBean> thumbnails = articlesBean.getThumbnails();
            String imgUrl = thumbnails.get(0).getUrl();
            List<VideoListBean.DataBean.ArticlesBean.VideosBean> videos = articlesBean.getVideos();
            VideoListBean.DataBean.ArticlesBean.VideosBean videosBean = videos.get(0);
            VideoListBean.DataBean.ArticlesBean.VideosBean.PosterBean poster = videosBean.getPoster();
            TxVideoPlayerController controller = new TxVideoPlayerController(context, poster, videosBean.getUrl(), ((AdVideoViewHolder) holder).player, 3,imgUrl, articlesBean.getId(), articlesBean.getRecoid());
            controller.setTitle(articlesBean.getTitle());
            controller.setLenght(videosBean.getLength());
            ((AdVideoViewHolder) holder).player.setController(controller);
            ((AdVideoViewHolder) holder).author.setText(articlesBean.getBottom_left_mark().getMark());
            ((AdVideoViewHolder) holder).time.setText(articlesBean.getSource_name());
            ((AdVideoViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childClickListener.onChildClick(((AdVideoViewHolder)holder).delete, position);
                }
            });
            ((AdVideoViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childClickListener.onChildClick(((AdVideoViewHolder)holder).delete, position);
                }
            });
            // The row tap reports the position captured at bind time, as in the video branches.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
        if (holder instanceof AdStyleFourViewHolder) {
            ((AdStyleFourViewHolder) holder).type.setText(articlesBean.getBottom_left_mark().getMark());
            ((AdStyleFourViewHolder) holder).title.setText(articlesBean.getTitle());
            ((AdStyleFourViewHolder) holder).title.setTextColor(Color.WHITE);
            ((AdStyleFourViewHolder) holder).author.setText(articlesBean.getSource_name());
            ((AdStyleFourViewHolder) holder).type.setTextColor(Color.parseColor("#"+articlesBean.getBottom_left_mark().getMark_color()));
            // The type label gets a 1dp outline in the mark colour, a white fill and 6dp corners.
            // mark_color must be hex digits without '#', for example "ff6600" becomes "#ff6600";
            // Color.parseColor throws IllegalArgumentException on anything it cannot parse.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(DensityUtil.dp2px(1f), Color.parseColor("#"+articlesBean.getBottom_left_mark().getMark_color()));
            drawable.setColor(Color.parseColor("#ffffff"));
            drawable.setCornerRadius(DensityUtil.dp2px(6f));
            ((AdStyleFourViewHolder) holder).type.setBackground(drawable);
            ((AdStyleFourViewHolder) holder).type.setPadding(DensityUtil.dp2px(10f),DensityUtil.dp2px(1f),DensityUtil.dp2px(10f),DensityUtil.dp2px(1f));
            // The download button and the delete icon swap places. Download shows only when
            // app_download and its URL are both non-null; otherwise delete shows. Both
            // visibilities are set in each case, so a recycled holder never keeps the previous
            // row's state.
            if(articlesBean.getApp_download()!=null&&articlesBean.getApp_download().getUrl()!=null){
                ((AdStyleFourViewHolder) holder).download.setVisibility(View.VISIBLE);
                ((AdStyleFourViewHolder) holder).delete.setVisibility(View.GONE);
                ((AdStyleFourViewHolder) holder).download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new ApkDownloader is built on every tap and is given the download URL
                        // plus the source name.
                        ApkDownloader apkDownloader = new ApkDownloader(context);
                        apkDownloader.downloadApk(articlesBean.getApp_download().getUrl(), articlesBean.getSource_name());
                    }
                });
            }else{
                ((AdStyleFourViewHolder) holder).download.setVisibility(View.GONE);
                ((AdStyleFourViewHolder) holder).delete.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time against the live list, so a tap after the list has been
                    // emptied is ignored instead of reporting a stale position.
                    if (articles != null && articles.size() > 0) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            ((AdStyleFourViewHolder)holder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    childClickListener.onChildClick(((AdStyleFourViewHolder)holder).delete, position);
                }
            });
            // The screen-derived width is joined to the thumbnail URL with '&', so the URL must
            // already carry a query string. On the 1080px, density-3 example it adds "&width=990".
            ImageLoader.loadImage(context,articlesBean.getThumbnails().get(0).getUrl()+"&width="+(NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30f)),((AdStyleFourViewHolder) holder).img,0,0);
        }
        // Shows the footer's progress bar and sets its label whenever a holder of this class is
        // bound.
        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).text.setText("正在加载中");
            ((LoadMoreViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives row taps from every row type except the empty placeholder, which gets no listener.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener mmItemClickListener) {
        this.itemClickListener = mmItemClickListener;
    }

    /**
     * Implemented by the caller to handle a tap on a whole row; it receives the position at bind
     * time.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Set through setOnChildClickListener and read inside each delete handler when the tap
     * happens.
     */
    private OnChildClickListener childClickListener;

    public void setOnChildClickListener(OnChildClickListener childClickListener){
        this.childClickListener = childClickListener;
    }
    /**
     * Receives the delete ImageView of the tapped row, for example to anchor a popup, together
     * with the row's bind-time position.
     */
    public interface OnChildClickListener {
        void onChildClick(ImageView deleteImg , int position);

    }

    /**
     * Holds the views of the type-1 video row. Its share and delete views are looked up under the
     * two-video layout's IDs, so the one-video layout must declare those same IDs or the views
     * come back null.
     */
    static class OneVideoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rvOut;
        private ImageView img, type, share, delete;
        private TextView title, author, time, bottomRightText;
        private LinearLayout bottomRight;
        private NiceVideoPlayer player;

        public OneVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            rvOut = itemView.findViewById(R.id.newsstyleonevideo_rv_out);
            img = itemView.findViewById(R.id.newsstyleonevideo_iv_img);
            title = itemView.findViewById(R.id.newsstyleonevideo_tv_title);
            // This player ID is shared with TwoVideoViewHolder, so both video layouts must use it
            // for their NiceVideoPlayer.
            player = itemView.findViewById(R.id.newsstylevideo_videoplayer);
            bottomRight = itemView.findViewById(R.id.newsstyleonevideo_ll_bottom_right);
            bottomRightText = itemView.findViewById(R.id.newsstyleonevideo_tv_bottom_right);
            type = itemView.findViewById(R.id.newsstyleonevideo_iv_type);
            author = itemView.findViewById(R.id.newsstyleonevideo_tv_author);
            time = itemView.findViewById(R.id.newsstyleonevideo_tv_time);
            share = itemView.findViewById(R.id.newsstyletwovideo_iv_share);
            delete = itemView.findViewById(R.id.newsstyletwovideo_iv_delete);

        }
    }

    /**
     * Holds the views of the type-2 video row, including a videoTitle view that onBindViewHolder
     * fills but keeps hidden.
     */
    static class TwoVideoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rvOut;
        private ImageView img, type, share, delete;
        private TextView videoTitle, author, time, bottomRightText;
        private LinearLayout bottomRight;
        private NiceVideoPlayer player;
        private ImageView comment;

        public TwoVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            rvOut = itemView.findViewById(R.id.newsstyletwovideo_rv_out);
            img = itemView.findViewById(R.id.newsstyletwovideo_iv_img);
            player = itemView.findViewById(R.id.newsstylevideo_videoplayer);
            bottomRight = itemView.findViewById(R.id.newsstyletwovideo_ll_bottom_right);
            bottomRightText = itemView.findViewById(R.id.newsstyletwovideo_tv_bottom_right);
            type = itemView.findViewById(R.id.newsstyletwovideo_iv_type);
            author = itemView.findViewById(R.id.newsstyletwovideo_tv_author);
            time = itemView.findViewById(R.id.newsstyletwovideo_tv_time);
            comment = itemView.findViewById(R.id.newsstyletwovideo_iv_comment);
            share = itemView.findViewById(R.id.newsstyletwovideo_iv_share);
            delete = itemView.findViewById(R.id.newsstyletwovideo_iv_delete);
            videoTitle = itemView.findViewById(R.id.new_videotitle);
        }
    }

    /**
     * Holds the views of the type-3 advert video row: a player, two text views and a delete icon.
     */
    static class AdVideoViewHolder extends RecyclerView.ViewHolder {
        private TextView author, time;
        private NiceVideoPlayer player;
        private ImageView delete;

        public AdVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.newsadstyleonevideo_videoplayer);
            author = itemView.findViewById(R.id.newsadstyleonevideo_tv_author);
            time = itemView.findViewById(R.id.newsadstyleonevideo_tv_time);
            delete = itemView.findViewById(R.id.newsadstyleonevideo_iv_delete);
        }
    }
    /**
     * Holds the views of the type-4 advert row: an image, a bordered type label, a title, an
     * author and a download button that trades places with the delete icon.
     */
    static class AdStyleFourViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView type, title, author, download;
        private ImageView delete;
        public AdStyleFourViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.advertisingstylefour_iv_img);
            title = itemView.findViewById(R.id.advertisingstylefour_tv_title);
            type = itemView.findViewById(R.id.advertisingstylefour_tv_type);
            author = itemView.findViewById(R.id.advertisingstylefour_tv_author);
            download = itemView.findViewById(R.id.advertisingstylefour_tv_download);
            delete = itemView.findViewById(R.id.advertisingstylefour_iv_delete);
        }
    }

    /**
     * Placeholder for beans whose types are not recognised; onBindViewHolder binds nothing to it.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds a footer text view and progress bar, looked up by the load-more footer IDs.
     */
    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private ProgressBar progressBar;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loadmore_default_footer_progressbar);
            text = itemView.findViewById(R.id.loadmore_default_footer_tv);
        }
    }

}
