package com.ixvavel.sixninexiu.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnScrollXYListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Scroll listener of a pull-to-refresh list: as universal-image-loader's PauseOnScrollListener, it
 * pauses the image loader while the list is dragged or flung (as asked) and resumes it when the
 * list stops. A view bound with {@link #bind(ImageView)}, such as a poster floating over the list,
 * is hidden while the list moves and shown again once it stops.
 */
public class AdImpressionHelper extends PauseOnScrollListener implements OnScrollXYListener {

    private ImageView boundView;

    public AdImpressionHelper(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
    }

    /** Hides the view while the list moves and shows it when the list stops. */
    public void bind(ImageView view) {
        boundView = view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The base class pauses or resumes the image loader first; without this call images stop
        // loading on scroll and never resume.
        super.onScrollStateChanged(view, scrollState);
        // bind is optional, so with no bound view only the loader is paused.
        if (boundView != null) {
            // INVISIBLE rather than GONE keeps the view's space, so nothing around it moves while
            // the list scrolls.
            boundView.setVisibility(scrollState == SCROLL_STATE_IDLE ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Required by OnScrollXYListener; the scroll positions are not used here.
     */
    @Override
    public void onScorllXY(AbsListView view, int scrollX, int scrollY, int scrollState) {
    }
}
