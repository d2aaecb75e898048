package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Stand-in for SmartRefreshLayout 1.x's DensityUtil under its compiled name (not the real
 * library).
 */
public class c_2 {

    /** dp to pixels, as DensityUtil.dp2px. */
    public static int a(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
