package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.scwang.smartrefresh.layout.a.l;
import com.scwang.smartrefresh.layout.a.m;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d;

/**
 * Stand-in for SmartRefreshLayout 1.x (not the real library), with the compiled method names the
 * app calls. It is the app's PtrClassicFrameLayout with the pull up at the bottom turned on: a
 * pull down at the top refreshes and a pull up at the bottom loads more, each released past the
 * threshold. Load-more is on from the start.
 */
public class SmartRefreshLayout extends PtrClassicFrameLayout implements l {

    private m boundaryDecider;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullUpToLoadMore(true);
        setLoadMoreEnable(true);
    }

    /** Sets the refresh listener (setOnRefreshListener). */
    public void a(final d listener) {
        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                listener.a(SmartRefreshLayout.this);
            }
        });
    }

    /** Sets the load-more listener (setOnLoadmoreListener). */
    public void a(final b_2 listener) {
        setLoadMoreHandler(() -> listener.b(this));
    }

    /** Sets where the content allows a pull (setScrollBoundaryDecider). */
    public void a(m decider) {
        boundaryDecider = decider;
    }

    @Override
    protected boolean canPullDown() {
        return boundaryDecider != null ? boundaryDecider.a(getContentView()) : super.canPullDown();
    }

    @Override
    protected boolean canPullUp() {
        return boundaryDecider != null ? boundaryDecider.b(getContentView()) : super.canPullUp();
    }

    @Override
    public void g() {
        refreshComplete();
    }

    @Override
    public void h() {
        loadMoreComplete(true);
    }

    @Override
    public boolean j() {
        return isRefreshing();
    }

    @Override
    public boolean k() {
        return isLoadingMore();
    }

    @Override
    public void l() {
        autoRefresh();
    }
}
