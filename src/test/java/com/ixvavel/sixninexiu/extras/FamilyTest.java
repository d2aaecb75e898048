package com.ixvavel.sixninexiu.extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.fragment.FamilyMemberFragment;
import com.ixvavel.sixninexiu.fragment.FamilySearchFragment;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @Test
    public void membersComeUnderTheirTitlesAndTheNextPageAtTheBottom() throws Exception {
        StandIns.server();
        SubPageActivity page = Pages.open(FamilyMemberFragment.class, Pages.args("fid", "9003"));
        final StickyListHeadersListView list = (StickyListHeadersListView) page.findViewById(R.id.lv_content);
        // The first page holds ten members.
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        FamilyMemberAdapter members = (FamilyMemberAdapter) list.getAdapter();
        assertEquals("星河", members.getItem(0).getNickname());
        // Section headers carry the title of each group, in order.
        assertEquals("掌门", ((TextView) members.getHeaderView(0, null, list)).getText().toString());
        assertEquals("护法", ((TextView) members.getHeaderView(1, null, list)).getText().toString());

        AbsListView inner = list.getWrappedList();
        // The scroll listener of the wrapped list is driven directly. First row 5, five visible
        // and ten in total means the last row is in view.
        AbsListView.OnScrollListener scroll = shadowOf(inner).getOnScrollListener();
        scroll.onScroll(inner, 5, 5, 10);
        // Loading the next page needs the scroll to come to rest, so the idle state is reported
        // after the scroll.
        scroll.onScrollStateChanged(inner, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page is appended, giving 20 rows.
        StandIns.await(() -> list.getAdapter().getCount() == 20);
        assertEquals("追光者", members.getItem(19).getNickname());
    }

    @Test
    public void searchFindsTheFamilysMembersByName() throws Exception {
        StandIns.server();
        SubPageActivity page = Pages.open(FamilyMemberFragment.class, Pages.args("fid", "9003"));
        page.findViewById(R.id.family_search).performClick();
        // Search opens another SubPageActivity whose fragment class is passed under
        // "CLASSFRAMENT".
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(FamilySearchFragment.class, opened.getSerializableExtra("CLASSFRAMENT"));

        // Robolectric only records the started intent, so the search page is built here from that
        // intent.
        SubPageActivity search = Robolectric.buildActivity(SubPageActivity.class, opened).setup().get();
        ((EditText) search.findViewById(R.id.et_family_search)).setText("小");
        search.findViewById(R.id.tv_family_search_go).performClick();
        final ListView found = (ListView) search.findViewById(R.id.lv_family_search);
        StandIns.await(() -> found.getAdapter() != null);
        // "小" matches exactly one member of this family.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("小鹿", ((FamilyMemberAdapter) found.getAdapter()).getItem(0).getNickname());
    }
}
