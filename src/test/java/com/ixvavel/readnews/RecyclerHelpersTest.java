package com.ixvavel.readnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.readnews.callback.DragSortCallback;
import com.ixvavel.readnews.decoration.SpaceItemDecoration;
import com.ixvavel.readnews.listener.PositionCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerHelpersTest {
    /** A channel list as the edit screen keeps it: a header row, then channels that move. */
    static class Channels extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PositionCallback {
        final List<String> items = new ArrayList<>(Arrays.asList("header", "头条", "本地", "体育"));

        @Override public int getItemViewType(int position) { return position == 0 ? 1 : 0; }
        @Override public int getItemCount() { return items.size(); }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }
        @Override public void onPositionChanged(int oldPosition, int newPosition) {
            Collections.swap(items, oldPosition, newPosition);
            notifyItemMoved(oldPosition, newPosition);
        }
    }

    private RecyclerView list;
    private Channels channels;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        channels = new Channels();
        list.setAdapter(channels);
        list.addItemDecoration(new SpaceItemDecoration(12, 8));
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void dragMovesChannelsButNotAcrossViewTypes() {
        DragSortCallback callback = new DragSortCallback();
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(3);

        assertTrue(callback.onMove(list, first, third));
        assertEquals(Arrays.asList("header", "体育", "本地", "头条"), channels.items);
        assertFalse(callback.onMove(list, first, header));
        assertEquals("header", channels.items.get(0));
    }

    @Test
    public void gridsMayAlsoBeDraggedSideways() {
        DragSortCallback callback = new DragSortCallback();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        int vertical = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        assertEquals(vertical, callback.getMovementFlags(list, holder));
        list.setLayoutManager(new GridLayoutManager(list.getContext(), 4));
        int all = ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        assertEquals(all, callback.getMovementFlags(list, holder));
    }

    @Test
    public void spaceDecorationPadsSidesAndTopOnly() {
        View child = list.getChildAt(1);
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        assertEquals(12, manager.getLeftDecorationWidth(child));
        assertEquals(12, manager.getRightDecorationWidth(child));
        assertEquals(8, manager.getTopDecorationHeight(child));
        assertEquals(0, manager.getBottomDecorationHeight(child));
    }
}
