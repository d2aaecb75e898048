package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.view.View;

/**
 * Refresh callback of a PtrFrameLayout. By default a pull down may start only when the content is
 * scrolled to its top.
 */
public abstract class PtrDefaultHandler {

    /** Called when a refresh starts, by a released pull or by autoRefresh(). */
    public abstract void onRefreshBegin(PtrFrameLayout frame);

    /**
     * Whether a pull down may start now.
     *
     * @param content the list inside the layout, or the layout's content view when it holds no list
     */
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content) {
        // canScrollVertically(-1) is false once the view can scroll no further up, that is, once
        // it is at its top.
        return !content.canScrollVertically(-1);
    }
}
