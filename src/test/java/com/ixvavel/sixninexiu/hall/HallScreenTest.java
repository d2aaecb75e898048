package com.ixvavel.sixninexiu.hall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.fragment.HallFragment;
import com.ixvavel.sixninexiu.fragment.HotListFragment;
import com.ixvavel.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hall screen. */
@RunWith(RobolectricTestRunner.class)
public class HallScreenTest {

    /**
     * Held as Class<?> because HallTest.open takes any page class.
     */
    private final Class<?> hall = HallFragment.class;

    @Before
    public void setUp() {
        StandIns.server();
        // currentCity and the nearby channel outlive a test; they are reset so the city tab starts
        // from "附近".
        NineShowApplication.currentCity = null;
        AppConfigPrefs.getInstance().setNearbyChannel("附近");
    }

    private static ListView hotList(Activity activity) {
        // The hall is the host's first fragment and its tabs live in its child manager. Null if no
        // hot tab has been made.
        Fragment hallPage = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        for (Fragment page : hallPage.getChildFragmentManager().getFragments()) {
            if (page instanceof HotListFragment) {
                return (ListView) page.getView().findViewById(R.id.listview);
            }
        }
        return null;
    }

    @Test
    public void hallOpensOnHotWithItsAnchorsAndFollowsItsEvents() throws Exception {
        org.robolectric.android.controller.ActivityController<?> screen = HallTest.open(hall, null);
        Activity a = (Activity) screen.get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.moretab_viewPager);
        // The hall opens on index 1, the hot tab.
        assertEquals(1, pager.getCurrentItem());
        ListView hot = hotList(a);
        StandIns.await(() -> HallTest.shown(hot).size() == 20);
        assertEquals("小雨", HallTest.shown(hot).get(0).getNickname());

        a.findViewById(R.id.iv_hall_history).performClick();
        assertEquals("com.ixvavel.sixninexiu.fragment.HistoryFragment",
                ((Class<?>) shadowOf(a).getNextStartedActivity().getSerializableExtra("CLASSFRAMENT")).getName());

        // "pk_go_pk" turns the pager to index 3; the frames let the posted change run.
        EventBus.getInstance().post("pk_go_pk");
        HallTest.frames();
        assertEquals(3, pager.getCurrentItem());

        // Tab 2's title follows currentCity, read when "action_update_hall_title" arrives.
        NineShowApplication.currentCity = "上海";
        EventBus.getInstance().post("action_update_hall_title");
        HallTest.frames();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.moretab_indicator)).getChildAt(0);
        assertEquals("上海", ((TextView) tabs.getChildAt(2)).getText().toString());
        screen.destroy(); // the hall stops taking the app's events
    }
}
