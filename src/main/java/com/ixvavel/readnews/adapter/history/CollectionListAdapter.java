/*
 * Backs a ListView of saved entries and picks one row layout for the whole list from the mode
 * given at construction, not per item. Mode 1 uses the collection layout, modes 2 and 3 the normal
 * layout, and any other value the comment layout. Each layout caches its own holder type in the
 * row's tag, and recycling casts that tag back, which only works because getItemViewType maps
 * every row to the same stable type. The two article layouts bind title, thumbnail, video duration
 * and add time from the bean, while the comment layout only looks up its views.
 */
package com.ixvavel.readnews.adapter.history;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.bean.NewsCollectionBean;
import com.ixvavel.readnews.newsvideo.NiceUtil;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

public class CollectionListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read by getItemViewType on every call, so all positions share the row type derived from it.
     */
    private int viewType;

    private ArrayList<NewsCollectionBean.DataBean.ListBean> items;

    public CollectionListAdapter(Context context,
                                 int viewType,
                                 ArrayList<NewsCollectionBean.DataBean.ListBean> items) {

        this.context = context;
        this.viewType = viewType;
        this.items = items;
    }

    @Override
    public int getViewTypeCount() {
        // Three view types are declared, and getItemViewType returns 0, 1 or 2. ListView expects
        // types from 0 to getViewTypeCount() - 1, and recycling relies on that range.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        // Example: viewType 3 gives type 2, the normal layout, while viewType 0 or 5 gives type 0,
        // the comment layout.
        int type = 0;
        if (viewType == 1) {
            type = 1;
        } else if (viewType == 2 || viewType == 3) {
            type = 2;
        }
        return type;

    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so getView is never asked for a position in a missing
        // list.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the bean, so callers that need the data
        // must index items themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemViewType = getItemViewType(position);

        if (itemViewType == 1) {

            VideoViewHolder holder;
            // A null convertView means no recycled row, so the layout is inflated and its views
            // are cached in a new holder. Otherwise the tag already holds a VideoViewHolder,
            // because ListView only hands back rows of the same view type.
            if (convertView == null) {
                holder = new VideoViewHolder();

                convertView = View.inflate(context, R.layout.historyaboutcollection_list_item, null);

                holder.checkBox = convertView.findViewById(R.id.historyaboutcollection_check);
                holder.titleView = convertView.findViewById(R.id.historyaboutcollection_tv_title);
                holder.authorView = convertView.findViewById(R.id.historyaboutcollection_tv_author);
                holder.imageView = convertView.findViewById(R.id.historyaboutcollection_iv_img);
                holder.videoContainer = convertView.findViewById(R.id.historyaboutcollection_lin_isvideo);

                holder.playIcon = convertView.findViewById(R.id.historyaboutcollection_iv_play);
                holder.durationView = convertView.findViewById(R.id.historyaboutcollection_tv_duration);
                holder.cardView = convertView.findViewById(R.id.historyaboutcollection_card);

                convertView.setTag(holder);
            } else {
                holder= (VideoViewHolder) convertView.getTag();
            }

            //设置数据
            NewsCollectionBean.DataBean.ListBean listBean = items.get(position);
            holder.titleView.setText(listBean.getItem_title());

            // Checks item_url but loads image_url. The card is hidden when there is no URL, and
            // shown again otherwise.
            if (listBean.getItem_url() != null && !TextUtils.isEmpty(listBean.getItem_url())) {
                holder.cardView.setVisibility(View.VISIBLE);

                // Appends a width parameter of 113dp converted to pixels to the image URL. The
                // same drawable serves as both the placeholder and the error image.
                ImageLoader.loadImage(context, listBean.getImage_url() + "&width=" + DensityUtil.dp2px(113.0F), holder.imageView, R.drawable.icon_newslist_nodata, R.drawable.icon_newslist_nodata);

            } else {
                holder.cardView.setVisibility(View.GONE);
            }

            // Type "1" marks a video: the duration strip is shown and length is parsed as a long,
            // then formatted. getType must not be null, and a non-numeric length throws
            // NumberFormatException.
            if (listBean.getType().equals("1")) {

                holder.videoContainer.setVisibility(View.VISIBLE);
                // Every branch sets visibility explicitly, so a recycled row never keeps the
                // previous entry's state.
                holder.durationView.setText(NiceUtil.formatTime(Long.parseLong(listBean.getLength())));

            } else {

                holder.videoContainer.setVisibility(View.GONE);
            }


            // The author text view displays the entry's add time.
            holder.authorView.setText(listBean.getAddtime());

        } else if (itemViewType == 2) {

            NormalViewHolder holder;
            // Same inflate-or-reuse rule as the video branch, with a NormalViewHolder in the tag.
            if (convertView == null) {
                holder = new NormalViewHolder();

                convertView = View.inflate(context, R.layout.historyaboutnormal_list_item, null);

                holder.checkBox = convertView.findViewById(R.id.historyaboutnormal_check);
                holder.titleView = convertView.findViewById(R.id.historyaboutnormal_tv_title);
                holder.authorView = convertView.findViewById(R.id.historyaboutnormal_tv_author);
                holder.imageView = convertView.findViewById(R.id.historyaboutnormal_iv_img);
                holder.videoContainer = convertView.findViewById(R.id.historyaboutnormal_lin_isvideo);

                holder.playIcon = convertView.findViewById(R.id.historyaboutnormal_iv_play);
                holder.durationView = convertView.findViewById(R.id.historyaboutnormal_tv_duration);
                holder.cardView = convertView.findViewById(R.id.historyaboutnoraml_card);

                convertView.setTag(holder);
            } else {
                holder= (NormalViewHolder) convertView.getTag();
            }

            //设置数据
            NewsCollectionBean.DataBean.ListBean listBean = items.get(position);
            holder.titleView.setText(listBean.getItem_title());

            // Same visibility rule as the video branch: item_url decides whether the card shows,
            // and image_url is what gets loaded.
            if (listBean.getItem_url() != null && !TextUtils.isEmpty(listBean.getItem_url())) {
                holder.cardView.setVisibility(View.VISIBLE);

                ImageLoader.loadImage(context, listBean.getImage_url() + "&width=" + DensityUtil.dp2px(113.0F), holder.imageView, R.drawable.icon_newslist_nodata, R.drawable.icon_newslist_nodata);

            } else {
                holder.cardView.setVisibility(View.GONE);
            }

            // A video entry again needs a non-null type and a numeric length.
            if (listBean.getType().equals("1")) {

                holder.videoContainer.setVisibility(View.VISIBLE);
                holder.durationView.setText(NiceUtil.formatTime(Long.parseLong(listBean.getLength())));

            } else {

                holder.videoContainer.setVisibility(View.GONE);
            }


            holder.authorView.setText(listBean.getAddtime());

        } else {

            //评论
            CommentViewHolder holder;
            // The comment layout's views are looked up and cached, but no fields are set from the
            // bean in this branch, so the row shows its layout defaults.
            if (convertView == null) {
                holder = new CommentViewHolder();

                convertView = View.inflate(context, R.layout.historyaboutcomment_list_item, null);

                holder.checkBox = convertView.findViewById(R.id.historyaboutcollection_check);


                holder.headImage = convertView.findViewById(R.id.historyaboutcomment_head_img);
                holder.usernameView = convertView.findViewById(R.id.historyaboutcomment_tv_username);
                holder.commentTimeView = convertView.findViewById(R.id.historyaboutcomment_tv_commenttime);

                holder.likeCountView = convertView.findViewById(R.id.historyaboutcomment_tv_likenumber);
                holder.contentView = convertView.findViewById(R.id.historyaboutcomment_tv_commentcontent);
                holder.imageView = convertView.findViewById(R.id.historyaboutcomment_iv_img);
                holder.titleView = convertView.findViewById(R.id.historyaboutcomment_tv_title);

                convertView.setTag(holder);
            } else {
                holder= (CommentViewHolder) convertView.getTag();
            }

        }

        // Returns either the newly inflated row or the recycled one, with its tag set in both
        // cases.
        return convertView;

    }


    /**
     * Holds the comment layout's views, looked up once per inflated row.
     */
    class CommentViewHolder {
        CheckBox checkBox;

        //评论模块
        CircularImageView headImage;
        TextView usernameView;
        TextView commentTimeView;
        TextView likeCountView;
        TextView contentView;
        ImageView imageView;
        TextView titleView;
    }

    /**
     * VideoViewHolder and NormalViewHolder have identical fields but are separate types, so each
     * cast in getView matches the layout the row was inflated from.
     */
    class VideoViewHolder {

        CheckBox checkBox;
        TextView titleView;
        TextView authorView;
        ImageView imageView;
        LinearLayout videoContainer;

        ImageView playIcon;
        TextView durationView;
        CardView cardView;
    }


    /**
     * Holds the normal layout's views, cached in the row tag for modes 2 and 3.
     */
    class NormalViewHolder {
        CheckBox checkBox;
        TextView titleView;
        TextView authorView;
        ImageView imageView;
        LinearLayout videoContainer;


        ImageView playIcon;
        TextView durationView;
        CardView cardView;
    }
}
