package com.ixvavel.readnews.home;

import static com.ixvavel.readnews.home.SearchAndChannelsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.NewsListX5DetailsActivity;
import com.ixvavel.readnews.activity.NewsMainTabActivity;
import com.ixvavel.readnews.activity.NewsSearchActivity;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private NewsMainTabActivity activity;

    @Before
    public void setUp() throws Exception {
        // Feeds are reset so counts and removals start from the same data in every test.
        StandIns.server().resetFeeds();
        // The 本地 channel takes its name from the stored city, shown as "杭州".
        AppConfigPrefs.getInstance().setNewsCity("杭州市");
        activity = Robolectric.buildActivity(NewsMainTabActivity.class).setup().visible().get();
        // The list fills asynchronously, so the test waits for rows first.
        awaitDrawn(() -> firstList() != null && firstList().getCount() > 0);
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    /** The list of the home tab's current channel. */
    private ListView firstList() {
        // Null until the 推荐 channel is on screen.
        View found = find(root(), "推荐") == null ? null : root().findViewById(R.id.newslist_listview);
        return (ListView) found;
    }

    /** As StandIns.await, with the clock moving so that frames are drawn and pages laid out. */
    private static void awaitDrawn(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 20 ms clock plus 20 ms real sleep, about 10 s of wall time before
        // failing. The sleep lets network threads deliver.
        for (int i = 0; i < 500; i++) {
            frames(20);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Taps until the tab bar takes a tap, which the screen shows: it drops taps closer than 800 ms to the previous one (CommonUtil.isFastClick). */
    private static void tap(View view, java.util.concurrent.Callable<Boolean> taken) throws Exception {
        // The click sits inside the condition, so every round taps again until the tap is taken.
        awaitDrawn(() -> {
            view.performClick();
            return taken.call();
        });
    }

    private static void frames(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startsOnTheHomeTabWithChannelsHotWordsAndAsksBeforeExiting() throws Exception {
        assertNotNull(find(root(), "首页"));
        assertNotNull(find(root(), "小视频"));
        assertNotNull("本地 is named after the stored city", find(root(), "杭州"));
        awaitDrawn(() -> find(root(), "台风") != null || find(root(), "折叠屏手机") != null);
        TextView word = (TextView) ((android.widget.ViewFlipper) root().findViewById(R.id.news_newslist_marquee)).getCurrentView();
        word.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(word.getText().toString(), search.getStringExtra("currentWord"));
        // The whole word list goes along, not just the tapped word.
        assertTrue(search.getStringArrayListExtra("noticeList").size() > 1);

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the exit dialog finishes the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelListOpensArticlesDropsUninterestingOnesAndPagesOn() throws Exception {
        ListView list = firstList();
        String title = title(list.getChildAt(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsListX5DetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(title, article.getStringExtra("title"));

        int count = list.getCount();
        String second = title(list.getChildAt(1));
        moreButton(list.getChildAt(0)).performClick();
        android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_reason1).performClick();
        // Two seconds of clock, enough for the dropped row to leave the list.
        frames(2000);
        // One row fewer, and the former second row is now first.
        assertEquals(count - 1, list.getCount());
        assertEquals(second, title(list.getChildAt(0)));

        final int shown = list.getCount();
        // Scrolling to the last row asks for the next page.
        list.setSelection(list.getCount() - 1);
        frames(200);
        awaitDrawn(() -> list.getCount() > shown);
    }

    @Test
    public void secondTapOnHomeRefreshesAndEditedChannelsReachTheTabs() throws Exception {
        ListView list = firstList();
        final int before = list.getCount();
        android.widget.TabWidget tabs = activity.findViewById(android.R.id.tabs);
        com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout refresh = root().findViewById(R.id.newslist_ptrpFrameLayout);
        // A second tap on the home tab refreshes. Either the refresh state or a longer list shows
        // the tap was taken.
        tap(tabs.getChildAt(0), () -> refresh.isRefreshing() || list.getCount() > before);
        awaitDrawn(() -> list.getCount() > before);

        root().findViewById(R.id.news_neslist_iv_editnews).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.ixvavel.readnews.activity.EditNewsFragmentActivity> editor =
                Robolectric.buildActivity(com.ixvavel.readnews.activity.EditNewsFragmentActivity.class, edit).setup().visible();
        frames(500);
        View editRoot = editor.get().getWindow().getDecorView();
        find(editRoot, "编辑").performClick();
        frames(500);
        ((android.view.ViewGroup) find(editRoot, "体育").getParent()).findViewById(R.id.editchannle_ivDelete).performClick();
        frames(1000);
        // The tabs get the edited channels once the editor is torn down.
        editor.pause().stop().destroy();
        frames(500);
        assertNull(find(root(), "体育"));
        assertNotNull(find(root(), "科技"));
    }

    @Test
    public void videoTabListsChannelVideosToOpenShareAndDismiss() throws Exception {
        android.widget.TabWidget tabs = activity.findViewById(android.R.id.tabs);
        // The tab being selected shows the tap was taken.
        tap(tabs.getChildAt(1), tabs.getChildAt(1)::isSelected);
        awaitDrawn(() -> root().findViewById(R.id.murphyvideo_listview) != null
                && ((ListView) root().findViewById(R.id.murphyvideo_listview)).getCount() > 1);
        ListView videos = root().findViewById(R.id.murphyvideo_listview);
        String title = title(videos.getChildAt(0));
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsListX5DetailsActivity.class.getName(), open.getComponent().getClassName());
        // Channel videos open in the X5 page under the name "murphy".
        assertEquals("murphy", open.getStringExtra("name"));
        assertEquals(title, open.getStringExtra("title"));

        videos.getChildAt(0).findViewById(R.id.newsstyletwovideo_iv_share).performClick();
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());

        int count = videos.getCount();
        String second = title(videos.getChildAt(1));
        videos.getChildAt(0).findViewById(R.id.newsstyletwovideo_iv_delete).performClick();
        frames(2000);
        assertEquals(count - 1, videos.getCount());
        assertEquals(second, title(videos.getChildAt(0)));
    }

    /** The row's "more" button: the image button whose id ends in _iv_delete. */
    private static View moreButton(View row) {
        // A view without an id has no resource name, and asking for one would throw.
        if (row.getId() != View.NO_ID && row.getResources().getResourceEntryName(row.getId()).endsWith("_iv_delete")) {
            return row;
        }
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                View found = moreButton(((android.view.ViewGroup) row).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The title text of a row (the first TextView of the row). */
    private static String title(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        android.view.ViewGroup group = (android.view.ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            String text = title(group.getChildAt(i));
            // Empty texts are skipped; the first non-empty one in layout order counts as the
            // title.
            if (text != null && !text.isEmpty()) {
                return text;
            }
        }
        return null;
    }
}
