package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not the real library): the layout
 * handed to the refresh and load-more listeners.
 */
public interface RefreshLayout {

    /** Ends the refresh. */
    void finishRefresh();

    /** Ends the load-more. */
    void finishLoadmore();

    /** Whether a refresh is running. */
    boolean isRefreshing();

    /** Whether a load-more is running. */
    boolean isLoading();

    /** Starts a refresh as if pulled down. */
    void autoRefresh();
}
