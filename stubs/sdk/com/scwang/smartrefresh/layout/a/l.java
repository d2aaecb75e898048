package com.scwang.smartrefresh.layout.a;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface under its compiled name (not the
 * real library): the layout handed to the refresh and load-more listeners.
 */
public interface l {

    /** Ends the refresh (finishRefresh). */
    void g();

    /** Ends the load-more (finishLoadmore). */
    void h();

    /** Whether a refresh is running (isRefreshing). */
    boolean j();

    /** Whether a load-more is running (isLoading). */
    boolean k();

    /** Starts a refresh as if pulled down (autoRefresh). */
    void l();
}
