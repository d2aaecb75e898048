package com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

/**
 * A vertical layout holding a RecyclerView with pull-to-refresh and load-more (by a
 * PtrClassicFrameLayout around it). The list starts as a vertical linear list.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    /** Listener of a PullLoadMoreRecyclerView. */
    public interface PullLoadMoreListener {

        /** A refresh has started (pulled down, or by refresh()). */
        void onRefresh();

        /** The list has reached its last item: load the next page. */
        void onLoadMore();
    }

    /**
     * The list sits inside ptrLayout, and ptrLayout sits inside this layout. Both fill their
     * parent, so the pull header and the load-more footer belong to ptrLayout and not to the
     * RecyclerView.
     */
    private final PtrClassicFrameLayout ptrLayout;
    private final RecyclerView recyclerView;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ptrLayout = new PtrClassicFrameLayout(context);
        ptrLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Load-more is switched on before any handler exists. The handler is set only in
        // setOnPullLoadMoreListener.
        ptrLayout.setLoadMoreEnable(true);
        addView(ptrLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the list as a vertical grid of the given number of columns. */
    public void setGridLayout(int spanCount) {
        // This replaces the current layout manager. GridLayoutManager throws
        // IllegalArgumentException for a spanCount below 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(final PullLoadMoreListener listener) {
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                listener.onRefresh();
            }
        });
        // A method reference on a null listener throws NullPointerException right here. By then
        // the refresh handler above is already set.
        ptrLayout.setLoadMoreHandler(listener::onLoadMore);
    }

    /** Ends the refresh or load-more in progress; more pages may follow. */
    public void setPullLoadMoreCompleted() {
        // Both are ended because the caller does not say which one was running. Nothing here marks
        // the last page, since load-more always stays available.
        ptrLayout.refreshComplete();
        ptrLayout.loadMoreComplete(true);
    }

    /** Whether a refresh is running. */
    public boolean isRefresh() {
        return ptrLayout.isRefreshing();
    }

    /** Scrolls the list back to its first item. */
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /** Starts a refresh as if pulled down; the listener's onRefresh() is called. */
    public void refresh() {
        ptrLayout.autoRefresh();
    }
}
