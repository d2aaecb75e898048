/*
 * Feeds a ListView with news rows built from a list of article beans. It picks one of ten row
 * layouts from each article's item type and style type, and recycles inflated rows through holder
 * objects stored as view tags. getItemViewType maps the two type codes to a row kind. getView then
 * inflates or reuses the matching layout, fills in the title, source, relative time, label and
 * thumbnails, and wires the delete icon to the listener given to setDeleteListener. Rows with item
 * type 8 use the advertising layouts, with a colored outlined mark and, when the bean carries a
 * download URL, a download control handed to ApkDownloader. A separate group of private helpers
 * binds a TTFeedAd onto an AdViewHolder and keeps one download listener per holder in a weak map,
 * so only the most recently bound listener updates that holder's buttons.
 */
package com.ixvavel.readnews.adapter.article;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.bean.NewListBean;
import com.ixvavel.readnews.utils.ApkDownloader;
import com.ixvavel.readnews.utils.TimeAgoFormatter;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * As a BaseAdapter subclass it is only re-queried for getCount and row views after
 * notifyDataSetChanged, so callers must call that after changing the article list.
 */
public class ArticleListAdapter extends BaseAdapter {


    /**
     * Used to inflate rows, read colors, create ApkDownloader instances and load images. The
     * wide-image rows cast it to Activity to get the screen width, so those rows require an
     * Activity context.
     */
    private Context context;
    /**
     * Stored by reference from the constructor, not copied, so edits the caller makes to this list
     * show up here. getItemViewType and getView index it directly with the row position.
     */
    private ArrayList<NewListBean.DataBean.ArticlesBean> articles;
    /**
     * When null, getCount counts only articles. When it holds entries, its size is added to the
     * article count.
     */
    private List<TTFeedAd> adList;
    /**
     * Receives delete-icon taps from every row kind. Each click handler dereferences it at tap
     * time, so it must be set through setDeleteListener before any row is tapped.
     */
    private OnItemMoreListener deleteListener;
    /**
     * Maps each AdViewHolder to the download listener most recently attached for it. WeakHashMap
     * holds keys weakly, so an entry disappears once its holder is not referenced elsewhere.
     * AdViewHolder does not override equals, so lookups compare holder identity.
     */
    private Map<AdViewHolder, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();

    /**
     * Stores only the context and the article list. No ad list is set here, so a newly built
     * adapter counts articles alone.
     */
    public ArticleListAdapter(Context context, ArrayList<NewListBean.DataBean.ArticlesBean> articles) {
        this.context = context;
        this.articles = articles;
    }


    /**
     * Adds ads to articles only when both lists are non-empty. It returns the article count alone
     * when articles exist and adList is null, and 0 otherwise. For example, 12 articles with
     * adList null gives 12, while 12 articles with an empty non-null adList gives 0, because
     * neither of the first two conditions holds.
     */
    @Override
    public int getCount() {
        if (articles != null && articles.size() > 0 && (adList != null && adList.size() > 0)) {
            return articles.size() + adList.size();
        } else if (articles != null && articles.size() > 0 && adList == null) {
            return articles.size();
        } else {
            return 0;
        }

    }

