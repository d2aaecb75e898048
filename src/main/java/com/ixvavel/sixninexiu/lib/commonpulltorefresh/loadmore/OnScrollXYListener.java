package com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore;

import android.widget.AbsListView;

/**
 * Scroll events of the list inside a PtrFrameLayout. The layout owns the list's own scroll
 * listener (it needs it for load-more), so screens that want the scroll events register here.
 */
public interface OnScrollXYListener {

    /**
     * Called on every scroll and scroll-state change of the list.
     *
     * @param scrollX     the list's horizontal scroll
     * @param scrollY     pixels scrolled from the top, estimated from the first visible row's height
     * @param scrollState the list's current AbsListView.OnScrollListener.SCROLL_STATE_* value
     */
    void onScorllXY(AbsListView view, int scrollX, int scrollY, int scrollState);

    /** Called when the list's scroll state changes, as AbsListView.OnScrollListener does. */
    void onScrollStateChanged(AbsListView view, int scrollState);
}
