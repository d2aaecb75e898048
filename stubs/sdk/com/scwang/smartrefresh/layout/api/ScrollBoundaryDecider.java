package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.x's ScrollBoundaryDecider (not the real library): decides
 * where the content allows a pull.
 */
public interface ScrollBoundaryDecider {

    /** Whether a pull down to refresh may start now. */
    boolean canRefresh(View content);

    /** Whether a pull up to load more may start now. */
    boolean canLoadmore(View content);
}