    /**
     * Returns null for every position, so ListView.getItemAtPosition yields null. Callers reach
     * the bean through the article list they passed in, using the same position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart. hasStableIds is not overridden, and
     * BaseAdapter returns false for it.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Declares view types 0 through 9 to the ListView recycler. getItemViewType must return a
     * value in that range or -1. Type 4 is counted here but never produced.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    /**
     * Derives the row kind from two fields of the article. For item types other than 8, 30 and
     * 100, style types 0, 1, 2, 3 and 5 map straight through. For item type 8, styles 1, 3, 5 and
     * 88 map to 6, 7, 8 and 9. Item types 30 and 100, and every unmatched style, fall through to
     * -1. For example, item type 8 with style 3 gives 7, and item type 2 with style 4 gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        // Indexes articles by the raw position, so any position at or past articles.size() throws
        // IndexOutOfBoundsException.
        NewListBean.DataBean.ArticlesBean news = articles.get(position);

        // The empty then-branch sends item types 8, 30 and 100 past the normal style mapping to
        // the checks below. All other item types return from inside the else block.
        if (news.getItem_type() == 8 || news.getItem_type() == 30 || news.getItem_type() == 100) {
        } else {
            if (news.getStyle_type() == 0) {
                return 0;
            } else if (news.getStyle_type() == 1) {
                return 1;
            } else if (news.getStyle_type() == 2) {
                return 2;
            } else if (news.getStyle_type() == 3) {
                return 3;
            } else if (news.getStyle_type() == 5) {
                return 5;
            }
            // An unmatched style for a regular item type ends here, and getView turns -1 into the
            // empty placeholder row.
            return -1;
        }
        if (news.getItem_type() == 8) {
            if (news.getStyle_type() == 1) {
                return 6;
            } else if (news.getStyle_type() == 3) {
                return 7;
            } else if (news.getStyle_type() == 5) {
                return 8;
            } else if (news.getStyle_type() == 88) {
                return 9;
            }
        }
        // Reached by item types 30 and 100 and by item type 8 with a style outside 1, 3, 5 and 88.
        // AdapterView treats -1 as ITEM_VIEW_TYPE_IGNORE, so these rows are never handed back as
        // recycled views.
        return -1;
    }

    /**
     * Picks the row kind with getItemViewType. It then inflates the matching layout and caches its
     * child views in a holder set as the tag, or reuses the holder from a recycled convertView.
     * The ListView only passes back a convertView created for the same view type, which is why
     * each tag cast matches its branch. All fields are then rebound from the article at this
     * position, and click handlers are replaced on every bind so they capture the current position
     * and bean.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Declared final so the anonymous click handlers below can read this row's bean when they
        // fire.
        final NewListBean.DataBean.ArticlesBean news = articles.get(position);

        StyleOneHolder styleOneHolder;
        StyleTwoHolder styleTwoHolder;
        StyleThreeHolder styleThreeHolder;
        StyleFourHolder styleFourHolder;
        AdStyleOneHolder adStyleOneHolder;
        AdStyleTwoHolder adStyleTwoHolder;
        AdStyleThreeHolder adStyleThreeHolder;
        AdStyleFourHolder adStyleFourHolder;
        NoStyleHolder noStyleHolder;
        // Computed once, so the branch chain below uses the same type the ListView used when it
        // chose convertView.
        final int itemViewType = getItemViewType(position);
        // Style 0 rows carry text only: title, label, source, relative time and a delete icon.
        if (itemViewType == 0) {
            // Inflating with a null parent drops the root layout's own layout parameters, and the
            // ListView supplies default row parameters when it attaches the view.
            if (convertView == null) {
                noStyleHolder = new NoStyleHolder();
                convertView = View.inflate(context, R.layout.readnewsnostyle_list_item, null);

                noStyleHolder.titleView = (TextView) convertView.findViewById(R.id.nostyle_tv_title);
                noStyleHolder.typeView = (TextView) convertView.findViewById(R.id.nostyle_tv_type);
                noStyleHolder.authorView = (TextView) convertView.findViewById(R.id.nostyle_tv_author);
                noStyleHolder.timeView = (TextView) convertView.findViewById(R.id.nostyle_tv_time);
                noStyleHolder.deleteView = (ImageView) convertView.findViewById(R.id.nostyle_iv_delete);

                // Storing the holder as the tag lets later binds of a recycled view skip every
                // findViewById lookup.
                convertView.setTag(noStyleHolder);
            } else {
                noStyleHolder = (NoStyleHolder) convertView.getTag();
            }

            // Title and source are set on every bind, so a recycled row never shows the previous
            // article's text.
            noStyleHolder.titleView.setText(news.getTitle());
            // Item type 0 leaves the label and the author margin as they are. Type 1 hides the
            // label and removes the author margin. Types 2, 3 and 4 show a fixed text label in the
            // hint color and indent the author 15 dp from it. Any other item type also changes
            // nothing here.
            if (news.getItem_type() == 0) {

            } else if (news.getItem_type() == 1) {
                noStyleHolder.typeView.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                noStyleHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 2) {
                noStyleHolder.typeView.setText("图片");
                noStyleHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                noStyleHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // dp2px converts for the current screen density, so at density 3.0 this 15 dp gap
                // is about 45 px.
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                noStyleHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 3) {
                noStyleHolder.typeView.setText("幽默");
                noStyleHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                noStyleHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                noStyleHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 4) {
                noStyleHolder.typeView.setText("图片新闻");
                noStyleHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                noStyleHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                noStyleHolder.authorView.setLayoutParams(lp);
            }

            noStyleHolder.authorView.setText(news.getSource_name());
            // Passes now minus publish_time, with now from System.currentTimeMillis, so
            // publish_time must be epoch milliseconds. For example, an article published 90,000 ms
            // ago passes 90000 to formatTimeAgo.
            noStyleHolder.timeView.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - news.getPublish_time()));
            final NoStyleHolder finalNoStyleHolder = noStyleHolder;
            // A new listener replaces the old one on every bind, so a recycled row reports its
            // current position rather than the one it had when first inflated. The icon view
            // itself is passed along with the position.
            noStyleHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(finalNoStyleHolder.deleteView, position);
                }
            });

            // Both branches set the title color, so a recycled row never keeps the previous
            // article's read state. Articles reporting isClicked get the unselected tab color, and
            // all others get the regular title color.
            if (news.isClicked()) {
                noStyleHolder.titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                noStyleHolder.titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }
        } else if (itemViewType == 1) {
            if (convertView == null) {
                styleOneHolder = new StyleOneHolder();
                convertView = View.inflate(context, R.layout.readnewsstyleone_list_item, null);

                styleOneHolder.titleView = (TextView) convertView.findViewById(R.id.styleone_tv_title);
                styleOneHolder.typeView = (TextView) convertView.findViewById(R.id.styleone_tv_type);
                styleOneHolder.authorView = (TextView) convertView.findViewById(R.id.styleone_tv_author);
                styleOneHolder.timeView = (TextView) convertView.findViewById(R.id.styleone_tv_time);
                styleOneHolder.deleteView = (ImageView) convertView.findViewById(R.id.styleone_iv_delete);

                styleOneHolder.imageView = (ImageView) convertView.findViewById(R.id.styleone_iv_img);
                styleOneHolder.durationLayout = (LinearLayout) convertView.findViewById(R.id.styleone_ll_duration);
                styleOneHolder.durationView = (TextView) convertView.findViewById(R.id.styleone_tv_duration);
                convertView.setTag(styleOneHolder);
            } else {
                styleOneHolder = (StyleOneHolder) convertView.getTag();
            }
            // Builds the thumbnail URL by appending a width parameter with '&', which assumes the
            // URL already has a query string. getThumbnails must hold at least one entry, or
            // get(0) throws. At density 3.0 this requests '&width=339'.
            ImageLoader.loadImage(context, news.getThumbnails().get(0).getUrl() + "&width=" + DensityUtil.dp2px(113), styleOneHolder.imageView, R.drawable.icon_newslist_nodata, 0);
            styleOneHolder.titleView.setText(news.getTitle());
            if (news.getItem_type() == 0) {

            } else if (news.getItem_type() == 1) {
                styleOneHolder.typeView.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                styleOneHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 2) {
                styleOneHolder.typeView.setText("图片");
                styleOneHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                styleOneHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                styleOneHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 3) {
                styleOneHolder.typeView.setText("幽默");
                styleOneHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                styleOneHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                styleOneHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 4) {
                styleOneHolder.typeView.setText("图片新闻");
                styleOneHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                styleOneHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                styleOneHolder.authorView.setLayoutParams(lp);
            }

            styleOneHolder.authorView.setText(news.getSource_name());
            styleOneHolder.timeView.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - news.getPublish_time()));
            final StyleOneHolder finalStyleOneHolder = styleOneHolder;
            styleOneHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(finalStyleOneHolder.deleteView, position);
                }
            });

            if (news.isClicked()) {
                styleOneHolder.titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                styleOneHolder.titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }
            // The duration overlay is hidden on every bind of this row kind.
            styleOneHolder.durationLayout.setVisibility(View.GONE);
        } else if (itemViewType == 2) {
            if (convertView == null) {
                styleTwoHolder = new StyleTwoHolder();
                convertView = View.inflate(context, R.layout.readnewsstyletwo_list_item, null);
                styleTwoHolder.titleView = (TextView) convertView.findViewById(R.id.styletwo_tv_title);
                styleTwoHolder.typeView = (TextView) convertView.findViewById(R.id.styletwo_tv_type);
                styleTwoHolder.authorView = (TextView) convertView.findViewById(R.id.styletwo_tv_author);
                styleTwoHolder.timeView = (TextView) convertView.findViewById(R.id.styletwo_tv_time);
                styleTwoHolder.deleteView = (ImageView) convertView.findViewById(R.id.styletwo_iv_delete);

                styleTwoHolder.imageView = (ImageView) convertView.findViewById(R.id.styletwo_iv_img);
                styleTwoHolder.durationLayout = (LinearLayout) convertView.findViewById(R.id.styleone_ll_duration);
                styleTwoHolder.durationView = (TextView) convertView.findViewById(R.id.styleone_tv_duration);
                convertView.setTag(styleTwoHolder);
            } else {
                styleTwoHolder = (StyleTwoHolder) convertView.getTag();
            }
            // Same URL rule as style 1, but sized at 130 dp, which is about 390 px at density 3.0.
            ImageLoader.loadImage(context, news.getThumbnails().get(0).getUrl() + "&width=" + DensityUtil.dp2px(130), styleTwoHolder.imageView, R.drawable.icon_newslist_nodata, 0);
            styleTwoHolder.titleView.setText(news.getTitle());
            if (news.getItem_type() == 0) {

            } else if (news.getItem_type() == 1) {
                styleTwoHolder.typeView.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                styleTwoHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 2) {
                styleTwoHolder.typeView.setText("图片");
                styleTwoHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                styleTwoHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                styleTwoHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 3) {
                styleTwoHolder.typeView.setText("幽默");
                styleTwoHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                styleTwoHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                styleTwoHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 4) {
                styleTwoHolder.typeView.setText("图片新闻");
                styleTwoHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                styleTwoHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                styleTwoHolder.authorView.setLayoutParams(lp);
            }

            styleTwoHolder.authorView.setText(news.getSource_name());
            styleTwoHolder.timeView.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - news.getPublish_time()));

            final StyleTwoHolder finalStyleTwoHolder = styleTwoHolder;
            styleTwoHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(finalStyleTwoHolder.deleteView, position);
                }
            });

            if (news.isClicked()) {
                styleTwoHolder.titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                styleTwoHolder.titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }

        } else if (itemViewType == 3) {
            if (convertView == null) {
                styleThreeHolder = new StyleThreeHolder();
                convertView = View.inflate(context, R.layout.readnewsstylethree_list_item, null);
                styleThreeHolder.titleView = (TextView) convertView.findViewById(R.id.stylethree_tv_title);
                styleThreeHolder.typeView = (TextView) convertView.findViewById(R.id.stylethree_tv_type);
                styleThreeHolder.authorView = (TextView) convertView.findViewById(R.id.stylethree_tv_author);
                styleThreeHolder.timeView = (TextView) convertView.findViewById(R.id.stylethree_tv_time);
                styleThreeHolder.deleteView = (ImageView) convertView.findViewById(R.id.stylethree_iv_delete);

                styleThreeHolder.imageView = (ImageView) convertView.findViewById(R.id.stylethree_iv_img);
                convertView.setTag(styleThreeHolder);
            } else {
                styleThreeHolder = (StyleThreeHolder) convertView.getTag();
            }
            // Requests an image as wide as the screen minus 30 dp. For example, a 1080 px screen
            // at density 3.0 gives 1080 - 90 = 990. The cast throws ClassCastException if the
            // adapter was built with a non-Activity context.
            ImageLoader.loadImage(context, news.getThumbnails().get(0).getUrl() + "&width=" + (NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30)), styleThreeHolder.imageView, 0, 0);
            styleThreeHolder.titleView.setText(news.getTitle());
            if (news.getItem_type() == 0) {

            } else if (news.getItem_type() == 1) {
                styleThreeHolder.typeView.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                styleThreeHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 2) {
                styleThreeHolder.typeView.setText("图片");
                styleThreeHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                styleThreeHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                styleThreeHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 3) {
                styleThreeHolder.typeView.setText("幽默");
                styleThreeHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                styleThreeHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                styleThreeHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 4) {
                styleThreeHolder.typeView.setText("图片新闻");
                styleThreeHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                styleThreeHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                styleThreeHolder.authorView.setLayoutParams(lp);
            }

            styleThreeHolder.authorView.setText(news.getSource_name());
            styleThreeHolder.timeView.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - news.getPublish_time()));
            final StyleThreeHolder finalStyleThreeHolder = styleThreeHolder;
            styleThreeHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(finalStyleThreeHolder.deleteView, position);
                }
            });
            if (news.isClicked()) {
                styleThreeHolder.titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                styleThreeHolder.titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }

        } else if (itemViewType == 5) {
            if (convertView == null) {
                styleFourHolder = new StyleFourHolder();
                convertView = View.inflate(context, R.layout.readnewsstylefour_list_item, null);
                styleFourHolder.titleView = (TextView) convertView.findViewById(R.id.stylefour_tv_title);
                styleFourHolder.typeView = (TextView) convertView.findViewById(R.id.stylefour_tv_type);
                styleFourHolder.authorView = (TextView) convertView.findViewById(R.id.stylefour_tv_author);
                styleFourHolder.timeView = (TextView) convertView.findViewById(R.id.stylefour_tv_time);
                styleFourHolder.deleteView = (ImageView) convertView.findViewById(R.id.stylefour_iv_delete);
                styleFourHolder.imageView1 = (ImageView) convertView.findViewById(R.id.stylefour_iv_img1);
                styleFourHolder.imageView2 = (ImageView) convertView.findViewById(R.id.stylefour_iv_img2);
                styleFourHolder.imageView3 = (ImageView) convertView.findViewById(R.id.stylefour_iv_img3);
                convertView.setTag(styleFourHolder);
            } else {
                styleFourHolder = (StyleFourHolder) convertView.getTag();
            }
            // Reads thumbnail indexes 0, 1 and 2 unconditionally, so a style 5 article with fewer
            // than three thumbnails throws IndexOutOfBoundsException. Each image is requested 113
            // dp wide.
            ImageLoader.loadImage(context, news.getThumbnails().get(0).getUrl() + "&width=" + DensityUtil.dp2px(113), styleFourHolder.imageView1, R.drawable.icon_newslist_nodata, 0);
            ImageLoader.loadImage(context, news.getThumbnails().get(1).getUrl() + "&width=" + DensityUtil.dp2px(113), styleFourHolder.imageView2, R.drawable.icon_newslist_nodata, 0);
            ImageLoader.loadImage(context, news.getThumbnails().get(2).getUrl() + "&width=" + DensityUtil.dp2px(113), styleFourHolder.imageView3, R.drawable.icon_newslist_nodata, 0);
            styleFourHolder.titleView.setText(news.getTitle());
            if (news.getItem_type() == 0) {

            } else if (news.getItem_type() == 1) {
                styleFourHolder.typeView.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                styleFourHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 2) {
                styleFourHolder.typeView.setText("图片");
                styleFourHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                styleFourHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                styleFourHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 3) {
                styleFourHolder.typeView.setText("幽默");
                styleFourHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                styleFourHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                styleFourHolder.authorView.setLayoutParams(lp);
            } else if (news.getItem_type() == 4) {
                styleFourHolder.typeView.setText("图片新闻");
                styleFourHolder.typeView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                styleFourHolder.typeView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtil.dp2px(15), 0, 0, 0);
                styleFourHolder.authorView.setLayoutParams(lp);
            }

            styleFourHolder.authorView.setText(news.getSource_name());
            styleFourHolder.timeView.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis() - news.getPublish_time()));
            final StyleFourHolder finalStyleFourHolder = styleFourHolder;
            styleFourHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(finalStyleFourHolder.deleteView, position);
                }
            });
            if (news.isClicked()) {
                styleFourHolder.titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                styleFourHolder.titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }

        } else if (itemViewType == 6) {
            if (convertView == null) {
                adStyleOneHolder = new AdStyleOneHolder();
                convertView = View.inflate(context, R.layout.readnewsadvertisingstyleone_list_item, null);
                adStyleOneHolder.titleView = (TextView) convertView.findViewById(R.id.advertisingstyleone_tv_title);
                adStyleOneHolder.imageView = (ImageView) convertView.findViewById(R.id.advertisingstyleone_iv_img);
                adStyleOneHolder.deleteView = (ImageView) convertView.findViewById(R.id.advertisingstyleone_iv_delete);
                adStyleOneHolder.subheadView = (TextView) convertView.findViewById(R.id.advertisingstyleone_tv_subhead);
                adStyleOneHolder.downloadView = (TextView) convertView.findViewById(R.id.advertisingstyleone_tv_download);
                adStyleOneHolder.typeView = (TextView) convertView.findViewById(R.id.advertisingstyleone_tv_type);
                adStyleOneHolder.authorView = (TextView) convertView.findViewById(R.id.advertisingstyleone_tv_author);
                convertView.setTag(adStyleOneHolder);
            } else {
                adStyleOneHolder = (AdStyleOneHolder) convertView.getTag();
            }
            // getBottom_left_mark must be non-null for every item-type-8 row. Its text becomes the
            // label, and its color field styles the label's outline further down.
            adStyleOneHolder.typeView.setText(news.getBottom_left_mark().getMark());
            adStyleOneHolder.titleView.setText(news.getTitle());
            ImageLoader.loadImage(context, news.getThumbnails().get(0).getUrl() + "&width=" + DensityUtil.dp2px(113), adStyleOneHolder.imageView, R.drawable.icon_newslist_nodata, 0);
            // A non-null download URL switches the row to download mode: the delete icon is hidden
            // and the download button and subhead are shown. Without a URL the opposite three
            // visibilities are set, so a recycled row is fully reset in either direction.
            if (news.getApp_download() != null && news.getApp_download().getUrl() != null) {
                adStyleOneHolder.deleteView.setVisibility(View.GONE);
                adStyleOneHolder.downloadView.setVisibility(View.VISIBLE);
                adStyleOneHolder.subheadView.setVisibility(View.VISIBLE);
                adStyleOneHolder.downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh ApkDownloader is built on each tap and given the bean's download
                        // URL and source name. The bean is the one captured by this bind.
                        ApkDownloader apkDownloader = new ApkDownloader(context);
                        apkDownloader.downloadApk(news.getApp_download().getUrl(), news.getSource_name());
                    }
                });
            } else {
                adStyleOneHolder.deleteView.setVisibility(View.VISIBLE);
                adStyleOneHolder.downloadView.setVisibility(View.GONE);
                adStyleOneHolder.subheadView.setVisibility(View.GONE);
            }

            adStyleOneHolder.authorView.setText(news.getSource_name());
            final AdStyleOneHolder finalAdStyleOneHolder = adStyleOneHolder;
            adStyleOneHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(finalAdStyleOneHolder.deleteView, position);
                }
            });

            // Color.parseColor accepts '#' followed by 6 or 8 hex digits, so mark_color must come
            // without its own '#'. For example, 'ff6600' becomes '#ff6600'. Any other form throws
            // IllegalArgumentException during the bind.
            adStyleOneHolder.typeView.setTextColor(Color.parseColor("#" + news.getBottom_left_mark().getMark_color()));
            // A new GradientDrawable on each bind draws a 1 dp outline in the mark color over a
            // white fill with 6 dp corners. The padding then gives the label 10 dp on each side
            // and 1 dp above and below inside that outline.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(DensityUtil.dp2px(1), Color.parseColor("#" + news.getBottom_left_mark().getMark_color()));
            gradientDrawable.setColor(Color.parseColor("#ffffff"));
            gradientDrawable.setCornerRadius(DensityUtil.dp2px(6));
            adStyleOneHolder.typeView.setBackground(gradientDrawable);
            adStyleOneHolder.typeView.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(1), DensityUtil.dp2px(10), DensityUtil.dp2px(1));
            if (news.isClicked()) {
                adStyleOneHolder.titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                adStyleOneHolder.titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }
        } else if (itemViewType == 7) {
            if (convertView == null) {
                adStyleTwoHolder = new AdStyleTwoHolder();
                convertView = View.inflate(context, R.layout.readnewsadvertisingstyletwo_list_item, null);
                adStyleTwoHolder.titleView = (TextView) convertView.findViewById(R.id.advertisingstyletwo_tv_title);
                adStyleTwoHolder.imageView = (ImageView) convertView.findViewById(R.id.advertisingstyletwo_iv_img);
                adStyleTwoHolder.downloadLayout = (RelativeLayout) convertView.findViewById(R.id.advertisingstyletwo_rv_download);
                adStyleTwoHolder.deleteView = (ImageView) convertView.findViewById(R.id.advertisingstyletwo_iv_delete);
                adStyleTwoHolder.subheadView = (TextView) convertView.findViewById(R.id.advertisingstyletwo_tv_subhead);
                adStyleTwoHolder.downloadView = (TextView) convertView.findViewById(R.id.advertisingstyletwo_tv_download);
                adStyleTwoHolder.typeView = (TextView) convertView.findViewById(R.id.advertisingstyletwo_tv_type);
                adStyleTwoHolder.authorView = (TextView) convertView.findViewById(R.id.advertisingstyletwo_tv_author);
                convertView.setTag(adStyleTwoHolder);
            } else {
                adStyleTwoHolder = (AdStyleTwoHolder) convertView.getTag();
            }
            adStyleTwoHolder.typeView.setText(news.getBottom_left_mark().getMark());
            adStyleTwoHolder.titleView.setText(news.getTitle());
            // Uses the same screen-width sizing and Activity cast as style 3 article rows.
            ImageLoader.loadImage(context, news.getThumbnails().get(0).getUrl() + "&width=" + (NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30)), adStyleTwoHolder.imageView, 0, 0);
            // Unlike view type 6, this row also fills the subhead text from getSubhead and toggles
            // a whole download container. It never changes the delete icon's visibility.
            if (news.getApp_download() != null && news.getApp_download().getUrl() != null) {
                adStyleTwoHolder.downloadLayout.setVisibility(View.VISIBLE);
                adStyleTwoHolder.subheadView.setVisibility(View.VISIBLE);
                adStyleTwoHolder.subheadView.setText(news.getSubhead());
                adStyleTwoHolder.downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApkDownloader apkDownloader = new ApkDownloader(context);
                        apkDownloader.downloadApk(news.getApp_download().getUrl(), news.getSource_name());
                    }
                });
            } else {
                adStyleTwoHolder.downloadLayout.setVisibility(View.GONE);
                adStyleTwoHolder.subheadView.setVisibility(View.GONE);
            }

            adStyleTwoHolder.authorView.setText(news.getSource_name());
            final AdStyleTwoHolder finalAdStyleTwoHolder = adStyleTwoHolder;
            adStyleTwoHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(finalAdStyleTwoHolder.deleteView, position);
                }
            });

            adStyleTwoHolder.typeView.setTextColor(Color.parseColor("#" + news.getBottom_left_mark().getMark_color()));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(DensityUtil.dp2px(1), Color.parseColor("#" + news.getBottom_left_mark().getMark_color()));
            gradientDrawable.setColor(Color.parseColor("#ffffff"));
            gradientDrawable.setCornerRadius(DensityUtil.dp2px(6));
            adStyleTwoHolder.typeView.setBackground(gradientDrawable);
            adStyleTwoHolder.typeView.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(1), DensityUtil.dp2px(10), DensityUtil.dp2px(1));
            if (news.isClicked()) {
                adStyleTwoHolder.titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                adStyleTwoHolder.titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }
        } else if (itemViewType == 8) {
            if (convertView == null) {
                adStyleThreeHolder = new AdStyleThreeHolder();
                convertView = View.inflate(context, R.layout.readnewsadvertisingstylethree_list_item, null);
                adStyleThreeHolder.titleView = (TextView) convertView.findViewById(R.id.advertisingstylethree_tv_title);
                adStyleThreeHolder.imageView1 = (ImageView) convertView.findViewById(R.id.advertisingstylethree_iv_img1);
                adStyleThreeHolder.imageView2 = (ImageView) convertView.findViewById(R.id.advertisingstylethree_iv_img2);
                adStyleThreeHolder.imageView3 = (ImageView) convertView.findViewById(R.id.advertisingstylethree_iv_img3);
                adStyleThreeHolder.typeView = (TextView) convertView.findViewById(R.id.advertisingstylethree_tv_type);
                adStyleThreeHolder.authorView = (TextView) convertView.findViewById(R.id.advertisingstylethree_tv_author);
                adStyleThreeHolder.deleteView = (ImageView) convertView.findViewById(R.id.advertisingstylethree_iv_delete);
                convertView.setTag(adStyleThreeHolder);
            } else {
                adStyleThreeHolder = (AdStyleThreeHolder) convertView.getTag();
            }
            adStyleThreeHolder.typeView.setText(news.getBottom_left_mark().getMark());
            adStyleThreeHolder.titleView.setText(news.getTitle());
            // Like style 5 articles, this row reads thumbnails 0 to 2 unconditionally, so it needs
            // at least three. The delete icon is the only view given a click handler.
            ImageLoader.loadImage(context, news.getThumbnails().get(0).getUrl() + "&width=" + DensityUtil.dp2px(113), adStyleThreeHolder.imageView1, R.drawable.icon_newslist_nodata, 0);
            ImageLoader.loadImage(context, news.getThumbnails().get(1).getUrl() + "&width=" + DensityUtil.dp2px(113), adStyleThreeHolder.imageView2, R.drawable.icon_newslist_nodata, 0);
            ImageLoader.loadImage(context, news.getThumbnails().get(2).getUrl() + "&width=" + DensityUtil.dp2px(113), adStyleThreeHolder.imageView3, R.drawable.icon_newslist_nodata, 0);

            adStyleThreeHolder.authorView.setText(news.getSource_name());
            final AdStyleThreeHolder finalAdStyleThreeHolder = adStyleThreeHolder;
            adStyleThreeHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(finalAdStyleThreeHolder.deleteView, position);
                }
            });

            adStyleThreeHolder.typeView.setTextColor(Color.parseColor("#" + news.getBottom_left_mark().getMark_color()));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(DensityUtil.dp2px(1), Color.parseColor("#" + news.getBottom_left_mark().getMark_color()));
            gradientDrawable.setColor(Color.parseColor("#ffffff"));
            gradientDrawable.setCornerRadius(DensityUtil.dp2px(6));
            adStyleThreeHolder.typeView.setBackground(gradientDrawable);
            adStyleThreeHolder.typeView.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(1), DensityUtil.dp2px(10), DensityUtil.dp2px(1));
            if (news.isClicked()) {
                adStyleThreeHolder.titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                adStyleThreeHolder.titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }
        } else if (itemViewType == 9) {
            if (convertView == null) {
                adStyleFourHolder = new AdStyleFourHolder();
                convertView = View.inflate(context, R.layout.readnewsadvertisingstylefour_recycle_item, null);
                adStyleFourHolder.imageView = (ImageView) convertView.findViewById(R.id.advertisingstylefour_iv_img);
                adStyleFourHolder.deleteView = (ImageView) convertView.findViewById(R.id.advertisingstylefour_iv_delete);
                adStyleFourHolder.titleView = (TextView) convertView.findViewById(R.id.advertisingstylefour_tv_title);
                adStyleFourHolder.typeView = (TextView) convertView.findViewById(R.id.advertisingstylefour_tv_type);
                adStyleFourHolder.authorView = (TextView) convertView.findViewById(R.id.advertisingstylefour_tv_author);
                adStyleFourHolder.downloadView = (TextView) convertView.findViewById(R.id.advertisingstylefour_tv_download);
                convertView.setTag(adStyleFourHolder);
            } else {
                adStyleFourHolder = (AdStyleFourHolder) convertView.getTag();
            }

            adStyleFourHolder.typeView.setText(news.getBottom_left_mark().getMark());
            adStyleFourHolder.titleView.setText(news.getTitle());
            adStyleFourHolder.authorView.setText(news.getSource_name());
            adStyleFourHolder.typeView.setTextColor(Color.parseColor("#" + news.getBottom_left_mark().getMark_color()));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(DensityUtil.dp2px(1), Color.parseColor("#" + news.getBottom_left_mark().getMark_color()));
            gradientDrawable.setColor(Color.parseColor("#ffffff"));
            gradientDrawable.setCornerRadius(DensityUtil.dp2px(6));
            adStyleFourHolder.typeView.setBackground(gradientDrawable);
            adStyleFourHolder.typeView.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(1), DensityUtil.dp2px(10), DensityUtil.dp2px(1));
            if (news.isClicked()) {
                adStyleFourHolder.titleView.setTextColor(context.getResources().getColor(R.color.livehall_tab_text_unselected));
            } else {
                adStyleFourHolder.titleView.setTextColor(context.getResources().getColor(R.color.hall_tab_selece_textcolor));
            }

            // Here the download toggle runs after the text binding. The delete handler is attached
            // further down whether or not the icon is visible.
            if (news.getApp_download() != null && news.getApp_download().getUrl() != null) {
                adStyleFourHolder.downloadView.setVisibility(View.VISIBLE);
                adStyleFourHolder.downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApkDownloader apkDownloader = new ApkDownloader(context);
                        apkDownloader.downloadApk(news.getApp_download().getUrl(), news.getSource_name());
                    }
                });
                adStyleFourHolder.deleteView.setVisibility(View.GONE);
            } else {
                adStyleFourHolder.downloadView.setVisibility(View.GONE);
                adStyleFourHolder.deleteView.setVisibility(View.VISIBLE);
            }
            final AdStyleFourHolder finalAdStyleFourHolder = adStyleFourHolder;
            adStyleFourHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(finalAdStyleFourHolder.deleteView, position);
                }
            });
            // The image load comes last for this row kind and uses the same screen-width sizing
            // and Activity cast as style 3 rows.
            ImageLoader.loadImage(context, news.getThumbnails().get(0).getUrl() + "&width=" + (NineShowApplication.getScreenWidth((Activity) context) - DensityUtil.dp2px(30)), adStyleFourHolder.imageView, 0, 0);

        } else {
            if (convertView == null) {
                EmptyViewHolder emptyViewHolder = new EmptyViewHolder();
                convertView = View.inflate(context, R.layout.readnewsnodataempty_recycle_item, null);
                convertView.setTag(emptyViewHolder);
            } else {
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) convertView.getTag();
            }
        }
        return convertView;
    }

    /**
     * Replaces any earlier listener. Rows already on screen use the new one on their next tap,
     * because their handlers read the field at click time instead of capturing the listener.
     */
    public void setDeleteListener(OnItemMoreListener onItemMoreIdListener) {
        deleteListener = onItemMoreIdListener;
    }

