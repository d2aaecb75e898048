package com.ixvavel.sixninexiu.common;

import android.view.View;

/**
 * Moves a view by its translation: at once (translateXY), or animated from an offset
 * (animate().moveBy(dx, dy).translateXY(x, y) slides it from dx,dy to x,y).
 */
public class ViewAnimatorHelper {

    private static final long DURATION = 300;
    private final View view;
    private final boolean animated;

    private ViewAnimatorHelper(View view, boolean animated) {
        this.view = view;
        this.animated = animated;
    }

    public static ViewAnimatorHelper of(View view) {
        return new ViewAnimatorHelper(view, false);
    }

    /**
     * A new helper over the same view, so the one from of() keeps setting the translation at once.
     */
    public ViewAnimatorHelper animate() {
        return new ViewAnimatorHelper(view, true);
    }

    /** Puts the view at this offset from where it is, the start of the animation. */
    public ViewAnimatorHelper moveBy(float dx, float dy) {
        // Adds to the current translation, so repeated calls add up.
        view.setTranslationX(view.getTranslationX() + dx);
        view.setTranslationY(view.getTranslationY() + dy);
        return this;
    }

    public ViewAnimatorHelper translateXY(float x, float y) {
        // Both branches take absolute translations; animated, the view slides from where moveBy
        // left it to x,y over 300 ms.
        if (animated) {
            view.animate().translationX(x).translationY(y).setDuration(DURATION).start();
        } else {
            view.setTranslationX(x);
            view.setTranslationY(y);
        }
        return this;
    }
}
