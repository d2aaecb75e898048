package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Shows a first-run guide over the whole screen: its first page, a tap for the second, a tap to
 * close it.
 */
public class GuideHelper {

    public interface GuideListener {
        void onFinish();
    }

    /**
     * Puts guideView over the whole window's decor view and switches page1 and page2 inside it.
     */
    public static void showGuide(Activity activity, final View guideView, final RelativeLayout page1,
                                 final RelativeLayout page2, final GuideListener listener) {
        // For a finishing activity nothing is added and the listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Every showing starts on the first page.
        page1.setVisibility(View.VISIBLE);
        page2.setVisibility(View.GONE);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: second page; second tap: remove the guide and report the finish.
                if (page1.getVisibility() == View.VISIBLE) {
                    page1.setVisibility(View.GONE);
                    page2.setVisibility(View.VISIBLE);
                } else {
                    decor.removeView(guideView);
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            }
        });
        // The tap handling is set before the view is added, so the first tap already counts.
        decor.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
