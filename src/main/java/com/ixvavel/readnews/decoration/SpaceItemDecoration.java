/*
 * Item decoration that gives every RecyclerView child the same left and right spacing and a top
 * spacing, in pixels passed to the constructor.
 */
package com.ixvavel.readnews.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int sideSpacing;
    int topSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = sideSpacing;
        outRect.left = sideSpacing;
        // The bottom offset is left as the superclass set it, so rows get no gap below.
        outRect.top = topSpacing;
    }

    public SpaceItemDecoration(int sideSpacing, int topSpacing) {
        this.sideSpacing = sideSpacing;
        this.topSpacing = topSpacing;
    }
}
