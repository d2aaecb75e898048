/*
 * Binds video entries to reused ListView rows. Each row shows the title, source, time since
 * publishing, a cover sized 16:9 to the screen width less 30dp, and a duration label when one
 * parses. The row's views are looked up once and kept in a ListViewHolder stored as the view's
 * tag. Delete and share taps go to listeners given through the setters. The click handlers call
 * these listeners without a null check, so both must be set before any row can be tapped.
 */
package com.ixvavel.readnews.adapter;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.bean.MurphyVideoListBean;
import com.ixvavel.readnews.newsvideo.NiceUtil;
import com.ixvavel.readnews.utils.TimeAgoFormatter;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MurphyVideoListBean.DataBean> items;
    private DisplayImageOptions imageOptions;
    private ListDeleteListener deleteListener;
    private ShareListener shareListener;

    public VideoListAdapter(Context context,ArrayList<MurphyVideoListBean.DataBean> items) {
        this.context = context;
        this.items = items;
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.icon_newsvideo_nodata)
                .showImageForEmptyUri(R.drawable.icon_newsvideo_nodata)
                .showImageOnFail(R.drawable.icon_newsvideo_nodata)
                .showImageOnLoading(R.drawable.icon_newsvideo_nodata)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        // A null or empty list both give zero rows, so getView is never asked for a row then.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Every position returns null here, so a caller that needs the bean must read it from the
        // list passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is just its position, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder;
        final MurphyVideoListBean.DataBean bean = items.get(position);
        // A new row is inflated and its views are found once, then kept in the tag. A recycled row
        // reuses the holder, so every field below must be set again on each call, or it shows data
        // from an earlier item.
        if (convertView == null) {
            viewHolder = new ListViewHolder();
            convertView = View.inflate(context, R.layout.newsstyletwovideo_list_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.new_videotitle);
            viewHolder.bottomRight = (TextView) convertView.findViewById(R.id.newsstyletwovideo_tv_bottom_right);
            viewHolder.author = (TextView) convertView.findViewById(R.id.newsstyletwovideo_tv_author);
            viewHolder.time = (TextView) convertView.findViewById(R.id.newsstyletwovideo_tv_time);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.newsstyletwovideo_iv_delete);
            viewHolder.share = (ImageView) convertView.findViewById(R.id.newsstyletwovideo_iv_share);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.newsstyletwovideo_iv_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListViewHolder) convertView.getTag();
        }
        //初始化数据
        viewHolder.author.setText(bean.getOrigin());
        viewHolder.title.setText(bean.getTitle());
        // Age is the current time minus the publish time, so getPublishTime must be in the same
        // milliseconds scale as System.currentTimeMillis.
        viewHolder.time.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - bean.getPublishTime()));
        // Width is the screen width less 30dp, and height is 9/16 of that, cut to an int. For
        // example, a 1080px screen at density 3 gives 1080 - 90 = 990 wide and 990 * 9 / 16 =
        // 556.875, so 556 high. The cast needs the context to be an Activity, or it throws
        // ClassCastException.
        FrameLayout.LayoutParams fl_params=new FrameLayout.LayoutParams(NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30),(int)( (NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30))*9/16f));
        fl_params.gravity= Gravity.CENTER;
        viewHolder.cover.setLayoutParams(fl_params);
        viewHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(context, bean.getVideoImage(), viewHolder.cover, R.drawable.icon_newsvideo_nodata, 0);
        if (bean.getVideoDuration() != null) {
            // The duration string is parsed with Long.valueOf. A null or non-numeric value skips
            // the label and leaves whatever text the reused row already held.
            try {
                viewHolder.bottomRight.setText(NiceUtil.formatMurphyTime(Long.valueOf(bean.getVideoDuration())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // viewHolder is assigned in two branches, so a final copy is made for the anonymous
        // listener to capture.
        final ListViewHolder clickHolder = viewHolder;
        // Listeners are set again on every bind, so a recycled row reports its current position
        // and bean, not the ones it was first built for.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position passed on is the one captured at bind time, together with this
                // row's delete icon.
                deleteListener.onDelete(clickHolder.delete, position);
            }
        });
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareListener.onShare(bean.getTitle(), bean.getShareLink(), bean.getVideoImage());
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip the findViewById lookups.
     */
    static class ListViewHolder {
        private ImageView cover;
        private TextView bottomRight;
        private TextView author;
        private TextView time;
        private ImageView share;
        private ImageView delete;
        private TextView title;
    }

    public void setDeleteListener(ListDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Receives the tapped delete icon and the row position it was bound to.
     */
    public interface ListDeleteListener {
        public void onDelete(ImageView iv, int position);
    }

    /**
     * Receives the item's title, share link and cover image URL.
     */
    public interface ShareListener {
        public void onShare(String title, String hrefs, String imgUrl);
    }
}
