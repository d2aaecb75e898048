package com.ixvavel.readnews.adapter.article;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.listener.ChannelListeners;
import com.ixvavel.readnews.listener.LifecycleCallback;
import com.ixvavel.readnews.listener.PositionCallback;
import com.ixvavel.readnews.net.bean.ChannelListBean;
import com.ixvavel.readnews.utils.MediaState;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import java.util.List;

/**
 * Grid adapter for two channel groups. The layout is: position 0 is the mine title, then mine
 * channels, then the other title at mineChannels.size() + 1, then other channels. For example,
 * with 6 mine channels the other title is at 7 and the first other channel at 8.
 */
public class ChannelEditAdapter extends RecyclerView.Adapter implements PositionCallback {

    public static final int TYPE_MINE_TITLE = 0;
    public static final int TYPE_MINE_CHANNEL = 1;
    public static final int TYPE_OTHER_TITLE = 2;
    public static final int TYPE_OTHER_CHANNEL = 3;

    //我的频道/其他频道在列表中的位置偏移
    private static final int MINE_CHANNEL_OFFSET = 1;
    /**
     * The other title plus the mine title together shift other channels by two positions.
     */
    private static final int OTHER_CHANNEL_OFFSET = 2;

    private static final long ANIMATION_DURATION = 360;
    /**
     * In edit mode, a move starting within this many milliseconds of the press does not start a
     * drag.
     */
    private static final long DRAG_DELAY_MS = 100; //按下后多长时间可以拖动

    private Context context;
    /**
     * Handler created on the thread that builds the adapter; delayed moves post to it.
     */
    private Handler handler = new Handler();
    private LayoutInflater inflater;
    private ItemTouchHelper itemTouchHelper;
    private boolean editMode;

    private List<ChannelListBean.DataBean.ChannelBean> mineChannels;
    private List<ChannelListBean.DataBean.ChannelBean> otherChannels;
    private long touchDownTime;

    private OnItemClickListener onItemClickListener;
    private ChannelsChangedListener channelsChangedListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ChannelEditAdapter(Context context, ItemTouchHelper itemTouchHelper, List<ChannelListBean.DataBean.ChannelBean> mineChannels, List<ChannelListBean.DataBean.ChannelBean> otherChannels) {
        inflater = LayoutInflater.from(context);
        this.itemTouchHelper = itemTouchHelper;
        this.mineChannels = mineChannels;
        this.otherChannels = otherChannels;
        this.context = context;
    }