    /**
     * Receives the tapped delete icon and the adapter position of its row. Every row kind fires
     * the same callback, so callers look up the article by position to see which kind was tapped.
     */
    public interface OnItemMoreListener {
        void onDeleteClick(ImageView view, int position);
    }

    /**
     * Holds the views of a style 0 row. The fields are filled once at inflation and read on every
     * later bind of that view.
     */
    static class NoStyleHolder {
        TextView titleView;
        TextView authorView;
        TextView timeView;
        TextView typeView;
        ImageView deleteView;
    }

    /**
     * Holds the views of a style 1 row. The duration container is hidden on every bind.
     */
    static class StyleOneHolder {
        TextView titleView;
        TextView authorView;
        TextView typeView;
        TextView timeView;
        ImageView imageView;
        ImageView deleteView;
        TextView durationView;
        LinearLayout durationLayout;
    }

    /**
     * Holds the views of a style 2 row, which uses the 130 dp thumbnail.
     */
    static class StyleTwoHolder {
        TextView typeView;
        TextView authorView;
        TextView timeView;
        TextView titleView;
        ImageView deleteView;
        ImageView imageView;
        TextView durationView;
        LinearLayout durationLayout;
    }

    /**
     * Holds the views of a style 3 row with its single screen-wide image.
     */
    static class StyleThreeHolder {
        TextView typeView;
        TextView authorView;
        TextView timeView;
        TextView titleView;
        ImageView deleteView;
        ImageView imageView;
    }

