package com.ixvavel.sixninexiu.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.bean.MusicInfo;
import com.ixvavel.sixninexiu.fragment.MusicSearchFragment;
import com.ixvavel.sixninexiu.fragment.MusicTypeFragment;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Test
    public void aCategoryPagesFromTheServerAndAUsedSongIsKeptInMine() throws Exception {
        StandIns.server();
        SubPageActivity page = Pages.open(MusicTypeFragment.class, Pages.args("MusicType", "1"));
        final ListView list = (ListView) page.findViewById(R.id.listview);
        // The first page of category "1" holds 10 songs; waiting for the count, not just for an
        // adapter, keeps the selection below from racing the first answer.
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Selecting the last of the 10 rows reaches the end of the list, and that asks for the
        // next page; 12 rows means the second page added 2.
        list.setSelection(9);
        StandIns.await(() -> list.getAdapter().getCount() == 12);
        MusicInfo last = (MusicInfo) list.getAdapter().getItem(11);

        list.setSelection(11);
        // Idling lays the list out, so its last child is row 11 when it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_music_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        // "MusicType" "0" opens the list the used song must head.
        SubPageActivity mine = Pages.open(MusicTypeFragment.class, Pages.args("MusicType", "0"));
        ListView kept = (ListView) mine.findViewById(R.id.listview);
        assertEquals(last.getId(), ((MusicInfo) kept.getAdapter().getItem(0)).getId());
    }

    @Test
    public void aSongPickedInSearchIsUsedAsFromTheList() throws Exception {
        StandIns.server();
        SubPageActivity page = Pages.open(MusicTypeFragment.class, Pages.args("MusicType", "2"));
        page.findViewById(R.id.search_edit_layout).performClick();
        Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
        // The search box does not search in place; it starts the search page for a result, in the
        // same host activity.
        assertEquals(MusicSearchFragment.class, asked.getSerializableExtra("CLASSFRAMENT"));

        SubPageActivity search = Robolectric.buildActivity(SubPageActivity.class, asked).setup().get();
        ((EditText) search.findViewById(R.id.et_music_search)).setText("晚风");
        search.findViewById(R.id.tv_music_search_go).performClick();
        final ListView found = (ListView) search.findViewById(R.id.lv_music_search);
        StandIns.await(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        found.getChildAt(0).findViewById(R.id.tv_music_use).performClick();
        assertTrue(search.isFinishing());
        // Robolectric does not carry the result back by itself; handing it over is what lets the
        // list page act on the pick and finish.
        shadowOf(page).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        SubPageActivity mine = Pages.open(MusicTypeFragment.class, Pages.args("MusicType", "0"));
        ListView kept = (ListView) mine.findViewById(R.id.listview);
        // Checked by name, since the picked song's id is never read here.
        assertEquals("晚风", ((MusicInfo) kept.getAdapter().getItem(0)).getName());
    }
}
