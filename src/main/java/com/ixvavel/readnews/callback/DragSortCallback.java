/*
 * Drives drag-to-reorder in a RecyclerView through ItemTouchHelper while swiping stays off. Each
 * accepted move is reported to the adapter when it implements PositionCallback, and view holders
 * implementing LifecycleCallback get onStart when a drag begins and onFinish when the item is
 * released.
 */
package com.ixvavel.readnews.callback;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.ixvavel.readnews.listener.LifecycleCallback;
import com.ixvavel.readnews.listener.PositionCallback;

public class DragSortCallback extends ItemTouchHelper.Callback {

    /**
     * With long-press dragging off, a drag starts only when the code using this helper calls
     * ItemTouchHelper.startDrag.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * List layouts allow only up and down; grid and staggered grid layouts add left and right,
     * while swipe flags stay zero.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int horizontal = 0;
        // grids may also be dragged sideways
        if ((manager instanceof GridLayoutManager) || (manager instanceof StaggeredGridLayoutManager))
            horizontal = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | horizontal;
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * Items of different view types never swap; a true return tells ItemTouchHelper the move was
     * taken, even when the adapter does not implement PositionCallback.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType())
            return false;
        if (recyclerView.getAdapter() instanceof PositionCallback)
            ((PositionCallback) recyclerView.getAdapter()).onPositionChanged(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Any non-idle state, here only dragging since swipe is disabled, signals the holder that the
     * drag began.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof LifecycleCallback) {
            ((LifecycleCallback) viewHolder).onStart();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Called once the interaction ends and the item settles, so the holder can undo what onStart
     * changed.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if(viewHolder instanceof LifecycleCallback) {
            ((LifecycleCallback) viewHolder).onFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }
}
