package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.x's OnLoadmoreListener (not the real library).
 */
public interface OnLoadmoreListener {

    /** A load-more has started. */
    void onLoadmore(RefreshLayout refreshLayout);
}