    /**
     * Positions map to view types by range, so mineChannels must be updated before any notify call
     * that shifts these ranges.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MINE_TITLE;
        } else if (position == mineChannels.size() + 1) {
            return TYPE_OTHER_TITLE;
        } else if (position > 0 && position < mineChannels.size() + 1) {
            return TYPE_MINE_CHANNEL;
        }

        return TYPE_OTHER_CHANNEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_MINE_TITLE:
                View mineTitleView = inflater.inflate(R.layout.editchanneltitle_recycle_item, parent, false);
                final TitleHolder mineTitleHolder = new TitleHolder(mineTitleView);
                mineTitleHolder.editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editMode) {
                            // parent is cast to RecyclerView, so this adapter must only be
                            // attached to a RecyclerView.
                            enterEditMode((RecyclerView) parent);
                            mineTitleHolder.editText.setText("完成");
                        } else {
                            exitEditMode((RecyclerView) parent);
                            mineTitleHolder.editText.setText("编辑");
                        }
                    }
                });
                holder = mineTitleHolder;
                break;
            case TYPE_MINE_CHANNEL:
                View mineChannelView = inflater.inflate(R.layout.editchannel_recycle_item, parent, false);
                final ChannelHolder mineChannelHolder = new ChannelHolder(mineChannelView);
                mineChannelHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        final int position = mineChannelHolder.getAdapterPosition();
                        if (editMode) {
                            int left;
                            int top;
                            RecyclerView recyclerView = (RecyclerView) parent;
                            // Looks up the view at the first other-channel slot; it is null or
                            // detached if off screen, and indexOfChild then returns -1.
                            View header = recyclerView.getLayoutManager().findViewByPosition(mineChannels.size() + 2);
                            View currentView = recyclerView.getLayoutManager().findViewByPosition(position);
                            if (recyclerView.indexOfChild(header) >= 0) {
                                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                                int spanCount = gridLayoutManager.getSpanCount();
                                // If removing one channel empties the last row of mine channels
                                // (for example 9 channels with 4 spans: 8 % 4 == 0), the fly
                                // target is the other-title slot, because the grid will shift up a
                                // row.
                                if ((mineChannels.size() - 1) % spanCount == 0) {
                                    View coverView = recyclerView.getLayoutManager().findViewByPosition(mineChannels.size() + 1);
                                    left = coverView.getLeft();
                                    top = coverView.getTop();
                                } else {
                                    left = header.getLeft();
                                    top = header.getTop();
                                }
                                // The data move happens before the fly animation, which works from
                                // a snapshot of currentView.
                                moveMineToOther(mineChannelHolder);
                                flyItemTo(recyclerView, currentView, left, top);
                            } else {
                                // Without a visible target slot, the item is moved with no fly
                                // animation.
                                moveMineToOther(mineChannelHolder);
                            }
                        }
                    }

                });
                mineChannelHolder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = mineChannelHolder.getAdapterPosition();
                        if (editMode) {
                            int left;
                            int top;
                            RecyclerView recyclerView = (RecyclerView) parent;
                            View header = recyclerView.getLayoutManager().findViewByPosition(mineChannels.size() + 2);
                            View currentView = recyclerView.getLayoutManager().findViewByPosition(position);
                            if (recyclerView.indexOfChild(header) >= 0) {
                                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                                int spanCount = gridLayoutManager.getSpanCount();
                                if ((mineChannels.size() - 1) % spanCount == 0) {
                                    View coverView = recyclerView.getLayoutManager().findViewByPosition(mineChannels.size() + 2 - 1);
                                    left = coverView.getLeft();
                                    top = coverView.getTop();
                                } else {
                                    left = header.getLeft();
                                    top = header.getTop();
                                }
                                moveMineToOther(mineChannelHolder);
                                flyItemTo(recyclerView, currentView, left, top);
                            } else {
                                moveMineToOther(mineChannelHolder);
                            }
                        } else {
                            // Outside edit mode the click reports the index within mineChannels,
                            // which is the adapter position minus the title row.
                            onItemClickListener.onItemClick(view, position - 1);
                        }
                    }

                });
                mineChannelHolder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!editMode) {
                            RecyclerView recyclerView = (RecyclerView) parent;
                            enterEditMode(recyclerView);
                            View header = recyclerView.getChildAt(0);
                            // The title text is changed only when the first child on screen is the
                            // title view at position 0.
                            if (header == recyclerView.getLayoutManager().findViewByPosition(0)) {
                                TextView editText = (TextView) header.findViewById(R.id.editchannle_tvEdit);
                                editText.setText("完成");
                            }
                        }
                        // A long press always starts a drag, even if edit mode was already on.
                        itemTouchHelper.startDrag(mineChannelHolder);
                        return true;
                    }

                });
                mineChannelHolder.nameText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (editMode) {
                            switch (MotionEventCompat.getActionMasked(event)) {
                                case MotionEvent.ACTION_DOWN:
                                    touchDownTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // Holding the press past DRAG_DELAY_MS before moving starts a
                                    // drag; a quick swipe does not.
                                    if (System.currentTimeMillis() - touchDownTime > DRAG_DELAY_MS) {
                                        itemTouchHelper.startDrag(mineChannelHolder);
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    touchDownTime = 0;
                                    break;
                            }
                        }
                        // Returning false lets click and long-click handling still run on this
                        // view.
                        return false;
                    }

                });
                holder = mineChannelHolder;
                break;
            case TYPE_OTHER_TITLE:
                View otherTitleView = inflater.inflate(R.layout.othereditchanneltitle_recycle_item, parent, false);
                holder = new RecyclerView.ViewHolder(otherTitleView) {
                };

                break;
            case TYPE_OTHER_CHANNEL:
                View otherChannelView = inflater.inflate(R.layout.item_othereditchannel, parent, false);
                final OtherChannelHolder otherChannelHolder = new OtherChannelHolder(otherChannelView);
                otherChannelHolder.nameText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecyclerView recyclerView = (RecyclerView) parent;
                        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                        int position = otherChannelHolder.getAdapterPosition();
                        final View currentView = lm.findViewByPosition(position);
                        // This is the last mine channel, which is where the new channel will land
                        // next to.
                        View header = lm.findViewByPosition(mineChannels.size() - 1 + 1);
                        if (recyclerView.indexOfChild(header) >= 0) {
                            //根据header获取位置
                            int left = header.getLeft();
                            int top = header.getTop();
                            //根据下一个位置获取位置
                            int nextPosition = mineChannels.size() - 1 + 2;
                            GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
                            int spanCount = gridLayoutManager.getSpanCount();
                            // The column is the new slot's index within mine channels, modulo the
                            // span count. For example, with 8 channels and 4 spans the new one is
                            // at column 0 and starts a new row.
                            int column = (nextPosition - 1) % spanCount;
                            int targetLeft;
                            if (column == 0) {
                                //新加入的频道将位于新一行的首位
                                View nextView = lm.findViewByPosition(nextPosition);
                                targetLeft = nextView.getLeft();
                                top = nextView.getTop();
                            } else {
                                // When not starting a new row, the target is one cell-width to the
                                // right of the last mine channel.
                                targetLeft = header.getWidth() + left;
                                if (gridLayoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                                    if ((getItemCount() - 1 - mineChannels.size() - 2) % spanCount == 0) {
                                        if (gridLayoutManager.findFirstVisibleItemPosition() == 0) {
                                            if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                                                top += -recyclerView.getChildAt(0).getTop() - recyclerView.getPaddingTop();
                                            }
                                        } else {
                                            top += header.getHeight();
                                        }
                                    }
                                } else {
                                    System.out.println("current--No");
                                }
                            }
                            // When the tapped item is the last visible one and not first in its
                            // row, the notify is delayed until the fly animation ends.
                            if (position == gridLayoutManager.findLastVisibleItemPosition() && (position - mineChannels.size() - 2) % spanCount != 0 && column != 0) {
                                moveOtherToMineDelayed(otherChannelHolder);
                            } else {
                                moveOtherToMineAnimated(otherChannelHolder);
                            }
                            flyItemTo(recyclerView, currentView, targetLeft, top);
                        } else {
                            moveOtherToMineAnimated(otherChannelHolder);
                        }
                    }

                });
                holder = otherChannelHolder;
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChannelHolder) {
            ChannelHolder mineHolder = (ChannelHolder) holder;
            // Mine channels sit one position after the mine title.
            mineHolder.nameText.setText(mineChannels.get(position - 1).getName());
            // Clicked channels are recolored, but the color is never reset here, so a recycled
            // holder can keep the highlight.
            if (mineChannels.get(position - 1).isCilcked()) {
                mineHolder.nameText.setTextColor(context.getResources().getColor(R.color.newslogin_getverificationcode_ago));
            }
            if (editMode) {
                mineHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                mineHolder.deleteIcon.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof OtherChannelHolder) {
            OtherChannelHolder otherHolder = (OtherChannelHolder) holder;
            // Other channels are offset by the two title rows.
            otherHolder.nameText.setText(otherChannels.get(position - mineChannels.size() - 2).getName());
        } else if (holder instanceof TitleHolder) {    //我的频道标题
            TitleHolder titleHolder = (TitleHolder) holder;
            if (editMode) {
                titleHolder.editText.setText("完成");
            } else {
                titleHolder.editText.setText("编辑");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The two extra positions are the two title rows.
        return mineChannels.size() + otherChannels.size() + 2;
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        private TextView editText;

        public TitleHolder(View itemView) {
            super(itemView);
            this.editText = (TextView) itemView.findViewById(R.id.editchannle_tvEdit);
        }

    }

    class OtherChannelHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView deleteIcon;

        public OtherChannelHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.editchannle_tvChannel);
            this.deleteIcon = (ImageView) itemView.findViewById(R.id.other_editchannle_ivDelete);
        }
    }

    /**
     * The LifecycleCallback methods are empty, so the drag helper's start and finish calls have no
     * effect here.
     */
    class ChannelHolder extends RecyclerView.ViewHolder implements LifecycleCallback {
        private TextView nameText;
        private ImageView deleteIcon;

