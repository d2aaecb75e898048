/*
 * Binds a list of news articles and ad entries to RecyclerView rows, giving each item one of nine
 * row layouts or an empty row. getItemViewType reads each item's item_type and style_type to pick
 * a view-type number. onCreateViewHolder turns that number into a holder that finds its child
 * views once, and onBindViewHolder fills that holder from the same list entry. The article list
 * and Context come from the constructor and are shared by all three methods. The two click
 * listeners are set later through setters and are called from delete-icon and row taps with the
 * bound position, while ad rows also get a colored outlined badge and, in some styles, a download
 * button that starts an APK download.
 */
package com.ixvavel.readnews.adapter.article;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.bean.NewListBean;
import com.ixvavel.readnews.utils.ApkDownloader;
import com.ixvavel.readnews.utils.TimeAgoFormatter;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

/**
 * 展示列表样式的适配器
 */
public class NewsListAdapter extends RecyclerView.Adapter {
    /**
     * Created once in the constructor from the given Context and reused by onCreateViewHolder to
     * inflate every row layout.
     */
    private LayoutInflater inflater;
    /**
     * Used for color resources, image loading and ApkDownloader. The wide-image rows also cast it
     * to Activity to read the screen width, so the adapter must be built with an Activity whenever
     * such rows can appear, or that cast throws ClassCastException.
     */
    private Context context;
    /**
     * Holds the caller's list object itself rather than a copy. getItemViewType, onBindViewHolder
     * and getItemCount all index this same list, so items the caller adds or removes appear here
     * once the adapter is notified.
     */
    private ArrayList<NewListBean.DataBean.ArticlesBean> articles;
    /**
     * Set only through setImageClickListener and called without a null check from every delete
     * icon, so it must be set before the first delete tap.
     */
    private OnImageClickListener imageClickListener;
    /**
     * Set only through setItemClickListener and called without a null check from every bound row's
     * tap, so it must be set before the user taps a row.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Receives the tapped delete icon together with the row position. Every style's delete icon
     * reports through this single callback.
     */
    public interface OnImageClickListener {
        void onImageClick(ImageView view, int position);
    }

    /**
     * Receives only the row position when a whole row is tapped. Every bound style except the
     * empty row uses it.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Needs a non-null Context, because LayoutInflater.from is called on it immediately. A null
     * list is allowed at this point, since getItemCount reports 0 for it.
     */
    public NewsListAdapter(Context ctx, ArrayList<NewListBean.DataBean.ArticlesBean> articles) {
        context = ctx;
        this.articles = articles;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Every holder except the empty one looks up its child views once in its constructor, so the
     * long bind method can reach them through fields without searching the tree again on each
     * scroll.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These view type numbers come from getItemViewType. A normal article with style_type 3
        // uses view type 4, the wide-image row.
        if (viewType == 0) {   //无图
            // Style_type 0 of a normal article arrives here as view type 0. The row has title,
            // label, source, time and delete icon but no image.
            return new NoStyleViewHolder(inflater.inflate(R.layout.readnewsnostyle_list_item, null));
        } else if (viewType == 1) {    //一个小图
            // View type 1 is produced for style_type 1 of a normal article and yields the row with
            // one small image.
            return new StyleOneViewHolder(inflater.inflate(R.layout.readnewsstyleone_list_item, null));
        } else if (viewType == 2) {    //一个大图
            // View type 2 comes from style_type 2 and yields the single large-image row.
            return new StyleTwoViewHolder(inflater.inflate(R.layout.readnewsstyletwo_list_item, null));
        } else if (viewType == 4) {    //一个宽图
            // Reached only from style_type 3 of a normal article, because getItemViewType turns
            // that value into 4.
            return new StyleThreeViewHolder(inflater.inflate(R.layout.readnewsstylethree_list_item, null));
        } else if (viewType == 5) {    //三个图
            // Reached from style_type 5 of a normal article, a row with three image slots. Its
            // bind therefore reads three thumbnails.
            return new StyleFourViewHolder(inflater.inflate(R.layout.readnewsstylefour_list_item, null));
        } else  if(viewType == 6){    //1小图（广告+文章）
            // Reached from ad entries with item_type 8 and style_type 1, a small-image ad row with
            // an optional download button.
            return new AdvertisingStyleOneViewHolder(inflater.inflate(R.layout.readnewsadvertisingstyleone_list_item, null));
        }else if(viewType == 7){    //1大图（广告+文章）
            // Reached from item_type 8 with style_type 3, a wide-image ad row whose download area
            // is a separate layout.
            return new AdvertisingStyleTwoViewHolder(inflater.inflate(R.layout.readnewsadvertisingstyletwo_list_item, null));
        }else if(viewType == 8){    //3图（广告）
            // Reached from item_type 8 with style_type 5, a three-image ad row without any
            // download handling.
            return new AdvertisingStyleThreeViewHolder(inflater.inflate(R.layout.readnewsadvertisingstylethree_list_item, null));
        }else if(viewType == 9){    //1大图（广告）
            // Reached from item_type 8 with style_type 88, a wide-image ad row with an optional
            // download button.
            return new AdvertisingStyleFourViewHolder(inflater.inflate(R.layout.readnewsadvertisingstylefour_recycle_item, null));
        }
        else {  //不展示
            // Catches -1 and any other unlisted number, including 3, which getItemViewType never
            // returns. onBindViewHolder has no branch for this holder, so these rows only show the
            // empty layout.
            return new EmptyViewHolder(inflater.inflate(R.layout.readnewsnodataempty_recycle_item, null));
        }
    }