    /**
     * Holds the views of a style 5 row, one image view for each of the three required thumbnails.
     */
    static class StyleFourHolder {
        TextView titleView;
        TextView authorView;
        TextView timeView;
        TextView typeView;
        ImageView deleteView;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
    }

    static class PlaceholderHolder {

    }

    /**
     * Holds the views of view type 6. The subhead and download views are shown only when the bean
     * has a download URL, and the delete icon only when it has none.
     */
    static class AdStyleOneHolder {
        TextView titleView;
        TextView typeView;
        TextView authorView;
        TextView subheadView;
        ImageView imageView;
        ImageView deleteView;
        TextView downloadView;
    }

    /**
     * Holds the views of view type 7. downloadLayout is the container toggled by the presence of a
     * download URL, while the click handler sits on downloadView.
     */
    static class AdStyleTwoHolder {
        TextView typeView;
        TextView authorView;
        TextView titleView;
        TextView subheadView;
        ImageView imageView;
        ImageView deleteView;
        TextView downloadView;
        RelativeLayout downloadLayout;
    }

    /**
     * Holds the views of view type 8 with its three image views.
     */
    static class AdStyleThreeHolder {
        TextView titleView;
        TextView typeView;
        TextView subtitleView;
        TextView authorView;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        ImageView deleteView;
        TextView footerView;
    }

