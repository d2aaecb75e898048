package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnScrollXYListener;

/**
 * A frame around one content view (usually a ListView, GridView or RecyclerView) that adds
 * pull-to-refresh and load-more.
 * <p>
 * Pull to refresh: dragging down while the content is at its top moves the content down; released
 * past {@link #getPullThreshold()} it starts a refresh ({@link PtrDefaultHandler#onRefreshBegin}),
 * which lasts until {@link #refreshComplete()}.
 * <p>
 * Load more: when load-more is enabled and more data exists, the {@link LoadMoreHandler} is called
 * once the list inside the content shows its last item, either because that item has just come
 * into view or because the user scrolls while it is in view. It is not called again until
 * {@link #loadMoreComplete(boolean)}. Subclasses may also let a drag up at the bottom start it.
 * <p>
 * The first child that is not a header or footer is the content. A drag becomes a pull only after
 * it has moved past the touch slop, so taps and sideways moves still reach the content.
 */
public class PtrFrameLayout extends FrameLayout {

    /** Callback for load-more. */
    public interface LoadMoreHandler {
        void loadMore();
    }

    /**
     * Every pull starts and ends in STATUS_IDLE. Subclasses receive these values through
     * onStatusChanged.
     */
    protected static final int STATUS_IDLE = 0;
    protected static final int STATUS_PULL_DOWN = 1;
    protected static final int STATUS_RELEASE_TO_REFRESH = 2;
    protected static final int STATUS_REFRESHING = 3;
    protected static final int STATUS_PULL_UP = 4;
    protected static final int STATUS_RELEASE_TO_LOAD = 5;
    protected static final int STATUS_LOADING = 6;

    /** Height of the pull, in dp, past which a release refreshes (or loads). */
    private static final int PULL_THRESHOLD_DP = 60;
    /** The content moves by the finger's distance divided by this. */
    private static final float RESISTANCE = 2f;
    private static final int ANIMATION_MS = 200;

    private final int touchSlop;
    private final int pullThreshold;

    private View content;
    /** The list inside the content: the content itself or its first AbsListView/RecyclerView. */
    private View scrollView;

    private PtrDefaultHandler ptrHandler;
    private LoadMoreHandler loadMoreHandler;
    private OnScrollXYListener onScrollXYListener;

    private boolean pullToRefresh = true;
    private boolean pullUpToLoadMore;
    private boolean loadMoreEnable;
    /**
     * This stays true until loadMoreComplete(false). While it is false, neither scrolling nor a
     * pull up starts a load.
     */
    private boolean hasMore = true;
    private boolean refreshing;
    private boolean autoRefreshing;
    private boolean loadingMore;
    private boolean disableWhenHorizontalMove;

    private int status = STATUS_IDLE;
    /** How far the content is moved: down when positive, up when negative. */
    private float offset;
    /**
     * Only one animation runs at a time. A new animation or the start of a drag cancels it.
     */
    private ValueAnimator animator;

    private float downX;
    private float downY;
    /**
     * The finger Y last applied to the offset. It is reset when a drag starts, so the slop already
     * travelled is not applied.
     */
    private float lastY;
    private boolean dragging;
    /**
     * The direction is fixed when the drag starts and holds for the whole gesture.
     */
    private boolean pullingDown;
    private boolean horizontalMove;

