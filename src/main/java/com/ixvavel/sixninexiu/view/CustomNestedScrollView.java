package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * A NestedScrollView that reports each change of its scroll position to one listener.
 */
public class CustomNestedScrollView extends NestedScrollView {

    private OnScrollChangedListener onScrollListener;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops the reports.
     */
    public void setOnScrollListener(OnScrollChangedListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handles the scroll first, so the listener sees a view that has already
        // moved.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        /** The new and the old horizontal (l) and vertical (t) scroll positions, in pixels. */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
