package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.x's OnRefreshListener (not the real library).
 */
public interface OnRefreshListener {

    /** A refresh has started. */
    void onRefresh(RefreshLayout refreshLayout);
}
