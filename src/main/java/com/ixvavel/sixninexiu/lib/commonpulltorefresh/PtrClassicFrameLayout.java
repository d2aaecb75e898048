package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A PtrFrameLayout with a text header above the content ("下拉刷新", "释放立即刷新", "正在刷新...")
 * and a text footer below it for the pull-up states, both moving with the content.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final TextView header;
    private final TextView footer;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indicators are created after super(), so the threshold height is known. Because they
        // go through addIndicatorView, neither one is taken as the content.
        header = createIndicator(context, Gravity.TOP, "下拉刷新");
        footer = createIndicator(context, Gravity.BOTTOM, "上拉加载更多");
        // This places both indicators out of view before any pull: the header one threshold above
        // the content, the footer one threshold below it.
        onOffsetChanged(0);
    }

    private TextView createIndicator(Context context, int gravity, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.GRAY);
        view.setText(text);
        // Each indicator is exactly one threshold tall, so a pull of one threshold shows it fully.
        addIndicatorView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getPullThreshold(), gravity));
        return view;
    }

    @Override
    protected void onOffsetChanged(float offset) {
        // The header sits just above the content's top edge and the footer just below its bottom.
        header.setTranslationY(offset - getPullThreshold());
        // For example, with a 180 px threshold and the content pulled up 90 px (offset -90), the
        // footer's translation is 90, so half of it shows.
        footer.setTranslationY(offset + getPullThreshold());
    }

    @Override
    protected void onStatusChanged(int status) {
        switch (status) {
            case STATUS_PULL_DOWN:
                header.setText("下拉刷新");
                break;
            case STATUS_RELEASE_TO_REFRESH:
                header.setText("释放立即刷新");
                break;
            case STATUS_REFRESHING:
                header.setText("正在刷新...");
                break;
            case STATUS_PULL_UP:
                footer.setText("上拉加载更多");
                break;
            case STATUS_RELEASE_TO_LOAD:
                footer.setText("释放立即加载");
                break;
            case STATUS_LOADING:
                footer.setText("正在加载...");
                break;
            // Idle changes neither text. Each keeps its last text until the next pull, while it
            // sits out of view.
            default:
                break;
        }
    }
}
