package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (not the real library), with the members the app calls. It
 * is the app's PtrClassicFrameLayout with the pull up at the bottom turned on: a
 * pull down at the top refreshes and a pull up at the bottom loads more, each released past the
 * threshold. Load-more is on from the start.
 */
public class SmartRefreshLayout extends PtrClassicFrameLayout implements RefreshLayout {

    private ScrollBoundaryDecider boundaryDecider;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullUpToLoadMore(true);
        setLoadMoreEnable(true);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    public void setOnLoadmoreListener(final OnLoadmoreListener listener) {
        setLoadMoreHandler(() -> listener.onLoadmore(this));
    }

    /** Sets where the content allows a pull. */
    public void setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        boundaryDecider = decider;
    }

    @Override
    protected boolean canPullDown() {
        return boundaryDecider != null ? boundaryDecider.canRefresh(getContentView()) : super.canPullDown();
    }

    @Override
    protected boolean canPullUp() {
        return boundaryDecider != null ? boundaryDecider.canLoadmore(getContentView()) : super.canPullUp();
    }

    @Override
    public void finishRefresh() {
        refreshComplete();
    }

    @Override
    public void finishLoadmore() {
        loadMoreComplete(true);
    }

    @Override
    public boolean isLoading() {
        return isLoadingMore();
    }
}
