package com.ixvavel.sixninexiu.extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.fragment.AnchorListFragment;
import com.ixvavel.sixninexiu.fragment.FamilyAnchorFragment;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FamilyAnchorTest {

    @Test
    public void theFamilysAnchorsPageByFourteenAndRefreshStartsOver() throws Exception {
        StandIns.server();
        SubPageActivity page = Pages.open(FamilyAnchorFragment.class, Pages.args("fid", "9003"));
        final ListView list = (ListView) page.findViewById(R.id.listview);
        StandIns.await(() -> list.getAdapter() != null && rows(list) == 14);
        assertEquals("星河", ((AnchorInfo) list.getAdapter().getItem(1)).getNickname());

        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StandIns.await(() -> rows(list) == 16);
        assertEquals("可乐", ((AnchorInfo) list.getAdapter().getItem(16)).getNickname());

        ((PtrClassicFrameLayout) page.findViewById(R.id.ptrpFrameLayout)).autoRefresh();
        StandIns.await(() -> rows(list) == 14);
    }

    @Test
    public void theAnchorListAsksForTheNextPageOfItsOwnFamily() throws Exception {
        StandIns.server();
        SubPageActivity page = Pages.open(AnchorListFragment.class, new Bundle());
        final ListView list = (ListView) page.findViewById(R.id.listview);
        StandIns.await(() -> list.getAdapter() != null && rows(list) == 1);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StandIns.await(() -> StandIns.requests("getFamilyAnchors?fid=322&page=14") > 0);
    }

    /** Anchors shown, without the list's header row. */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }
}