    /**
     * Holds the views of view type 9: one wide image plus a download button that trades places
     * with the delete icon.
     */
    static class AdStyleFourHolder {
        TextView titleView;
        TextView typeView;
        TextView authorView;
        ImageView imageView;
        ImageView deleteView;
        TextView downloadView;
    }

    /**
     * Tag for placeholder rows, carrying no views because nothing is bound into them.
     */
    static class EmptyViewHolder {

    }

    /**
     * Views of a row that shows a TTFeedAd. bindAdView and bindAdActions use titleView,
     * descriptionView, sourceView, iconView, actionButton and cancelButton without null checks,
     * while downloadButton may be null and is checked at every use. Instances also serve as keys
     * in downloadListeners.
     */
    private static class AdViewHolder {
        TextView titleView;
        TextView descriptionView;
        ImageView iconView;
        TextView sourceView;
        Button actionButton;
        Button downloadButton;
        Button cancelButton;
        FrameLayout mediaContainer;
    }

    /**
     * Returns convertView exactly as given, without reading parent or ad.
     */
    private View resolveItemView(View convertView, ViewGroup parent, @NonNull final TTFeedAd ad) {
        return convertView;
    }

    /**
     * Binds a TTFeedAd to a holder. It registers the views with the SDK, fills in the text and
     * icon, then sets the action, download and cancel buttons according to the ad's interaction
     * type. convertView must be a ViewGroup because it is cast for registerViewForInteraction.
     */
    private void bindAdView(View convertView, AdViewHolder holder, TTFeedAd ad) {
        // The whole row is registered as the creative area, and only the action button as the
        // click area passed to the SDK.
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(convertView);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(holder.actionButton);

        // All three interaction callbacks are empty, so the adapter itself reacts to no click or
        // impression.
        ad.registerViewForInteraction((ViewGroup) convertView, creativeViews, clickViews, new TTNativeAd.AdInteractionListener() {

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
            }
        });

