/*
 * Binds a list of video articles to ListView rows, choosing among a single-video layout, a second
 * video layout, an ad-video layout and an empty placeholder. getItemViewType maps each article's
 * item and style codes to a row type. getView then inflates or reuses the matching holder, sizes
 * the player, builds a fresh TxVideoPlayerController for the first video, and binds text and
 * buttons. Share buttons open a SharePopWindow, while delete buttons forward the button and row
 * position to the DeleteClickListener set through setDeleteListener, which must be set before any
 * delete click.
 */
package com.ixvavel.readnews.adapter;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.bean.VideoListBean;
import com.ixvavel.readnews.newsvideo.NiceUtil;
import com.ixvavel.readnews.newsvideo.NiceVideoPlayer;
import com.ixvavel.readnews.newsvideo.TxVideoPlayerController;
import com.ixvavel.readnews.utils.TimeAgoFormatter;
import com.ixvavel.readnews.widget.popwindow.SharePopWindow;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc适配器
 */

public class NewsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference rather than copied, so the caller's changes to the list show up after
     * notifyDataSetChanged.
     */
    private ArrayList<VideoListBean.DataBean.ArticlesBean> articles;
    private DeleteClickListener deleteListener;

    public NewsListAdapter(Context context, ArrayList<VideoListBean.DataBean.ArticlesBean> list) {
        this.context = context;
        this.articles = list;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so getView is never asked for a
        // position in either case.
        if (articles != null && articles.size() > 0) {
            return articles.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView hands a recycled convertView only to rows reporting the same type, which is
        // what lets getView cast the tag to that type's holder.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, item type 30 with style 20 gives 2, item type 30 with any other style gives
        // 1, and item type 8 with style 20 gives 3. Every other combination gives -1, which equals
        // AdapterView.ITEM_VIEW_TYPE_IGNORE, so those rows are never recycled and always reach
        // getView with a null convertView.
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
            } else {
                return -1;
            }
        }

        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        View contentView = null;
        // Fetched once and captured as final so the click handlers below read the article of this
        // bind.
        final VideoListBean.DataBean.ArticlesBean articlesBean=articles.get(position);
        if (type == 1) {
            OneVideoHolder holder;
            LayoutInflater mInflater = LayoutInflater.from(context);
            // A new row is inflated and its child views are looked up once into the holder stored
            // as the tag; a recycled row only needs the tag read back.
            if (convertView == null) {

                holder = new OneVideoHolder();
                contentView = mInflater.inflate(R.layout.newsstyleonevideo_recycle_item, null);
                holder.outRoot = (RelativeLayout) contentView.findViewById(R.id.newsstyleonevideo_rv_out);
                holder.cover = (ImageView) contentView.findViewById(R.id.newsstyleonevideo_iv_img);
                holder.title = (TextView) contentView.findViewById(R.id.newsstyleonevideo_tv_title);
                holder.videoPlayer = (NiceVideoPlayer) contentView.findViewById(R.id.newsstylevideo_videoplayer);
                holder.bottomRightLayout = (LinearLayout) contentView.findViewById(R.id.newsstyleonevideo_ll_bottom_right);
                holder.bottomRightText = (TextView) contentView.findViewById(R.id.newsstyleonevideo_tv_bottom_right);
                holder.typeIcon = (ImageView) contentView.findViewById(R.id.newsstyleonevideo_iv_type);
                holder.author = (TextView) contentView.findViewById(R.id.newsstyleonevideo_tv_author);
                holder.time = (TextView) contentView.findViewById(R.id.newsstyleonevideo_tv_time);
                holder.shareButton = (ImageView) contentView.findViewById(R.id.newsstyletwovideo_iv_share);
                holder.deleteButton = (ImageView) contentView.findViewById(R.id.newsstyletwovideo_iv_delete);
                contentView.setTag(holder);
            } else {
                contentView = convertView;
                holder = (OneVideoHolder) convertView.getTag();

            }
            holder.title.setText(articlesBean.getTitle());
            // Width is the screen width minus 30dp, and height keeps a 16:9 ratio. For a 1080px
            // screen at density 3, that is 1080 - 90 = 990px wide and 990 * 9 / 16 = 556.875,
            // truncated to 556px high. The cast to Activity means the adapter must be built with
            // an Activity context.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30)), (int) ((NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30)) * 9f / 16f));
            params.gravity = Gravity.CENTER;
            holder.videoPlayer.setLayoutParams(params);
            List<VideoListBean.DataBean.ArticlesBean.VideosBean> videos = articlesBean.getVideos();

            // Only the first video is used, so every article of this type needs at least one
            // video.
            final VideoListBean.DataBean.ArticlesBean.VideosBean videosBean = videos.get(0);
            final VideoListBean.DataBean.ArticlesBean.VideosBean.PosterBean posterBean = videosBean.getPoster();
            // A new controller is built on each bind, replacing the one a recycled row held. This
            // layout passes 2 where the second layout passes 1, and the ad layout passes its view
            // type together with a thumbnail URL.
            TxVideoPlayerController controller = new TxVideoPlayerController(context, posterBean, videosBean.getUrl(), holder.videoPlayer, 2, null, articlesBean.getId(),articlesBean.getRecoid());
            controller.setTitle("");
            controller.setLenght(videosBean.getLength());
            holder.videoPlayer.setController(controller);
            holder.outRoot.setVisibility(View.GONE);
            holder.bottomRightLayout.setVisibility(View.GONE);
            holder.bottomRightText.setText(NiceUtil.formatTime(videosBean.getLength()));
            holder.author.setText(articlesBean.getSource_name());
            // The text comes from the difference between the current time in milliseconds and the
            // publish time, handed to TimeAgoFormatter.
            holder.time.setText(TimeAgoFormatter.formatTimeAgo((System.currentTimeMillis() - articlesBean.getPublish_time())));
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup receives the article title, article URL and poster image URL
                    // captured at this bind.
                    new SharePopWindow(context,articlesBean.getTitle(),articlesBean.getUrl(),posterBean.getUrl()).show();
                }
            });

            final OneVideoHolder finalHolder = holder;
            // Listeners are reset on every bind, so a recycled row reports the position it
            // currently shows rather than the one it was inflated for.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(finalHolder.deleteButton,position);
                }
            });
            return contentView;
        } else if (type == 2) {
            TwoVideoHolder holder;
            LayoutInflater mInflater = LayoutInflater.from(context);
            if (convertView == null) {

                holder = new TwoVideoHolder();
                contentView = mInflater.inflate(R.layout.newsstyletwovideo_recycle_item, null);
                holder.outRoot = (RelativeLayout) contentView.findViewById(R.id.newsstyletwovideo_rv_out);
                holder.cover = (ImageView) contentView.findViewById(R.id.newsstyletwovideo_iv_img);
                holder.videoPlayer = (NiceVideoPlayer) contentView.findViewById(R.id.newsstylevideo_videoplayer);
                holder.bottomRightLayout = (LinearLayout) contentView.findViewById(R.id.newsstyletwovideo_ll_bottom_right);
                holder.bottomRightText = (TextView) contentView.findViewById(R.id.newsstyletwovideo_tv_bottom_right);
                holder.typeIcon = (ImageView) contentView.findViewById(R.id.newsstyletwovideo_iv_type);
                holder.author = (TextView) contentView.findViewById(R.id.newsstyletwovideo_tv_author);
                holder.time = (TextView) contentView.findViewById(R.id.newsstyletwovideo_tv_time);
                holder.commentButton = (ImageView) contentView.findViewById(R.id.newsstyletwovideo_iv_comment);
                holder.shareButton = (ImageView) contentView.findViewById(R.id.newsstyletwovideo_iv_share);
                holder.deleteButton = (ImageView) contentView.findViewById(R.id.newsstyletwovideo_iv_delete);
                holder.title = (TextView) contentView.findViewById(R.id.new_videotitle);
                contentView.setTag(holder);
            } else {
                contentView = convertView;
                holder = (TwoVideoHolder) convertView.getTag();

            }
            // Same 16:9 sizing as the single-video layout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30)), (int) ((NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30)) * 9f / 16f));
            params.gravity = Gravity.CENTER;
            holder.videoPlayer.setLayoutParams(params);
            List<VideoListBean.DataBean.ArticlesBean.VideosBean> videos = articlesBean.getVideos();

            final VideoListBean.DataBean.ArticlesBean.VideosBean videosBean = videos.get(0);
            final VideoListBean.DataBean.ArticlesBean.VideosBean.PosterBean posterBean = videosBean.getPoster();
            TxVideoPlayerController controller = new TxVideoPlayerController(context, posterBean, videosBean.getUrl(), holder.videoPlayer, 1, null, articlesBean.getId(),articlesBean.getRecoid());
            controller.setTitle(articlesBean.getTitle());
            controller.setLenght(videosBean.getLength());
            holder.videoPlayer.setController(controller);
            holder.outRoot.setVisibility(View.GONE);
            holder.bottomRightLayout.setVisibility(View.GONE);
            // The title view is hidden but still receives its text below; the controller also gets
            // the title through setTitle.
            holder.title.setVisibility(View.GONE);
            holder.bottomRightText.setText(NiceUtil.formatTime(videosBean.getLength()));
            holder.title.setText(articlesBean.getTitle());
            holder.author.setText(articlesBean.getSource_name());
            holder.time.setText(TimeAgoFormatter.formatTimeAgo((System.currentTimeMillis() - articlesBean.getPublish_time())));
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SharePopWindow(context,articlesBean.getTitle(),articlesBean.getUrl(),posterBean.getUrl()).show();
                }
            });

            final TwoVideoHolder finalHolder = holder;
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(finalHolder.deleteButton,position);
                }
            });
            return contentView;
        } else if (type == 3) {
                AdHolder holder;
                LayoutInflater mInflater = LayoutInflater.from(context);
                if (convertView == null) {

                    holder = new AdHolder();
                    contentView = mInflater.inflate(R.layout.newsadstyleonevideo_recycle_item, null);

                    holder.videoPlayer = (NiceVideoPlayer) contentView.findViewById(R.id.newsadstyleonevideo_videoplayer);
                    holder.author = (TextView) contentView.findViewById(R.id.newsadstyleonevideo_tv_author);
                    holder.time = (TextView) contentView.findViewById(R.id.newsadstyleonevideo_tv_time);
                    holder.deleteButton = (ImageView) contentView.findViewById(R.id.newsadstyleonevideo_iv_delete);
                    contentView.setTag(holder);
                } else {
                    contentView = convertView;
                    holder = (AdHolder) convertView.getTag();

                }
                // The ad row needs both a first thumbnail, whose URL goes to the controller, and a
                // first video.
                String adUrl=articlesBean.getThumbnails().get(0).getUrl();
                List<VideoListBean.DataBean.ArticlesBean.VideosBean> videos = articlesBean.getVideos();
                final VideoListBean.DataBean.ArticlesBean.VideosBean videosBean = videos.get(0);
                final VideoListBean.DataBean.ArticlesBean.VideosBean.PosterBean posterBean = videosBean.getPoster();
                TxVideoPlayerController controller = new TxVideoPlayerController(context, posterBean, videosBean.getUrl(), holder.videoPlayer, type, adUrl, articlesBean.getId(),articlesBean.getRecoid());
                controller.setTitle(articlesBean.getTitle());
                controller.setLenght(videosBean.getLength());
                holder.videoPlayer.setController(controller);
                // In this layout the author view shows the bottom-left mark text and the time view
                // shows the source name.
                holder.author.setText(articlesBean.getBottom_left_mark().getMark());
                holder.time.setText(articlesBean.getSource_name());

                final AdHolder finalHolder = holder;
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteListener.onDeleteClick(finalHolder.deleteButton,position);
                    }
                });
            }else {
            // Every type other than 1, 2 and 3 lands here, which from getItemViewType means -1.
            // Because such rows are never recycled, convertView is null and the empty layout is
            // inflated each time.
            NoDataHolder holder;
            if (convertView == null) {

                holder = new NoDataHolder();
                contentView = View.inflate(context, R.layout.readnewsnodataempty_recycle_item, null);
                contentView.setTag(holder);
            } else {
                contentView = convertView;
                holder = (NoDataHolder) convertView.getTag();

            }
        }
        // Reached by the ad and empty branches, which do not return early.
        return contentView;
    }


    public void setDeleteListener(DeleteClickListener listener) {
        this.deleteListener = listener;
    }
    /**
     * Holder for view type 1, filled once at inflation and kept as the row's tag.
     */
    static class OneVideoHolder {
        RelativeLayout outRoot;
        ImageView cover;
        TextView title;
        NiceVideoPlayer videoPlayer;
        LinearLayout bottomRightLayout;
        TextView bottomRightText;
        ImageView typeIcon;
        TextView author;
        TextView time;
        ImageView shareButton;
        ImageView deleteButton;
    }

    /**
     * Holder for view type 2; unlike the type 1 holder it also holds a comment button.
     */
    static class TwoVideoHolder {
        RelativeLayout outRoot;
        ImageView cover;
        NiceVideoPlayer videoPlayer;
        LinearLayout bottomRightLayout;
        TextView bottomRightText;
        ImageView typeIcon;
        TextView author;
        TextView time;
        ImageView commentButton;
        ImageView shareButton;
        ImageView deleteButton;
        TextView title;
    }

    /**
     * Holder for ad rows, holding only the player, two text views and the delete button.
     */
    static class AdHolder {

        NiceVideoPlayer videoPlayer;
        TextView author;
        TextView time;
        ImageView deleteButton;
    }
    static class PlaceholderHolder {
    }

    /**
     * Tag for empty rows; it holds no views because the empty layout is never bound.
     */
    static class NoDataHolder {

    }

    /**
     * Callback for delete taps, given the tapped button and the row's position as of its last
     * bind.
     */
    public interface DeleteClickListener {
        void onDeleteClick(ImageView imageView,int position);
    }
}