    /**
     * Fetches the list entry once and then runs a chain of separate instanceof checks. The holder
     * classes are unrelated siblings, so at most one branch runs and the empty holder matches
     * none. Each listener created here captures the position passed to this call.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position must lie within the list. The same index was used moments earlier by
        // getItemViewType to choose this holder.
        NewListBean.DataBean.ArticlesBean bean = articles.get(position);
        // The source name and an elapsed-time label are also shown: formatTimeAgo receives now
        // minus publish_time, so an item published 90,000 ms before the bind is passed 90000. The
        // text is computed only on bind and does not advance while the row stays on screen.
        if (holder instanceof NoStyleViewHolder) { //无图
            ((NoStyleViewHolder) holder).titleView.setText(bean.getTitle());
            // Item_type 1 hides the label, and 2, 3 and 4 show a label with its own text. For 0 or
            // any other value, the label and the author margin keep whatever the layout or an
            // earlier bind of this recycled holder left.
            if (bean.getItem_type() != 0) {
                if (bean.getItem_type() == 1) {
                    ((NoStyleViewHolder) holder).typeView.setVisibility(View.GONE);
                    // With the label gone, the author text gets zero margins so it starts flush
                    // where the label would have been.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    ((NoStyleViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 2) {
                    ((NoStyleViewHolder) holder).typeView.setText("图片");
                    ((NoStyleViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((NoStyleViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Leaves a 15 dp gap between the visible label and the author; on a density-3
                    // screen dp2px(15) gives 45 px.
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((NoStyleViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 3) {
                    ((NoStyleViewHolder) holder).typeView.setText("幽默");
                    ((NoStyleViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((NoStyleViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    // Same 15 dp author offset as the picture label; only the label text differs
                    // between item_type 2, 3 and 4.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((NoStyleViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 4) {
                    ((NoStyleViewHolder) holder).typeView.setText("图片新闻");
                    ((NoStyleViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((NoStyleViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((NoStyleViewHolder) holder).authorView.setLayoutParams(layoutParams);
                }
            }
            ((NoStyleViewHolder) holder).authorView.setText(bean.getSource_name());

            ((NoStyleViewHolder) holder).timeView.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - bean.getPublish_time()));

            ((NoStyleViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                // The title color, set after this listener, is chosen from the bean's clicked flag
                // and is read on every bind, so a changed flag shows only after the row is
                // rebound.
                @Override
                public void onClick(View v) {
                    // Hands the delete icon itself plus the position captured at bind time to the
                    // listener.
                    imageClickListener.onImageClick(((NoStyleViewHolder) holder).deleteView, position);
                }
            });

            //是否点击
            if (bean.isClicked()) {
                ((NoStyleViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                ((NoStyleViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }

            // A whole-row tap reports the same captured position as the delete icon, not a freshly
            // queried adapter position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is expected to resolve this position against the same list the
                    // adapter holds.
                    itemClickListener.onItemClick(position);
                }
            });
        }

        // The URL gets "&width=" plus the 113 dp slot width in pixels, which presumes the
        // thumbnail URL already carries a query string. At density 3 the suffix is "&width=339".
        // The thumbnail list must contain at least one entry.
        if (holder instanceof StyleOneViewHolder) {   //小图
            //获取图片的地址
            String img1 = (bean.getThumbnails().get(0)).getUrl() + "&width=" + DensityUtil.dp2px(113);
            // The nodata icon resource is passed to ImageLoader along with the URL and target
            // view.
            ImageLoader.loadImage(context, img1, ((StyleOneViewHolder) holder).imageView, R.drawable.icon_newslist_nodata, 0);
            ((StyleOneViewHolder) holder).titleView.setText(bean.getTitle());
            // Uses the label rules of the no-image row: 1 hides the label, 2 to 4 show it with a
            // 15 dp author offset.
            if (bean.getItem_type() != 0) {
                if (bean.getItem_type() == 1) {
                    ((StyleOneViewHolder) holder).typeView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    ((StyleOneViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 2) {
                    ((StyleOneViewHolder) holder).typeView.setText("图片");
                    ((StyleOneViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((StyleOneViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((StyleOneViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 3) {
                    ((StyleOneViewHolder) holder).typeView.setText("幽默");
                    ((StyleOneViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((StyleOneViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((StyleOneViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 4) {
                    ((StyleOneViewHolder) holder).typeView.setText("图片新闻");
                    ((StyleOneViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((StyleOneViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((StyleOneViewHolder) holder).authorView.setLayoutParams(layoutParams);
                }
            }
            ((StyleOneViewHolder) holder).authorView.setText(bean.getSource_name());

            ((StyleOneViewHolder) holder).timeView.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - bean.getPublish_time()));

            ((StyleOneViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                // The delete listener captures this holder and the bind position.
                @Override
                public void onClick(View v) {
                    // Passes the small-image row's delete icon, so a listener anchoring UI to the
                    // view gets this row's icon.
                    imageClickListener.onImageClick(((StyleOneViewHolder) holder).deleteView, position);
                }
            });

            //是否点击
            if (bean.isClicked()) {
                ((StyleOneViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                ((StyleOneViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }

            ((StyleOneViewHolder) holder).durationLayout.setVisibility(View.GONE);
            // The duration strip was hidden just before this listener, on every bind, so a
            // recycled holder never keeps it visible.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
        // Requests the image at 130 dp in pixels, e.g. "&width=390" at density 3. Like the
        // small-image row, it needs at least one thumbnail and a URL that already has a query
        // part.
        if (holder instanceof StyleTwoViewHolder) {  //大图
            //获取图片的地址
            String img1 = (bean.getThumbnails().get(0)).getUrl() + "&width=" + DensityUtil.dp2px(130);
            // Same loader call and nodata icon as the small-image row; only the requested width
            // differs.
            ImageLoader.loadImage(context, img1, ((StyleTwoViewHolder) holder).imageView, R.drawable.icon_newslist_nodata, 0);
            ((StyleTwoViewHolder) holder).titleView.setText(bean.getTitle());
            // Identical label mapping to the other normal rows; item_type 0 again leaves the label
            // untouched.
            if (bean.getItem_type() != 0) {
                if (bean.getItem_type() == 1) {
                    ((StyleTwoViewHolder) holder).typeView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    ((StyleTwoViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 2) {
                    ((StyleTwoViewHolder) holder).typeView.setText("图片");
                    ((StyleTwoViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((StyleTwoViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((StyleTwoViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 3) {
                    ((StyleTwoViewHolder) holder).typeView.setText("幽默");
                    ((StyleTwoViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((StyleTwoViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((StyleTwoViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 4) {
                    ((StyleTwoViewHolder) holder).typeView.setText("图片新闻");
                    ((StyleTwoViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((StyleTwoViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((StyleTwoViewHolder) holder).authorView.setLayoutParams(layoutParams);
                }
            }
            ((StyleTwoViewHolder) holder).authorView.setText(bean.getSource_name());

            ((StyleTwoViewHolder) holder).timeView.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - bean.getPublish_time()));

            ((StyleTwoViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageClickListener.onImageClick(((StyleTwoViewHolder) holder).deleteView, position);
                }
            });

            //是否点击
            if (bean.isClicked()) {
                ((StyleTwoViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                ((StyleTwoViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }

            // This row never changes the duration strip, unlike the small-image row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
        // Requested width is the value from NineShowApplication.getScreenWidth minus 30 dp in
        // pixels. If it returns 1080 on a density-3 screen, the suffix is "&width=990". The
        // Context cast to Activity here requires an Activity context.
        if (holder instanceof StyleThreeViewHolder) {  //宽图
            //获取图片的地址
            String img1 = (bean.getThumbnails().get(0)).getUrl() + "&width=" + (NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px((float) 30.0));
            // Passes 0 where the other image rows pass the nodata icon.
            ImageLoader.loadImage(context, img1, ((StyleThreeViewHolder) holder).imageView, 0, 0);
            ((StyleThreeViewHolder) holder).titleView.setText(bean.getTitle());
            // Same label and author-margin mapping as the other normal rows.
            if (bean.getItem_type() != 0) {
                if (bean.getItem_type() == 1) {
                    ((StyleThreeViewHolder) holder).typeView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    ((StyleThreeViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 2) {
                    ((StyleThreeViewHolder) holder).typeView.setText("图片");
                    ((StyleThreeViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((StyleThreeViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((StyleThreeViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 3) {
                    ((StyleThreeViewHolder) holder).typeView.setText("幽默");
                    ((StyleThreeViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((StyleThreeViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((StyleThreeViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 4) {
                    ((StyleThreeViewHolder) holder).typeView.setText("图片新闻");
                    ((StyleThreeViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((StyleThreeViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((StyleThreeViewHolder) holder).authorView.setLayoutParams(layoutParams);
                }
            }
            ((StyleThreeViewHolder) holder).authorView.setText(bean.getSource_name());

            ((StyleThreeViewHolder) holder).timeView.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - bean.getPublish_time()));

            ((StyleThreeViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageClickListener.onImageClick(((StyleThreeViewHolder) holder).deleteView, position);
                }
            });

            //是否点击
            if (bean.isClicked()) {
                ((StyleThreeViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                ((StyleThreeViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }

            // Row taps report the bind-time position like every other style.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
        // Reads thumbnails at index 0, 1 and 2, so the list must hold at least three entries, or
        // get throws IndexOutOfBoundsException before any text is set.
        if (holder instanceof StyleFourViewHolder) {  //三个图
            //获取图片的地址
            String img1 = (bean.getThumbnails().get(0)).getUrl() + "&width=" + DensityUtil.dp2px((float) 113.0);
            // Each of the three images is requested at 113 dp, 339 px on a density-3 screen, with
            // the nodata icon.
            ImageLoader.loadImage(context, img1, ((StyleFourViewHolder) holder).imageView1, R.drawable.icon_newslist_nodata, 0);
            String img2 = (bean.getThumbnails().get(1)).getUrl() + "&width=" + DensityUtil.dp2px((float) 113.0);
            ImageLoader.loadImage(context, img2, ((StyleFourViewHolder) holder).imageView2, R.drawable.icon_newslist_nodata, 0);
            String img3 = (bean.getThumbnails().get(2)).getUrl() + "&width=" + DensityUtil.dp2px((float) 113.0);
            ImageLoader.loadImage(context, img3, ((StyleFourViewHolder) holder).imageView3, R.drawable.icon_newslist_nodata, 0);
            ((StyleFourViewHolder) holder).titleView.setText(bean.getTitle());
            // Label handling matches the single-image rows; only the holder type changes.
            if (bean.getItem_type() != 0) {
                if (bean.getItem_type() == 1) {
                    ((StyleFourViewHolder) holder).typeView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    ((StyleFourViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 2) {
                    ((StyleFourViewHolder) holder).typeView.setText("图片");
                    ((StyleFourViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((StyleFourViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((StyleFourViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 3) {
                    ((StyleFourViewHolder) holder).typeView.setText("幽默");
                    ((StyleFourViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((StyleFourViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((StyleFourViewHolder) holder).authorView.setLayoutParams(layoutParams);
                } else if (bean.getItem_type() == 4) {
                    ((StyleFourViewHolder) holder).typeView.setText("图片新闻");
                    ((StyleFourViewHolder) holder).typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                    ((StyleFourViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                    ((StyleFourViewHolder) holder).authorView.setLayoutParams(layoutParams);
                }
            }
            ((StyleFourViewHolder) holder).authorView.setText(bean.getSource_name());

            ((StyleFourViewHolder) holder).timeView.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - bean.getPublish_time()));
            ((StyleFourViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageClickListener.onImageClick(((StyleFourViewHolder) holder).deleteView, position);
                }
            });

            //是否点击
            if (bean.isClicked()) {
                ((StyleFourViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                ((StyleFourViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }

            // The row tap behaves like the other normal rows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
        // From here on, the ad branches dereference getBottom_left_mark() without a check, so
        // every ad item must carry that object. Its mark_color must be hex digits accepted by
        // Color.parseColor once "#" is prefixed.
        if (holder instanceof AdvertisingStyleOneViewHolder) {  //1小图（广告+文章）
            // A null mark leaves the label text as the layout or a previous bind left it. The
            // color and badge are still applied below.
            if(bean.getBottom_left_mark().getMark() != null){
                ((AdvertisingStyleOneViewHolder) holder).typeView.setText(bean.getBottom_left_mark().getMark());
            }
            ((AdvertisingStyleOneViewHolder) holder).titleView.setText(bean.getTitle());
            //获取图片的地址
            String img1 = (bean.getThumbnails().get(0)).getUrl() + "&width=" + DensityUtil.dp2px((float) 113.0);
            // The ad image is loaded at 113 dp with the nodata icon, after the title is set.
            ImageLoader.loadImage(context, img1, ((AdvertisingStyleOneViewHolder) holder).imageView, R.drawable.icon_newslist_nodata, 0);
            // A download button replaces the delete icon only when both the download object and
            // its URL are present. Otherwise the delete icon returns and the download button and
            // subhead are hidden, which also resets a recycled holder.
            if (bean.getApp_download() != null && bean.getApp_download().getUrl() != null) {
                ((AdvertisingStyleOneViewHolder) holder).deleteView.setVisibility(View.GONE);
                ((AdvertisingStyleOneViewHolder) holder).downloadView.setVisibility(View.VISIBLE);
                ((AdvertisingStyleOneViewHolder) holder).subheadView.setVisibility(View.VISIBLE);
                //下载的点击事件
                ((AdvertisingStyleOneViewHolder) holder).downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //下载apk
                        ApkDownloader downloader = new ApkDownloader(context);
                        // Builds a new ApkDownloader on every tap and reads the URL and source
                        // name from the bean at tap time, using the source name as the second
                        // argument.
                        downloader.downloadApk(bean.getApp_download().getUrl(),bean.getSource_name());
                    }
                });
            } else {
                ((AdvertisingStyleOneViewHolder) holder).deleteView.setVisibility(View.VISIBLE);
                ((AdvertisingStyleOneViewHolder) holder).downloadView.setVisibility(View.GONE);
                ((AdvertisingStyleOneViewHolder) holder).subheadView.setVisibility(View.GONE);
            }
            ((AdvertisingStyleOneViewHolder) holder).authorView.setText(bean.getSource_name());

            ((AdvertisingStyleOneViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                // The delete listener is attached even when the download branch has hidden the
                // icon, so it only fires once the icon is visible again.
                @Override
                public void onClick(View v) {
                    // Reports the ad row's delete icon through the same callback as the article
                    // rows.
                    imageClickListener.onImageClick(((AdvertisingStyleOneViewHolder) holder).deleteView, position);
                }
            });

            ((AdvertisingStyleOneViewHolder) holder).typeView.setTextColor(Color.parseColor("#" + bean.getBottom_left_mark().getMark_color()));

            // Builds a new badge background on each bind: a 1 dp border in the mark color around a
            // white fill with 6 dp corners. For mark_color "ff6600" both the label text and border
            // become #ff6600, and an invalid value makes parseColor throw
            // IllegalArgumentException.
            GradientDrawable gradientDrawable = new GradientDrawable();
            //边框
            gradientDrawable.setStroke(DensityUtil.dp2px((float) 1.0), Color.parseColor("#" + bean.getBottom_left_mark().getMark_color()));
            // White fill so the colored border and text stand out. At density 3 the corner radius
            // is 18 px.
            gradientDrawable.setColor(Color.parseColor("#ffffff"));
            //圆弧
            gradientDrawable.setCornerRadius(DensityUtil.dp2px((float) 6.0));
            ((AdvertisingStyleOneViewHolder) holder).typeView.setBackground(gradientDrawable);
            //设置padding
            ((AdvertisingStyleOneViewHolder) holder).typeView.setPadding(DensityUtil.dp2px((float) 10.0), DensityUtil.dp2px((float) 1.0), DensityUtil.dp2px((float) 10.0), DensityUtil.dp2px((float) 1.0));

            //是否点击
            if (bean.isClicked()) {
                ((AdvertisingStyleOneViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                ((AdvertisingStyleOneViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }
            // Ad rows report taps through the same item listener as article rows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
        // Sets the mark text without the null check the small-image ad uses. A null mark passed to
        // TextView.setText shows as empty text.
        if (holder instanceof AdvertisingStyleTwoViewHolder) {  //1大图（广告+文章）
            ((AdvertisingStyleTwoViewHolder) holder).typeView.setText(bean.getBottom_left_mark().getMark());
            ((AdvertisingStyleTwoViewHolder) holder).titleView.setText(bean.getTitle());
            //获取图片的地址
            String img1 = (bean.getThumbnails().get(0)).getUrl() + "&width=" + (NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px((float) 30.0));
            // Wide ad image: screen width from NineShowApplication minus 30 dp, with no
            // placeholder resource, requiring an Activity context.
            ImageLoader.loadImage(context, img1, ((AdvertisingStyleTwoViewHolder) holder).imageView, 0, 0);

            // Toggles the whole download layout rather than the button, and fills the subhead from
            // getSubhead. The delete icon's visibility is never changed in this style.
            if (bean.getApp_download() != null && bean.getApp_download().getUrl() != null) {
                ((AdvertisingStyleTwoViewHolder) holder).downloadLayout.setVisibility(View.VISIBLE);
                ((AdvertisingStyleTwoViewHolder) holder).subheadView.setVisibility(View.VISIBLE);
                ((AdvertisingStyleTwoViewHolder) holder).subheadView.setText(bean.getSubhead());
                //下载的点击事件
                ((AdvertisingStyleTwoViewHolder) holder).downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //下载apk
                        ApkDownloader downloader = new ApkDownloader(context);
                        // Like the other ad rows, starts a fresh ApkDownloader per tap with the
                        // bean's download URL and source name.
                        downloader.downloadApk(bean.getApp_download().getUrl(),bean.getSource_name());
                    }
                });
            } else {
                ((AdvertisingStyleTwoViewHolder) holder).downloadLayout.setVisibility(View.GONE);
                ((AdvertisingStyleTwoViewHolder) holder).subheadView.setVisibility(View.GONE);
            }
            ((AdvertisingStyleTwoViewHolder) holder).authorView.setText(bean.getSource_name());

            ((AdvertisingStyleTwoViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                // The delete icon here stays as the layout sets it whether or not the download
                // area is shown.
                @Override
                public void onClick(View v) {
                    imageClickListener.onImageClick(((AdvertisingStyleTwoViewHolder) holder).deleteView, position);
                }
            });

            ((AdvertisingStyleTwoViewHolder) holder).typeView.setTextColor(Color.parseColor("#" + bean.getBottom_left_mark().getMark_color()));

            // Same outlined badge as the other ad rows: 1 dp mark-colored stroke, white fill, 6 dp
            // corners, then 10 dp side and 1 dp top and bottom padding.
            GradientDrawable gradientDrawable = new GradientDrawable();
            //边框
            gradientDrawable.setStroke(DensityUtil.dp2px((float) 1.0), Color.parseColor("#" + bean.getBottom_left_mark().getMark_color()));
            gradientDrawable.setColor(Color.parseColor("#ffffff"));
            //圆弧
            gradientDrawable.setCornerRadius(DensityUtil.dp2px((float) 6.0));
            ((AdvertisingStyleTwoViewHolder) holder).typeView.setBackground(gradientDrawable);
            //设置padding
            ((AdvertisingStyleTwoViewHolder) holder).typeView.setPadding(DensityUtil.dp2px((float) 10.0), DensityUtil.dp2px((float) 1.0), DensityUtil.dp2px((float) 10.0), DensityUtil.dp2px((float) 1.0));
            //是否点击
            if (bean.isClicked()) {
                ((AdvertisingStyleTwoViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                ((AdvertisingStyleTwoViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }

            // Whole-row taps go to the item listener with the bind position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
        // No download handling: only badge, title, three images, source name and delete icon are
        // bound.
        if (holder instanceof AdvertisingStyleThreeViewHolder) {  //3图（广告）

            // Guards only the text; the color parsing below still needs mark_color.
            if(bean.getBottom_left_mark().getMark() != null){
                ((AdvertisingStyleThreeViewHolder) holder).typeView.setText(bean.getBottom_left_mark().getMark());
            }
            ((AdvertisingStyleThreeViewHolder) holder).titleView.setText(bean.getTitle());
            //获取图片的地址
            String img1 = (bean.getThumbnails().get(0)).getUrl() + "&width=" + DensityUtil.dp2px((float) 113.0);
            // Each of the three images gets a 113 dp request and the nodata icon, so three
            // thumbnails are required.
            ImageLoader.loadImage(context, img1, ((AdvertisingStyleThreeViewHolder) holder).imageView1, R.drawable.icon_newslist_nodata, 0);
            String img2 = (bean.getThumbnails().get(1)).getUrl() + "&width=" + DensityUtil.dp2px((float) 113.0);
            ImageLoader.loadImage(context, img2, ((AdvertisingStyleThreeViewHolder) holder).imageView2, R.drawable.icon_newslist_nodata, 0);
            String img3 = (bean.getThumbnails().get(2)).getUrl() + "&width=" + DensityUtil.dp2px((float) 113.0);
            ImageLoader.loadImage(context, img3, ((AdvertisingStyleThreeViewHolder) holder).imageView3, R.drawable.icon_newslist_nodata, 0);
            ((AdvertisingStyleThreeViewHolder) holder).authorView.setText(bean.getSource_name());

            ((AdvertisingStyleThreeViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageClickListener.onImageClick(((AdvertisingStyleThreeViewHolder) holder).deleteView, position);
                }
            });

            ((AdvertisingStyleThreeViewHolder) holder).typeView.setTextColor(Color.parseColor("#" + bean.getBottom_left_mark().getMark_color()));

            // Recreated per bind, so the border always follows the current item's mark color.
            GradientDrawable gradientDrawable = new GradientDrawable();
            //边框
            gradientDrawable.setStroke(DensityUtil.dp2px((float) 1.0), Color.parseColor("#" + bean.getBottom_left_mark().getMark_color()));
            gradientDrawable.setColor(Color.parseColor("#ffffff"));
            //圆弧
            gradientDrawable.setCornerRadius(DensityUtil.dp2px((float) 6.0));
            ((AdvertisingStyleThreeViewHolder) holder).typeView.setBackground(gradientDrawable);
            //设置padding
            ((AdvertisingStyleThreeViewHolder) holder).typeView.setPadding(DensityUtil.dp2px((float) 10.0), DensityUtil.dp2px((float) 1.0), DensityUtil.dp2px((float) 10.0), DensityUtil.dp2px((float) 1.0));
            //是否点击
            if (bean.isClicked()) {
                ((AdvertisingStyleThreeViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                ((AdvertisingStyleThreeViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }

            // The row tap reports the bind-time position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
        // Binds texts and the badge first, then the download/delete toggle and listeners, and
        // loads the wide image last. The mark text has no null check here either.
        if (holder instanceof AdvertisingStyleFourViewHolder) {  //1大图（广告）
            ((AdvertisingStyleFourViewHolder) holder).typeView.setText(bean.getBottom_left_mark().getMark());
            ((AdvertisingStyleFourViewHolder) holder).titleView.setText(bean.getTitle());
            ((AdvertisingStyleFourViewHolder) holder).authorView.setText(bean.getSource_name());
            ((AdvertisingStyleFourViewHolder) holder).typeView.setTextColor(Color.parseColor("#" + bean.getBottom_left_mark().getMark_color()));

            // Badge stroke and text share the item's mark color; the fill is white and corners are
            // 6 dp.
            GradientDrawable gradientDrawable = new GradientDrawable();
            //边框
            gradientDrawable.setStroke(DensityUtil.dp2px((float) 1.0), Color.parseColor("#" + bean.getBottom_left_mark().getMark_color()));
            gradientDrawable.setColor(Color.parseColor("#ffffff"));
            //圆弧
            gradientDrawable.setCornerRadius(DensityUtil.dp2px((float) 6.0));
            ((AdvertisingStyleFourViewHolder) holder).typeView.setBackground(gradientDrawable);
            //设置padding
            ((AdvertisingStyleFourViewHolder) holder).typeView.setPadding(DensityUtil.dp2px((float) 10.0), DensityUtil.dp2px((float) 1.0), DensityUtil.dp2px((float) 10.0), DensityUtil.dp2px((float) 1.0));

            //是否点击
            if (bean.isClicked()) {
                ((AdvertisingStyleFourViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                ((AdvertisingStyleFourViewHolder) holder).titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }

            //是否显示下载按钮
            if (bean.getApp_download() != null && bean.getApp_download().getUrl() != null) {
                ((AdvertisingStyleFourViewHolder) holder).downloadView.setVisibility(View.VISIBLE);
                //下载的点击事件
                ((AdvertisingStyleFourViewHolder) holder).downloadView.setOnClickListener(new View.OnClickListener() {
                    // Shown only when both the download object and its URL exist; in that case the
                    // delete icon is hidden.
                    @Override
                    public void onClick(View v) {
                        //下载apk
                        ApkDownloader downloader = new ApkDownloader(context);
                        // Reads the download URL from the bean at tap time; the bind-time check
                        // makes it non-null as long as the bean is unchanged.
                        downloader.downloadApk(bean.getApp_download().getUrl(),bean.getSource_name());
                    }
                });
                ((AdvertisingStyleFourViewHolder) holder).deleteView.setVisibility(View.GONE);
            } else {
                ((AdvertisingStyleFourViewHolder) holder).downloadView.setVisibility(View.GONE);
                ((AdvertisingStyleFourViewHolder) holder).deleteView.setVisibility(View.VISIBLE);
            }
            ((AdvertisingStyleFourViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                // Attached whether or not the icon is visible; it can only be tapped once the else
                // branch shows it.
                @Override
                public void onClick(View v) {
                    // Hands this row's delete icon and captured position to the image listener.
                    imageClickListener.onImageClick(((AdvertisingStyleFourViewHolder) holder).deleteView, position);
                }
            });
            //获取图片的地址
            String img1 = (bean.getThumbnails().get(0)).getUrl() + "&width=" + (NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px((float) 30.0));
            // Loaded after all listeners, at screen width minus 30 dp and with no placeholder
            // resource, which needs the Activity cast to succeed.
            ImageLoader.loadImage(context, img1, ((AdvertisingStyleFourViewHolder) holder).imageView, 0, 0);

            // Row taps behave as in every other bound style.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
    }


    //不同类型的view需要区分
    @Override
    public int getItemViewType(int position) {
        // Reads the same list entry that onBindViewHolder will bind, so the two must agree on the
        // list contents at that position.
        NewListBean.DataBean.ArticlesBean bean = articles.get(position);
        // Item_type 8, 30 and 100 form the ad group, but only 8 is mapped to a layout. An item
        // with item_type 30 skips the inner check and ends at -1, the empty row.
        if (bean.getItem_type() == 8 || bean.getItem_type() == 30 || bean.getItem_type() == 100) {
            if (bean.getItem_type() == 8) {
                // Ad mapping: style_type 1 to 6, 3 to 7, 5 to 8 and 88 to 9. Any other style_type
                // with item_type 8 falls through to -1.
                if (bean.getStyle_type() == 1) {    //1小图（广告+文章）
                    return 6;
                } else if (bean.getStyle_type() == 3) {    //1大图（广告+文章）
                    return 7;
                } else if(bean.getStyle_type() == 5){  //3图
                    return 8;
                } else if(bean.getStyle_type() == 88){  //大图
                    return 9;
                }
            }
        } else {  //正常文章类型
            // Normal articles use their style_type directly as the view type, for values 0, 1, 2
            // and 5. Style_type 3 maps to view type 4.
            if (bean.getStyle_type() == 0) {  //无图
                // Every other item_type, including 0 to 4 which drive the label text, counts as a
                // normal article and is mapped by style_type alone.
                return 0;
            } else if (bean.getStyle_type() == 1) {  //一个小图
                return 1;
            } else if (bean.getStyle_type() == 2) {  //一个大图
                return 2;
            } else if (bean.getStyle_type() == 3) {
                // Returns 4, the wide-image view type in onCreateViewHolder.
                return 4;
            }  else if (bean.getStyle_type() == 5) {  //三个图
                // A normal article with an unlisted style_type, such as 4, falls through to -1 and
                // becomes the empty row.
                return 5;
            }
        }
        // Returned for every unmatched combination; onCreateViewHolder turns it into
        // EmptyViewHolder, which onBindViewHolder leaves unbound.
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null or empty list both report zero rows, so neither binding method is called for an
        // empty list.
        if (articles != null && articles.size() > 0) {
            return articles.size();
        }
        return 0;
    }

    /**
     * Holds the five views of the no-image row, looked up by ids with the nostyle prefix.
     */
    static class NoStyleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView typeView;
        private TextView authorView;
        private TextView timeView;
        private ImageView deleteView;