    /** Whether the list showed its last item at the last check. */
    private boolean lastItemShown;
    /**
     * The state is kept here because onScroll is not given it.
     */
    private int listScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    private final AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The state is stored before checkLoadMore, so later onScroll calls see the same
            // state.
            listScrollState = scrollState;
            if (onScrollXYListener != null) {
                onScrollXYListener.onScrollStateChanged(view, scrollState);
            }
            notifyScrollXY(view);
            // Any state other than idle (touch scroll or fling) counts as the user scrolling.
            checkLoadMore(isLastItemVisible(view, view.getFirstVisiblePosition(), view.getChildCount(),
                    view.getCount()), scrollState != SCROLL_STATE_IDLE);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            notifyScrollXY(view);
            checkLoadMore(isLastItemVisible(view, firstVisibleItem, visibleItemCount, totalItemCount),
                    listScrollState != SCROLL_STATE_IDLE);
        }
    };

    private final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any state other than idle counts as the user scrolling.
            checkLoadMore(isLastItemVisible(recyclerView), newState != RecyclerView.SCROLL_STATE_IDLE);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            checkLoadMore(isLastItemVisible(recyclerView),
                    recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The threshold is rounded to the nearest pixel. At density 3, 60 dp is 180 px; at density
        // 1.5 it is 90 px.
        pullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        ptrHandler = handler;
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    /**
     * Receives the list's scroll events. This also makes the layout the list's scroll listener
     * again, in case the screen replaced it.
     */
    public void setOnScrollXYListener(OnScrollXYListener listener) {
        onScrollXYListener = listener;
        // A listener set on the list directly would replace the layout's own listener and stop the
        // load-more checks.
        listenToList();
    }

    /** Whether a pull down refreshes; true by default. autoRefresh() works either way. */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    /**
     * Turns load-more on or off; off by default. Turning it on also makes the layout the list's
     * scroll listener again, in case the screen replaced it. Whether more data exists is kept: only
     * loadMoreComplete sets it.
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable) {
            listenToList();
        }
    }

    /** When true, a gesture that moves sideways first never becomes a pull. */
    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    /** Starts a refresh as if the user had pulled down, unless one is running. */
    public void autoRefresh() {
        // This is also skipped without a handler, because startRefresh calls the handler.
        if (refreshing || ptrHandler == null) {
            return;
        }
        startRefresh(true);
    }

    /** Whether a refresh started by autoRefresh() is running. */
    public boolean isAutoRefresh() {
        return autoRefreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Ends the refresh and moves the content back. */
    public void refreshComplete() {
        // Calling this twice, or with no refresh running, does nothing.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        autoRefreshing = false;
        if (status == STATUS_REFRESHING) {
            setStatus(STATUS_IDLE);
        }
        // A drag in progress keeps the content where the finger holds it, and the release then
        // settles it.
        if (offset > 0 && !dragging) {
            animateOffsetTo(0);
        }
    }

    /**
     * Ends the load-more, if one is running, and sets whether more data exists; load-more is not
     * called again while it doesn't.
     */
    public void loadMoreComplete(boolean hasMore) {
        // hasMore is set even when no load is running, so loadMoreComplete(true) re-enables
        // loading after setNoMoreData().
        this.hasMore = hasMore;
        loadingMore = false;
        if (status == STATUS_LOADING) {
            setStatus(STATUS_IDLE);
        }
        // Only content moved up (a pull-up load) is moved back here. A refresh's downward offset
        // is left to refreshComplete().
        if (offset < 0 && !dragging) {
            animateOffsetTo(0);
        }
    }

    /** The same as loadMoreComplete(false). */
    public void setNoMoreData() {
        loadMoreComplete(false);
    }

    /** Lets a drag up, while the content is at its bottom, start a load-more when released. */
    protected void setPullUpToLoadMore(boolean pullUpToLoadMore) {
        this.pullUpToLoadMore = pullUpToLoadMore;
    }

    /** The pull distance in pixels past which a release refreshes or loads. */
    protected int getPullThreshold() {
        return pullThreshold;
    }

    protected View getContentView() {
        return content;
    }

    /** Whether a pull down may start now, if refreshing is possible at all. Asks the handler. */
    protected boolean canPullDown() {
        // ptrHandler must be non-null here; canStartPullDown checks that first.
        return ptrHandler.checkCanDoRefresh(this, scrollView != null ? scrollView : content);
    }

    /** Whether a pull up may start now, if loading is possible at all: at the content's bottom. */
    protected boolean canPullUp() {
        // canScrollVertically(1) is false once the view can scroll no further down.
        return !(scrollView != null ? scrollView : content).canScrollVertically(1);
    }

    /** Called when the pull status changes, for subclasses that show it. */
    protected void onStatusChanged(int status) {
    }

    /** Called when the content moves, for subclasses whose header or footer moves with it. */
    protected void onOffsetChanged(float offset) {
    }

    /** Adds a header or footer: a child that is not taken as the content. */
    protected void addIndicatorView(View view, FrameLayout.LayoutParams params) {
        // This calls super.addView, not this class's addView, so the view is never taken as the
        // content. An index of -1 appends it.
        super.addView(view, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the first child added through addView becomes the content, and later children are
        // left alone.
        if (content == null) {
            content = child;
            scrollView = findList(child);
            // A RecyclerView allows several scroll listeners, so adding this one does not replace
            // a screen's listener.
            if (scrollView instanceof RecyclerView) {
                ((RecyclerView) scrollView).addOnScrollListener(recyclerScrollListener);
            }
            listenToList();
        }
    }

    private static View findList(View view) {
        // The search is depth-first, and the first list found in child order is used.
        if (view instanceof AbsListView || view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** An AbsListView has one scroll listener; this sets it to the layout's. */
    private void listenToList() {
        // setOnScrollListener replaces any listener a screen set. Screens get scroll events
        // through setOnScrollXYListener instead.
        if (scrollView instanceof AbsListView) {
            ((AbsListView) scrollView).setOnScrollListener(listScrollListener);
        }
    }

    private void notifyScrollXY(AbsListView view) {
        if (onScrollXYListener == null) {
            return;
        }
        View first = view.getChildAt(0);
        // This estimate assumes every row is as tall as the first visible one. For example,
        // position 5, height 100 and top -30 give 530.
        int scrollY = first == null ? 0 : view.getFirstVisiblePosition() * first.getHeight() - first.getTop();
        onScrollXYListener.onScorllXY(view, view.getScrollX(), scrollY, listScrollState);
    }

    /** Whether the last data row (headers and footers aside) is in view. */
    private static boolean isLastItemVisible(AbsListView view, int first, int visible, int total) {
        int rows = total;
        if (view instanceof ListView) {
            // Headers and footers count in total. If nothing is left once they are removed, the
            // last item is not taken as shown.
            rows -= ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount();
        }
        // For example, first 10, visible 5 and total 15 give 10 + 5 >= 15, so the last item is in
        // view.
        return rows > 0 && visible > 0 && first + visible >= total;
    }

    private static boolean isLastItemVisible(RecyclerView view) {
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        if (manager == null || manager.getItemCount() == 0) {
            return false;
        }
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            last = -1;
            // Each span reports its own last visible item, and the largest is the list's last
            // visible position.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        } else {
            // Any other layout manager counts as at its end when it can scroll no further down.
            return !view.canScrollVertically(1);
        }
        return last == manager.getItemCount() - 1;
    }

    /**
     * Starts a load-more when the last item has just come into view, or is in view while the user
     * scrolls. A last item that stays in view after a load (an empty page) starts no new one by
     * itself, so an empty page cannot start an endless chain of loads.
     */
    private void checkLoadMore(boolean lastShown, boolean userScrolling) {
        if (lastShown && (!lastItemShown || userScrolling) && !startLoadMore()) {
            // Not started now (disabled, busy or no more data): a later check may still start it.
            return;
        }
        // This is reached only when a load started or none was due. A refused start leaves
        // lastItemShown unchanged, so the next check judges the item the same way.
        lastItemShown = lastShown;
    }

    private boolean startLoadMore() {
        // A load never starts during a refresh, and at most one load runs at a time.
        if (!loadMoreEnable || !hasMore || loadingMore || refreshing || loadMoreHandler == null) {
            return false;
        }
        // This is set before the handler runs, so a check triggered from inside loadMore() starts
        // no second load.
        loadingMore = true;
        setStatus(STATUS_LOADING);
        loadMoreHandler.loadMore();
        return true;
    }

    private void startRefresh(boolean auto) {
        // The flags and status are set before the handler runs, so a refreshComplete() called
        // inside onRefreshBegin ends this refresh.
        refreshing = true;
        autoRefreshing = auto;
        setStatus(STATUS_REFRESHING);
        // The content is held one threshold down, with the header fully shown, until
        // refreshComplete().
        animateOffsetTo(pullThreshold);
        ptrHandler.onRefreshBegin(this);
    }

    private boolean canStartPullDown() {
        // No pull down may start during a refresh or a load-more.
        return pullToRefresh && ptrHandler != null && !refreshing && !loadingMore && content != null
                && canPullDown();
    }

    private boolean canStartPullUp() {
        // A pull up may start only when a load could actually start on release.
        return pullUpToLoadMore && loadMoreEnable && hasMore && loadMoreHandler != null && !refreshing
                && !loadingMore && content != null && canPullUp();
    }

    /** Follows a gesture until it becomes a pull; returns whether it is one. */
    private boolean trackGesture(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                horizontalMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || horizontalMove) {
                    break;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A gesture that moves sideways past the slop, and more sideways than vertically,
                // is left to the content until the next down.
                if (disableWhenHorizontalMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    horizontalMove = true;
                } else if (Math.abs(dy) > touchSlop && (dy > 0 ? canStartPullDown() : canStartPullUp())) {
                    dragging = true;
                    pullingDown = dy > 0;
                    // lastY restarts here, so the slop already travelled does not move the
                    // content.
                    lastY = ev.getY();
                    if (animator != null) {
                        // A running animation would otherwise fight the finger for the offset.
                        animator.cancel();
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Up or cancel with no drag in progress ends the gesture, and the content keeps it.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            return false;
        }
        // Returning true takes the rest of the gesture from the content, and onTouchEvent then
        // receives the moves.
        return trackGesture(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                trackGesture(ev);
                // Taking the down keeps move events coming when no child took it, so an empty area
                // can still be pulled.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (trackGesture(ev)) {
                    float y = ev.getY();
                    // RESISTANCE halves the movement: a finger move of 100 px moves the content 50
                    // px.
                    moveBy((y - lastY) / RESISTANCE);
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the content with the finger; a pull down never turns into a pull up, and back. */
    private void moveBy(float delta) {
        float next = offset + delta;
        // Clamped at 0, so moving the finger back past its start stops the content there instead
        // of reversing the pull.
        next = pullingDown ? Math.max(0, next) : Math.min(0, next);
        setOffset(next);
        // At density 3 the threshold is 180 px of offset, which takes 360 px of finger travel.
        boolean past = Math.abs(next) >= pullThreshold;
        if (pullingDown) {
            setStatus(past ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_DOWN);
        } else {
            setStatus(past ? STATUS_RELEASE_TO_LOAD : STATUS_PULL_UP);
        }
    }

    private void release() {
        if (pullingDown && offset >= pullThreshold) {
            startRefresh(false);
        } else if (!pullingDown && -offset >= pullThreshold && startLoadMore()) {
            // The content is held one threshold up, with the footer fully shown, until
            // loadMoreComplete().
            animateOffsetTo(-pullThreshold);
        } else {
            setStatus(STATUS_IDLE);
            animateOffsetTo(0);
        }
    }

    private void setStatus(int status) {
        // onStatusChanged fires only when the status changes, not on every move.
        if (this.status != status) {
            this.status = status;
            onStatusChanged(status);
        }
    }

    private void setOffset(float offset) {
        this.offset = offset;
        if (content != null) {
            // Only the content is moved; indicators follow through onOffsetChanged.
            content.setTranslationY(offset);
        }
        onOffsetChanged(offset);
    }

    private void animateOffsetTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // There is nothing to animate, but the cancel above has still stopped any older animation.
        if (offset == target) {
            return;
        }
        // The animation starts from the current offset, so it continues smoothly from a cancelled
        // one.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(animation -> setOffset((Float) animation.getAnimatedValue()));
        animator.start();
    }
}
