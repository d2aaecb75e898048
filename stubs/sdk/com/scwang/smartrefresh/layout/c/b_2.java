package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.l;

/**
 * Stand-in for SmartRefreshLayout 1.x's OnLoadmoreListener under its compiled name (not the real
 * library).
 */
public interface b_2 {

    /** A load-more has started (onLoadmore). */
    void b(l refreshLayout);
}
