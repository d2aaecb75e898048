package com.ixvavel.sixninexiu.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.adapter.RecommendPagerAdapter;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.fragment.ActivityDetailFragment;
import com.ixvavel.sixninexiu.fragment.MicroVideoHallFragment;
import com.ixvavel.sixninexiu.fragment.MicroVideoHallFragment2;
import com.ixvavel.sixninexiu.fragment.MicroVideoRecommendFragment;
import com.ixvavel.sixninexiu.view.VerticalViewPager;
import com.ixvavel.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The short-video square and the recommended videos against the live-show stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MicroVideoTest {

    @Before
    public void setUp() {
        StandIns.server();
        // Marks the guide as not yet shown; the guide test expects this cleared.
        AppConfigPrefs.getInstance().setFirstShortVideo(true);
    }

    /** Lets time pass (frames, delays) until the condition holds, as answers arrive. */
    static void awaitFrames(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 50 ms looper time (15 s) plus a 20 ms real sleep (6 s), which lets
        // answers from other threads arrive. The final assert fails with the condition false on
        // timeout.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /**
     * Depth-first, the root itself first; the first match wins, null if none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String playing(View root) {
        return shadowOf(find(root, VideoView.class)).getVideoPath();
    }

    /** A finger drag on the view from y0 to y1 (in pixels), in steps. */
    static void drag(View view, float y0, float y1) {
        // All times count from one base: ten moves 10 ms apart, each a tenth of the way, then the
        // lift at 120 ms. From y0 800 to y1 100 each move goes up 70 px.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
    }

    @Test
    public void squareTapPlaysTheVideoOrOpensTheActivity() throws Exception {
        Activity square = HallTest.open(MicroVideoHallFragment.class, null).get();
        RecyclerView grid = (RecyclerView) square.findViewById(R.id.pullLoadMoreRecyclerView);
        // Holder 3 must be bound too, as it is tapped later.
        awaitFrames(() -> grid.getAdapter().getItemCount() == 10 && grid.findViewHolderForAdapterPosition(3) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(square).getNextStartedActivity();
        List<?> videos = (List<?>) play.getSerializableExtra("live_show_data");
        // The player gets 9 videos, one fewer than the 10 grid items; position 3 opens an activity
        // page instead of a video.
        assertEquals(9, videos.size());
        assertEquals("1", play.getStringExtra("id"));
        VideoShowActivity player = Robolectric.buildActivity(VideoShowActivity.class, play).setup().get();
        assertEquals("短视频2", ((TextView) player.findViewById(R.id.video_show_title)).getText().toString());
        // The player plays the item at index 1 of the list it was given right after setup.
        assertEquals(((VideoRoomBean.VideoInfo) videos.get(1)).getVideourl(), playing(player.getWindow().getDecorView()));

        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent act = shadowOf(square).getNextStartedActivity();
        assertEquals(ActivityDetailFragment.class, act.getSerializableExtra("CLASSFRAMENT"));
        Activity page = Robolectric.buildActivity(SubPageActivity.class, act).setup().get();
        StandIns.await(() -> "夏日短视频大赛".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
    }

    @Test
    public void newListLoadsTheNextPageAtTheEnd() throws Exception {
        Activity hall = HallTest.open(MicroVideoHallFragment2.class, null).get();
        RecyclerView grid = find(hall.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class);
        awaitFrames(() -> grid.getAdapter().getItemCount() == 10);
        // Scrolling to the last of 10 loads the next page of 4.
        grid.scrollToPosition(9);
        awaitFrames(() -> grid.getAdapter().getItemCount() == 14);
        assertEquals(View.GONE, hall.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void recommendPlaysTheSettledPageAndAppendsOnPullUpAtTheEnd() throws Exception {
        Activity tab = HallTest.open(MicroVideoRecommendFragment.class, null).get();
        VerticalViewPager pager = (VerticalViewPager) tab.findViewById(R.id.vvp_content);
        awaitFrames(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        RecommendPagerAdapter adapter = (RecommendPagerAdapter) pager.getAdapter();
        // Each page view is tagged with its video id; this waits until page 0's view holds the
        // player.
        awaitFrames(() -> pager.findViewWithTag(adapter.getVideoInfo(0).getVideoid()).findViewById(R.id.ijkPlayer) != null);
        assertEquals(adapter.getVideoInfo(0).getVideourl(), playing(pager));

        // Jumps with no animation to the last of the 4 pages, where a pull-up appends.
        pager.setCurrentItem(3, false);
        HallTest.frames();
        View pull = tab.findViewById(R.id.swr_pull_root);
        // A drag from 80% to 10% of the height is an upward pull; it adds 4 pages and moves to
        // index 4, the first new one.
        drag(pull, pull.getHeight() * 0.8f, pull.getHeight() * 0.1f);
        awaitFrames(() -> adapter.getCount() == 8 && pager.getCurrentItem() == 4);
        // the pager slides to the first new page over the next frames
        Canvas frame = new Canvas(Bitmap.createBitmap(pull.getWidth(), pull.getHeight(), Bitmap.Config.ARGB_8888));
        // The slide moves on as the window is drawn, so each round draws the decor before checking
        // what plays.
        awaitFrames(() -> {
            tab.getWindow().getDecorView().draw(frame);
            return adapter.getVideoInfo(4).getVideourl().equals(playing(pager));
        });
    }

    @Test
    public void theGuideShowsOnceWhenTheTabIsShown() throws Exception {
        ActivityController<SubPageActivity> tab = HallTest.open(MicroVideoRecommendFragment.class, null);
        Bundle shown = new Bundle();
        // false tells the tab it is shown; the guide appears on the resume that follows.
        shown.putBoolean("isHiddenRecomend", false);
        EventBus.getInstance().post("recommend_hide", shown);
        tab.pause().resume();
        ViewGroup decor = (ViewGroup) tab.get().getWindow().getDecorView();
        awaitFrames(() -> decor.findViewById(R.id.guide_page1) != null);
        assertFalse(AppConfigPrefs.getInstance().isFirstShortVideo());
        // The guide is the decor's last child: the first tap turns to page 2, the second removes
        // it and leaves the pager.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        guide.performClick();
        assertEquals(View.VISIBLE, decor.findViewById(R.id.guide_page2).getVisibility());
        guide.performClick();
        assertNull(decor.findViewById(R.id.guide_page1));
        assertNotNull(decor.findViewById(R.id.vvp_content));
    }
}
