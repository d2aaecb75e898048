package com.ixvavel.readnews.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.EditNewsFragmentActivity;
import com.ixvavel.readnews.activity.NewsSearchActivity;
import com.ixvavel.readnews.callback.ChannelChangeListener;
import com.ixvavel.readnews.listener.ChannelListeners;
import com.ixvavel.readnews.net.bean.ChannelListBean.DataBean.ChannelBean;
import com.ixvavel.readnews.search.SearchWebFragment;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each test builds its activities fresh through Robolectric and reads search history from the
 * shared AppConfigPrefs.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndChannelsTest {

    /** The first on-screen view under root showing text. */
    static View find(View root, String text) {
        // A match must be a TextView with exactly this text that is also on screen, so hidden
        // views with the same text are skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        // Children are searched depth-first in child order, so the first match in that order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches; callers dereference the result, so a missing text fails with
        // a NullPointerException.
        return null;
    }

    /**
     * Runs the main looper through five 100 ms steps, 500 ms in all, so posts delayed within that
     * window run before the caller goes on.
     */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /**
     * Two hot words are passed, with 台风 as the word already current.
     */
    private NewsSearchActivity openSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSearchActivity.class)
                .putStringArrayListExtra("noticeList", new ArrayList<>(Arrays.asList("台风", "高考")))
                .putExtra("currentWord", "台风");
        NewsSearchActivity activity = Robolectric.buildActivity(NewsSearchActivity.class, intent).setup().visible().get();
        settle();
        return activity;
    }

    private List<String> history() {
        // Gson turns a null pref into null, so an empty history reads as null, not as an empty
        // list.
        return new Gson().fromJson(AppConfigPrefs.getInstance().getHistorySearch(), List.class);
    }

    @Test
    public void hotWordAndTypedWordShowTheirResultsAndAreKept() {
        NewsSearchActivity activity = openSearch();
        ((View) find(activity.getWindow().getDecorView(), "高考").getParent()).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.news_newsserarch_framentcontainer) instanceof SearchWebFragment);
        // Only the chosen hot word is stored; the current word 台风 is not.
        assertEquals(Arrays.asList("高考"), history());

        ((EditText) activity.findViewById(R.id.news_newsserarch_edit_search)).setText("地铁");
        activity.findViewById(R.id.news_newsserarch_tv_search).performClick();
        settle();
        // The newest word comes first.
        assertEquals(Arrays.asList("地铁", "高考"), history());
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.newsserarch_fv_x5contianer)).getChildAt(0);
        // The results page gets the typed word URI-encoded in its keyword parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("keyword=" + Uri.encode("地铁")));
    }

    @Test
    public void deletedWordStaysDeletedAndClearEmptiesHistory() {
        // History is seeded before the activity opens, so the screen starts with these three
        // words.
        AppConfigPrefs.getInstance().setHistorySearch(new Gson().toJson(Arrays.asList("一", "二", "三")));
        NewsSearchActivity activity = openSearch();
        // The delete icon is looked up in the same row as the word "二".
        View row = find(activity.getWindow().getDecorView(), "二");
        ((ViewGroup) row.getParent()).findViewById(R.id.newshistory_iv_delete).performClick();
        settle();
        assertEquals(Arrays.asList("一", "三"), history());

        // Reseeded because the first half removed "二".
        AppConfigPrefs.getInstance().setHistorySearch(new Gson().toJson(Arrays.asList("一", "二", "三")));
        activity = openSearch();
        find(activity.getWindow().getDecorView(), "清空历史搜索").performClick();
        settle();
        // Clearing removes the stored value altogether, so it reads back as null rather than as an
        // empty list.
        assertEquals(null, AppConfigPrefs.getInstance().getHistorySearch());
        assertEquals(null, find(activity.getWindow().getDecorView(), "二"));
    }

    /**
     * Builds channel beans from JSON, with list.size() equal to the loop index at each step.
     */
    private static ArrayList<ChannelBean> channels(String... names) {
        ArrayList<ChannelBean> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // The id is 100 plus the index plus hashCode % 50. Since the remainder runs from -49
            // to 49, ids fall between 51 and 149 plus the index.
            list.add(new Gson().fromJson("{\"id\":" + (100 + list.size() + names[i].hashCode() % 50) + ",\"name\":\"" + names[i] + "\"}", ChannelBean.class));
        }
        return list;
    }

    @Test
    public void channelEditsReachTheHomeTab() {
        // Each event is recorded as "type/channel name/position/all names"; a null channel or list
        // records as empty.
        final List<String> events = new ArrayList<>();
        ChannelListeners.getInstance().addListener(new ChannelChangeListener() {
            @Override
            public void onChannelChanged(int type, ChannelBean channel, int position, List<ChannelBean> list) {
                StringBuilder names = new StringBuilder();
                for (ChannelBean c : list == null ? new ArrayList<ChannelBean>() : list) {
                    names.append(c.getName());
                }
                events.add(type + "/" + (channel == null ? "" : channel.getName()) + "/" + position + "/" + names);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditNewsFragmentActivity.class)
                .putExtra("checkChannleList", channels("推荐", "本地", "体育", "科技", "财经", "娱乐"))
                .putExtra("unCheckChannelList", channels("汽车", "旅游"));
        ActivityController<EditNewsFragmentActivity> controller =
                Robolectric.buildActivity(EditNewsFragmentActivity.class, intent).setup().visible();
        settle();
        View root = controller.get().getWindow().getDecorView();
        // Edit mode is switched on first, so the delete icons are showing when one is clicked.
        find(root, "编辑").performClick();
        settle();
        View sports = find(root, "体育");
        ((ViewGroup) sports.getParent()).findViewById(R.id.editchannle_ivDelete).performClick();
        settle();
        find(root, "汽车").performClick();
        settle();
        // a drag of 推荐 behind 本地, as DragSortCallback hands it on
        android.support.v7.widget.RecyclerView list = controller.get().findViewById(R.id.newsfragment_recycle);
        ((com.ixvavel.readnews.listener.PositionCallback) list.getAdapter()).onPositionChanged(1, 2);
        controller.pause().stop();
        // Four events in order: 体育 deleted at position 1, 汽车 added, the drag, and a last event
        // listing the whole checked set with 本地 ahead of 推荐 and 汽车 at the end.
        assertEquals(Arrays.asList("2/体育/1/", "1/汽车/1/", "1//4/", "1//3/本地推荐科技财经娱乐汽车"), events);
    }

    /** The channel names the editor's grid shows, in order. */
    private static String shownChannels(RecyclerView grid) {
        // A row without a channel name view is one of the two titles and shows as "|".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.editchannle_tvChannel);
            names.append(name == null ? "|" : name.getText());
        }
        return names.toString();
    }

    /**
     * Sends one single-pointer event at the current uptime, then settles so long-press and drag
     * work can run.
     */
    private static void touch(RecyclerView grid, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        settle();
    }

    @Test
    public void aHeldChannelIsDraggedAlongItsRowButNotOntoTheOtherChannelsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditNewsFragmentActivity.class)
                .putExtra("checkChannleList", channels("推荐", "本地", "体育", "科技", "财经", "娱乐"))
                .putExtra("unCheckChannelList", channels("汽车"));
        EditNewsFragmentActivity editor = Robolectric.buildActivity(EditNewsFragmentActivity.class, intent).setup().visible().get();
        settle();
        RecyclerView grid = editor.findViewById(R.id.newsfragment_recycle);
        // Layout: a title, the six checked channels, a second title, then the unchecked channels.
        // Position 0 is the title, so 本地 is at 2.
        assertEquals("|推荐本地体育科技财经娱乐|汽车", shownChannels(grid));

        View local = grid.findViewHolderForAdapterPosition(2).itemView;
        // The touch starts at the centre of the 本地 cell.
        float x = local.getLeft() + local.getWidth() / 2f, y = local.getTop() + local.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y); // held past the long press: edit mode, and the channel is picked up
        assertEquals("完成", ((TextView) editor.findViewById(R.id.editchannle_tvEdit)).getText().toString());
        // Three moves of 0.4 cell widths each take the finger 1.2 widths right, past the centre of
        // the next cell.
        for (int step = 1; step <= 3; step++) {
            touch(grid, MotionEvent.ACTION_MOVE, x + step * local.getWidth() * 0.4f, y);
        }
        touch(grid, MotionEvent.ACTION_UP, x + local.getWidth() * 1.2f, y);
        // 本地 and 体育 have traded places.
        assertEquals("|推荐体育本地科技财经娱乐|汽车", shownChannels(grid));

        // After the swap the order is title, 推荐, 体育, 本地, 科技, 财经, so 财经 sits at position 5.
        View finance = grid.findViewHolderForAdapterPosition(5).itemView; // first of the second row, above the other channels' title
        x = finance.getLeft() + finance.getWidth() / 2f;
        y = finance.getTop() + finance.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        // Three moves take 财经 1.2 cell heights down, towards the second title.
        for (int step = 1; step <= 3; step++) {
            touch(grid, MotionEvent.ACTION_MOVE, x, y + step * finance.getHeight() * 0.4f);
        }
        touch(grid, MotionEvent.ACTION_UP, x, y + finance.getHeight() * 1.2f);
        // The order is unchanged: a checked channel cannot be dropped onto the other section's
        // title.
        assertEquals("|推荐体育本地科技财经娱乐|汽车", shownChannels(grid));
    }
}
