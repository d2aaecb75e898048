package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.l;

/**
 * Stand-in for SmartRefreshLayout 1.x's OnRefreshListener under its compiled name (not the real
 * library).
 */
public interface d {

    /** A refresh has started (onRefresh). */
    void a(l refreshLayout);
}
