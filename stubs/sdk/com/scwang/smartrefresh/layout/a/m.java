package com.scwang.smartrefresh.layout.a;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.x's ScrollBoundaryDecider under its compiled name (not the
 * real library): decides where the content allows a pull.
 */
public interface m {

    /** Whether a pull down to refresh may start now (canRefresh). */
    boolean a(View content);

    /** Whether a pull up to load more may start now (canLoadmore). */
    boolean b(View content);
}