        public ChannelHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.editchannle_tvChannel);
            this.deleteIcon = (ImageView) itemView.findViewById(R.id.editchannle_ivDelete);
        }


        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

    }

    private void flyItemTo(final RecyclerView recyclerView, View currentView, float tranX, float tranY) {
        final ViewGroup parent = (ViewGroup) recyclerView.getParent();
        final ImageView dragImage = createDragImage(parent, recyclerView, currentView);
        // The offsets are relative to the item's current left and top within the RecyclerView.
        final Animation translateAnimation = createTranslateAnimation(tranX - currentView.getLeft(), tranY - currentView.getTop());
        // The real item is hidden while its snapshot flies, and shown again in onAnimationEnd if
        // still hidden.
        currentView.setVisibility(View.INVISIBLE);
        dragImage.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(dragImage);
                if (currentView.getVisibility() == View.INVISIBLE) {
                    currentView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Moves a mine channel to the front of the other channels and notifies listeners.
     */
    private void moveMineToOther(ChannelHolder holder) {
        final int from = holder.getAdapterPosition();
        final int to = from - 1;
        if (to > mineChannels.size() - 1) {
            return;
        }
        // Removal is refused when exactly 5 remain, which keeps the mine list at 5 or more.
        if (mineChannels.size() == 5) {
            ToastUtil.show(context, "至少保留5个频道");
            return;
        }
        ChannelListBean.DataBean.ChannelBean channelBean = mineChannels.get(to);
        channelBean.setCilcked(false);
        mineChannels.get(to).setCilcked(false);
        mineChannels.remove(to);
        otherChannels.add(0, channelBean);
        ChannelListeners.getInstance().notifyChannelChanged(2, channelBean, 1, null);
        // The target equals the first other-channel slot once the mine list has shrunk by one.
        notifyItemMoved(from, mineChannels.size() + 2);
    }

    private void moveOtherToMineAnimated(OtherChannelHolder holder) {
        final int position = moveOtherToMine(holder);
        if (position == -1) {
            return;
        }
        // The target is the new last mine slot: after the add, size() equals that position.
        notifyItemMoved(position, mineChannels.size() - 1 + 1);
    }

    private void moveOtherToMineDelayed(OtherChannelHolder holder) {
        final int position = moveOtherToMine(holder);
        if (position == -1) {
            return;
        }
        // The notify waits for ANIMATION_DURATION so the fly animation ends before the grid
        // relayout.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                notifyItemMoved(position, mineChannels.size() - 1 + 1);
            }
        }, ANIMATION_DURATION);
    }

    /**
     * Appends the tapped other channel to mine and returns its old adapter position, or -1 if that
     * position is outside the other range.
     */
    private int moveOtherToMine(OtherChannelHolder holder) {
        final int from = holder.getAdapterPosition();
        final int to = from - mineChannels.size() - 2;
        if (to > otherChannels.size() - 1 || to < 0) {
            return -1;
        }
        ChannelListBean.DataBean.ChannelBean channelBean = otherChannels.get(to);
        otherChannels.remove(to);
        mineChannels.add(channelBean);
        ChannelListeners mChannelListeners = ChannelListeners.getInstance();
        mChannelListeners.notifyChannelChanged(1, channelBean, 1, null);
        return from;
    }

    private ImageView createDragImage(ViewGroup parent, RecyclerView rv, View itemView) {
        itemView.destroyDrawingCache();
        itemView.setDrawingCacheEnabled(true);
        ImageView imageView = new ImageView(rv.getContext());
        // The bitmap is copied before the drawing cache is disabled, which would release the
        // cached one.
        Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
        imageView.setImageBitmap(bm);
        itemView.setDrawingCacheEnabled(false);
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        int[] loc = new int[2];
        rv.getLocationOnScreen(loc);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight());
        // The vertical margin is relative to the RecyclerView's top on screen; the horizontal one
        // uses the raw screen X.
        lp.setMargins(location[0], location[1] - loc[1], 0, 0);
        parent.addView(imageView, lp);
        return imageView;
    }

    /**
     * Callback for drag reordering. from and to are adapter positions inside the mine range, so
     * the list indices are one lower.
     */
    @Override
    public void onPositionChanged(int from, int to) {
        ChannelListBean.DataBean.ChannelBean bean = mineChannels.get(from - 1);
        mineChannels.remove(from - 1);
        mineChannels.add(to - 1, bean);
        notifyItemMoved(from, to);
        // channelsChangedListener must be set before any drag, or this call throws a
        // NullPointerException.
        channelsChangedListener.onChannelsChanged(mineChannels);

        MediaState.mediaHeight = from - 1;
        MediaState.mediaRotation = to - 1;
        ChannelListeners.getInstance().notifyChannelChanged(1, null, 4, null);
    }

    private void enterEditMode(RecyclerView parent) {
        editMode = true;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView deleteIcon = (ImageView) parent.getChildAt(i).findViewById(R.id.editchannle_ivDelete);
            if (deleteIcon != null) {
                deleteIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void exitEditMode(RecyclerView parent) {
        editMode = false;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView deleteIcon = (ImageView) parent.getChildAt(i).findViewById(R.id.editchannle_ivDelete);
            if (deleteIcon != null) {
                // Exit hides the icons with GONE, while onBindViewHolder uses INVISIBLE, so
                // recycled rows lay out differently.
                deleteIcon.setVisibility(View.GONE);
            }
        }

    }

    private TranslateAnimation createTranslateAnimation(float tranX, float tranY) {
        TranslateAnimation left2RightTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.ABSOLUTE, tranX, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, tranY);
        left2RightTranslateAnimation.setDuration(ANIMATION_DURATION);
        // The snapshot keeps its end position until onAnimationEnd removes it.
        left2RightTranslateAnimation.setFillAfter(true);
        return left2RightTranslateAnimation;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public List<ChannelListBean.DataBean.ChannelBean> getMineChannels() {
        return mineChannels;
    }

    public interface ChannelsChangedListener {
        void onChannelsChanged(List<ChannelListBean.DataBean.ChannelBean> channels);
    }

    public void setChannelsChangedListener(ChannelsChangedListener listener) {
        this.channelsChangedListener = listener;
    }

}