        public NoStyleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.nostyle_tv_title);
            typeView = itemView.findViewById(R.id.nostyle_tv_type);
            authorView = itemView.findViewById(R.id.nostyle_tv_author);
            timeView = itemView.findViewById(R.id.nostyle_tv_time);
            deleteView = itemView.findViewById(R.id.nostyle_iv_delete);
        }
    }

    /**
     * Small-image row: besides text and delete views it holds the image and a duration strip that
     * every bind hides.
     */
    static class StyleOneViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView typeView;
        private TextView authorView;
        private TextView timeView;
        private ImageView deleteView;
        private ImageView imageView;
        private LinearLayout durationLayout;
        private TextView durationView;

        public StyleOneViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.styleone_tv_title);
            typeView = itemView.findViewById(R.id.styleone_tv_type);
            authorView = itemView.findViewById(R.id.styleone_tv_author);
            timeView = itemView.findViewById(R.id.styleone_tv_time);
            deleteView = itemView.findViewById(R.id.styleone_iv_delete);
            imageView = itemView.findViewById(R.id.styleone_iv_img);
            durationLayout = itemView.findViewById(R.id.styleone_ll_duration);
            durationView = itemView.findViewById(R.id.styleone_tv_duration);
        }
    }

    /**
     * Single large-image row, looked up mostly by ids with the styletwo prefix.
     */
    static class StyleTwoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView typeView;
        private TextView authorView;
        private TextView timeView;
        private ImageView deleteView;
        private ImageView imageView;
        private LinearLayout durationLayout;
        private TextView durationView;

        public StyleTwoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.styletwo_tv_title);
            typeView = itemView.findViewById(R.id.styletwo_tv_type);
            authorView = itemView.findViewById(R.id.styletwo_tv_author);
            timeView = itemView.findViewById(R.id.styletwo_tv_time);
            deleteView = itemView.findViewById(R.id.styletwo_iv_delete);
            imageView = itemView.findViewById(R.id.styletwo_iv_img);
            durationLayout = itemView.findViewById(R.id.styleone_ll_duration);
            durationView = itemView.findViewById(R.id.styleone_tv_duration);
        }
    }

    /**
     * Wide-image row with one image view; it has no duration strip.
     */
    static class StyleThreeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView typeView;
        private TextView authorView;
        private TextView timeView;
        private ImageView deleteView;
        private ImageView imageView;

        public StyleThreeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.stylethree_tv_title);
            typeView = itemView.findViewById(R.id.stylethree_tv_type);
            authorView = itemView.findViewById(R.id.stylethree_tv_author);
            timeView = itemView.findViewById(R.id.stylethree_tv_time);
            deleteView = itemView.findViewById(R.id.stylethree_iv_delete);
            imageView = itemView.findViewById(R.id.stylethree_iv_img);
        }
    }

    /**
     * Three-image row; the three image fields are filled in order from thumbnails 0, 1 and 2.
     */
    static class StyleFourViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView typeView;
        private TextView authorView;
        private TextView timeView;
        private ImageView deleteView;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;

        public StyleFourViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.stylefour_tv_title);
            typeView = itemView.findViewById(R.id.stylefour_tv_type);
            authorView = itemView.findViewById(R.id.stylefour_tv_author);
            timeView = itemView.findViewById(R.id.stylefour_tv_time);
            deleteView = itemView.findViewById(R.id.stylefour_iv_delete);
            imageView1 = itemView.findViewById(R.id.stylefour_iv_img1);
            imageView2 = itemView.findViewById(R.id.stylefour_iv_img2);
            imageView3 = itemView.findViewById(R.id.stylefour_iv_img3);

        }
    }

    /**
     * Small-image ad row: the download button, subhead and delete icon take turns being visible
     * depending on the item's download URL.
     */
    static class AdvertisingStyleOneViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView typeView;
        private TextView authorView;
        private ImageView deleteView;
        private ImageView imageView;
        private TextView downloadView;
        private TextView subheadView;

        public AdvertisingStyleOneViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.advertisingstyleone_tv_title);
            imageView = itemView.findViewById(R.id.advertisingstyleone_iv_img);
            deleteView = itemView.findViewById(R.id.advertisingstyleone_iv_delete);
            subheadView = itemView.findViewById(R.id.advertisingstyleone_tv_subhead);
            downloadView = itemView.findViewById(R.id.advertisingstyleone_tv_download);
            typeView = itemView.findViewById(R.id.advertisingstyleone_tv_type);
            authorView = itemView.findViewById(R.id.advertisingstyleone_tv_author);
        }
    }

    /**
     * Large ad row: the bind toggles downloadLayout as a whole, while the click listener is
     * attached to downloadView.
     */
    static class AdvertisingStyleTwoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView typeView;
        private TextView authorView;
        private ImageView deleteView;
        private ImageView imageView;
        private TextView downloadView;
        private TextView subheadView;
        private RelativeLayout downloadLayout;

        public AdvertisingStyleTwoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.advertisingstyletwo_tv_title);
            imageView = itemView.findViewById(R.id.advertisingstyletwo_iv_img);
            downloadLayout = itemView.findViewById(R.id.advertisingstyletwo_rv_download);
            deleteView = itemView.findViewById(R.id.advertisingstyletwo_iv_delete);
            subheadView = itemView.findViewById(R.id.advertisingstyletwo_tv_subhead);
            downloadView = itemView.findViewById(R.id.advertisingstyletwo_tv_download);
            typeView = itemView.findViewById(R.id.advertisingstyletwo_tv_type);
            authorView = itemView.findViewById(R.id.advertisingstyletwo_tv_author);
        }
    }

    /**
     * Three-image ad row; the constructor looks up title, type, author, delete and the three image
     * views.
     */
    static class AdvertisingStyleThreeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView typeView;
        private TextView authorView;
        private ImageView deleteView;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;
        private TextView downloadView;
        private TextView subheadView;


        public AdvertisingStyleThreeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.advertisingstylethree_tv_title);
            imageView1 = itemView.findViewById(R.id.advertisingstylethree_iv_img1);
            imageView2 = itemView.findViewById(R.id.advertisingstylethree_iv_img2);
            imageView3 = itemView.findViewById(R.id.advertisingstylethree_iv_img3);
            typeView = itemView.findViewById(R.id.advertisingstylethree_tv_type);
            authorView = itemView.findViewById(R.id.advertisingstylethree_tv_author);
            deleteView = itemView.findViewById(R.id.advertisingstylethree_iv_delete);
        }
    }

    /**
     * Wide ad row whose download button and delete icon take turns being visible.
     */
    static class AdvertisingStyleFourViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView typeView;
        private TextView authorView;
        private ImageView deleteView;
        private ImageView imageView;
        private TextView downloadView;

        public AdvertisingStyleFourViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.advertisingstylefour_iv_img);
            deleteView = itemView.findViewById(R.id.advertisingstylefour_iv_delete);
            titleView = itemView.findViewById(R.id.advertisingstylefour_tv_title);
            typeView = itemView.findViewById(R.id.advertisingstylefour_tv_type);
            authorView = itemView.findViewById(R.id.advertisingstylefour_tv_author);
            downloadView = itemView.findViewById(R.id.advertisingstylefour_tv_download);
        }
    }

    static class PlaceholderHolder {
    }

    /**
     * Carries no views of its own; onBindViewHolder has no branch for it, so the row shows the
     * empty layout as inflated.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * Replaces the single delete-icon listener. Rows already bound call the field at tap time, so
     * they use the new listener too.
     */
    public void setImageClickListener(OnImageClickListener l) {
        this.imageClickListener = l;
    }

    /**
     * Replaces the single row-tap listener. Existing row listeners read the field when tapped, so
     * the change applies to them at once.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
