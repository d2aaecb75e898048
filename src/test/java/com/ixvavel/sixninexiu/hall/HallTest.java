package com.ixvavel.sixninexiu.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.fragment.CityHallFragment;
import com.ixvavel.sixninexiu.fragment.CityListFragment;
import com.ixvavel.sixninexiu.fragment.FollowListFragment;
import com.ixvavel.sixninexiu.fragment.HotAnchorFragment;
import com.ixvavel.sixninexiu.fragment.HotListFragment;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The live hall's anchor lists against the live-show stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

    @Before
    public void setUp() {
        StandIns.server();
        NineShowApplication.currentCity = null;
        NineShowApplication.cityChanged = false;
        NineShowApplication.currentUser = null;
        AppConfigPrefs.getInstance().setNearbyChannel("附近");
    }

    static ActivityController<SubPageActivity> open(Class<?> page, Bundle bundle) {
        Intent intent = new Intent().putExtra("CLASSFRAMENT", page);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        return Robolectric.buildActivity(SubPageActivity.class, intent).setup();
    }

    static ActivityController<SubPageActivity> openStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(SubPageActivity.class, next).setup();
    }

    /** The anchors a list shows, below its headers. */
    static List<AnchorInfo> shown(ListView list) {
        List<AnchorInfo> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            out.add((AnchorInfo) list.getItemAtPosition(i));
        }
        return out;
    }

    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The main screen, opened by a guest, with its hall turned to the city tab by a tap on the tab's title. */
    private static Fragment cityTab(ActivityController<MainTabActivity> main) {
        Fragment hall = main.get().getSupportFragmentManager().findFragmentByTag("首页");
        ViewGroup titles = (ViewGroup) ((ViewGroup) hall.getView().findViewById(R.id.moretab_indicator)).getChildAt(0);
        titles.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) hall.getView().findViewById(R.id.moretab_viewPager)).getCurrentItem());
        for (Fragment page : hall.getChildFragmentManager().getFragments()) {
            if (page instanceof CityHallFragment) {
                return page;
            }
        }
        throw new AssertionError("no city tab");
    }

    private static ListView cityHall(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.listview);
    }

    /** The next activity the screen started with that action (null: a page of SubPageActivity), skipping the others. */
    private static Intent started(Activity a, String action) {
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (action == null ? next.hasExtra("CLASSFRAMENT") : action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void hotTabListsLiveAnchorsAndItsPicksAreToppedUp() throws Exception {
        Activity hall = open(HotListFragment.class, null).get();
        ListView list = (ListView) hall.findViewById(R.id.listview);
        StandIns.await(() -> shown(list).size() > 0);
        assertEquals("小雨", shown(list).get(0).getNickname());
        for (AnchorInfo a : shown(list)) {
            assertEquals(1, a.getStatus());
        }
        hall.findViewById(R.id.hot_pick_recommend).performClick();
        Activity picks = openStarted(hall).get();
        assertEquals("推荐主播", ((TextView) picks.findViewById(R.id.title)).getText().toString());
        List<AnchorInfo> shown = shown((ListView) picks.findViewById(R.id.lv_hotTable));
        assertEquals(8, shown.size());
        assertEquals(8, new HashSet<>(shown).size());
        assertEquals("600001", shown.get(0).getRid());

        // A tab closed while its refresh is on the way lets the answer go.
        long asked = StandIns.requests("getHotRoom");
        ((PtrClassicFrameLayout) hall.findViewById(R.id.ptrpFrameLayout)).autoRefresh();
        FragmentManager pages = ((SubPageActivity) hall).getSupportFragmentManager();
        pages.beginTransaction().remove(pages.getFragments().get(0)).commitNow();
        StandIns.await(() -> StandIns.requests("getHotRoom") > asked);
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anEmptyCityFallsBackToCityOneAndAPickedCityChangesTheList() throws Exception {
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        Fragment tab = cityTab(main);
        ListView list = cityHall(tab);
        StandIns.await(() -> shown(list).size() == 20);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_null_date).getVisibility());
        assertEquals("选择城市", ((TextView) tab.getView().findViewById(R.id.group_enter)).getText().toString());

        tab.getView().findViewById(R.id.group_layout).performClick();
        Intent next = started(main.get(), null);
        assertEquals(CityListFragment.class, next.getSerializableExtra("CLASSFRAMENT"));
        Activity cities = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        ListView cityList = (ListView) cities.findViewById(R.id.listview);
        shadowOf(cityList).performItemClick(1);
        assertTrue(cities.isFinishing());

        main.pause().resume();
        StandIns.await(() -> shown(list).size() == 2);
        assertEquals("阿杰", shown(list).get(0).getNickname());
        assertEquals("上海", ((TextView) tab.getView().findViewById(R.id.group_enter)).getText().toString());
        assertEquals("上海", AppConfigPrefs.getInstance().getNearbyChannel());
        frames();
        ViewGroup titles = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.moretab_indicator)).getChildAt(0);
        assertEquals("上海", ((TextView) titles.getChildAt(2)).getText().toString());
        main.destroy(); // its pages stop taking the app's events
    }

    @Test
    public void scrollingToTheEndAppendsTheNextCityPage() throws Exception {
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        ListView list = cityHall(cityTab(main));
        StandIns.await(() -> shown(list).size() == 20);
        list.setSelection(list.getCount() - 1);
        frames();
        StandIns.await(() -> shown(list).size() == 23);
        main.destroy();
    }

    @Test
    public void theLocationPromptSendsToSettingsThenToTheCityList() throws Exception {
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        View prompt = cityTab(main).getView().findViewById(R.id.iv_title_ico);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        assertNotNull(started(main.get(), Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        shadowOf(main.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main.pause().resume();
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(CityListFragment.class, started(main.get(), null).getSerializableExtra("CLASSFRAMENT"));
        main.destroy();
    }

    @Test
    public void followTabAsksAGuestToSignIn() {
        Activity tab = open(FollowListFragment.class, null).get();
        TextView empty = (TextView) tab.findViewById(R.id.ns_emptyview);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("登录后查看关注的主播", empty.getText().toString());
    }
}