        holder.titleView.setText(ad.getTitle());
        holder.descriptionView.setText(ad.getDescription());
        // Falls back to a fixed source label when the ad reports no source, so the source view
        // still gets text.
        holder.sourceView.setText(ad.getSource() == null ? "广告来源" : ad.getSource());
        // The icon is loaded with Glide only when the SDK returns a valid image. Otherwise the
        // icon view keeps whatever it already showed.
        final TTImage image = ad.getIcon();
        if (image != null && image.isValid()) {
            Glide.with(context).load(image.getImageUrl()).into(holder.iconView);
        }

        Button ttActionButton = holder.actionButton;
        final Button actionButton = ttActionButton;
        // Every case explicitly sets the visibility of the action button, the optional download
        // button and the cancel button. A holder rebound to an ad of another interaction type
        // therefore does not keep the previous ad's button layout.
        switch (ad.getInteractionType()) {
            // Case 4 is the only case that attaches download handling. It shows all three buttons
            // and binds both the status listener and the button handlers.
            case 4:
                // setActivityForDownloadApp is called only when the context is an Activity. With
                // any other context the call is skipped and the rest of the bind still runs.
                if (context instanceof Activity) {
                    ad.setActivityForDownloadApp((Activity) context);
                }
                actionButton.setVisibility(View.VISIBLE);
                if (holder.downloadButton != null) {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                }
                holder.cancelButton.setVisibility(View.VISIBLE);
                // The status listener sets the button texts and bindAdActions sets the click
                // handlers. The two do not depend on each other's results.
                bindAdDownload(actionButton, holder, ad);
                bindAdActions(holder, ad);
                break;

            // Case 5 gets a fixed action label and hides the download and cancel controls.
            case 5:
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("立即拨打");
                if (holder.downloadButton != null) {
                    holder.downloadButton.setVisibility(View.GONE);
                }
                holder.cancelButton.setVisibility(View.GONE);
                break;

            // Types 2 and 3 share one fixed action label and hide the download controls.
            case 2:
            case 3:
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("查看详情");
                if (holder.downloadButton != null) {
                    holder.downloadButton.setVisibility(View.GONE);
                }
                holder.cancelButton.setVisibility(View.GONE);
                break;

            // Any other interaction type hides all three buttons, so the row shows only its text
            // and icon.
            default:
                actionButton.setVisibility(View.GONE);
                if (holder.downloadButton != null) {
                    holder.downloadButton.setVisibility(View.GONE);
                }
                holder.cancelButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Connects the download and cancel buttons to the ad's DownloadStatusController. The
     * controller is fetched once here and captured by both handlers, and a null controller makes
     * both taps do nothing.
     */
    private void bindAdActions(AdViewHolder holder, TTFeedAd ad) {
        final DownloadStatusController controller = ad.getDownloadStatusController();

        final Button finalDownloadButton = holder.downloadButton;

        // downloadButton is optional in the holder, so its handler is attached only when the view
        // exists. cancelButton is dereferenced directly.
        if (finalDownloadButton != null) {
            finalDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controller != null) {
                        controller.changeDownloadStatus();
                    }
                }
            });
        }

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.cancelDownload();
                }
            }
        });
    }

    /**
     * Builds a listener that mirrors the SDK's download state into the action button and, when
     * present, the download button. It then attaches the listener to the ad and records it as the
     * holder's current listener. Every callback first checks isActive. If the holder is later
     * bound to another ad, callbacks still arriving for the earlier ad are dropped instead of
     * overwriting the new ad's buttons.
     */
    private void bindAdDownload(Button button, AdViewHolder holder, TTFeedAd ad) {
        /**
         * 一个Listener对应一个AdViewHolder
         */
        TTAppDownloadListener listener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (!isActive()) {
                    return;
                }
                // Idle state puts the same start label on both buttons.
                button.setText("开始下载");
                if (holder.downloadButton != null) {
                    holder.downloadButton.setText("开始下载");
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                // A non-positive total shows 0 percent instead of dividing by it. Otherwise,
                // multiplying by 100 before the long division keeps small fractions from
                // truncating to zero. For example, 1,536 of 4,096 bytes gives 153600 / 4096 = 37.
                if (totalBytes <= 0L) {
                    button.setText("下载中 percent: 0");
                } else {
                    button.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
                // The secondary button gets only the state word, without the percentage.
                if (holder.downloadButton != null) {
                    holder.downloadButton.setText("下载中");
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                // Same percentage rule as onDownloadActive, but with the paused label.
                if (totalBytes <= 0L) {
                    button.setText("下载暂停 percent: 0");
                } else {
                    button.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }

                if (holder.downloadButton != null) {
                    holder.downloadButton.setText("下载暂停");
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                // A failure puts a retry label on both buttons with no percentage.
                button.setText("重新下载");

                if (holder.downloadButton != null) {
                    holder.downloadButton.setText("重新下载");
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                // onInstalled sets the open label and onDownloadFinished sets the install label.
                // Whichever callback runs last decides what the buttons show.
                button.setText("点击打开");
                if (holder.downloadButton != null) {
                    holder.downloadButton.setText("点击打开");
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                button.setText("点击安装");
                if (holder.downloadButton != null) {
                    holder.downloadButton.setText("点击安装");
                }
            }

            /**
             * 不同create的listener发生了替换，光保留最后的listener
             */
            private boolean isActive() {
                // Compares by identity against the holder's entry in the map. Each put replaces
                // that entry, so only the newest listener for a holder passes, and any callback
                // arriving before the put below returns false.
                return downloadListeners.get(holder) == this;
            }
        };
        // The listener is attached to the ad before it is stored in the map, so callbacks reaching
        // it in between are skipped by isActive.
        ad.setDownloadListener(listener);

        // Replaces the holder's previous entry. The earlier listener stays attached to its own ad
        // but fails isActive from now on.
        downloadListeners.put(holder, listener);
    }

}
