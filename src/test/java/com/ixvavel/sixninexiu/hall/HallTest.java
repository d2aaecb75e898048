package com.ixvavel.sixninexiu.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.fragment.CityHallFragment;
import com.ixvavel.sixninexiu.fragment.CityListFragment;
import com.ixvavel.sixninexiu.fragment.FollowListFragment;
import com.ixvavel.sixninexiu.fragment.HotAnchorFragment;
import com.ixvavel.sixninexiu.fragment.HotListFragment;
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

    /** Hosts the city hall as the hall does: as a child page. */
    public static class HallHost extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(getActivity());
            frame.setId(R.id.listview);
            return frame;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            getChildFragmentManager().beginTransaction().add(R.id.listview, new CityHallFragment()).commitNow();
        }
    }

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

    private ListView cityHall(Activity activity) {
        return (ListView) activity.findViewById(R.id.ptrpFrameLayout).findViewById(R.id.listview);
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
    }

    @Test
    public void anEmptyCityFallsBackToCityOneAndAPickedCityChangesTheList() throws Exception {
        ActivityController<SubPageActivity> host = open(HallHost.class, null);
        ListView list = cityHall(host.get());
        StandIns.await(() -> shown(list).size() == 20);
        assertEquals(View.VISIBLE, host.get().findViewById(R.id.ll_null_date).getVisibility());
        assertEquals("选择城市", ((TextView) host.get().findViewById(R.id.group_enter)).getText().toString());

        host.get().findViewById(R.id.group_layout).performClick();
        Intent next = shadowOf(host.get()).peekNextStartedActivity();
        assertEquals(CityListFragment.class, next.getSerializableExtra("CLASSFRAMENT"));
        Activity cities = openStarted(host.get()).get();
        ListView cityList = (ListView) cities.findViewById(R.id.listview);
        shadowOf(cityList).performItemClick(1);
        assertTrue(cities.isFinishing());

        host.pause().resume();
        StandIns.await(() -> shown(list).size() == 2);
        assertEquals("阿杰", shown(list).get(0).getNickname());
        assertEquals("上海", ((TextView) host.get().findViewById(R.id.group_enter)).getText().toString());
        assertEquals("上海", AppConfigPrefs.getInstance().getNearbyChannel());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextCityPage() throws Exception {
        ListView list = cityHall(open(HallHost.class, null).get());
        StandIns.await(() -> shown(list).size() == 20);
        list.setSelection(list.getCount() - 1);
        frames();
        StandIns.await(() -> shown(list).size() == 23);
    }

    @Test
    public void theLocationPromptSendsToSettingsThenToTheCityList() throws Exception {
        ActivityController<SubPageActivity> host = open(HallHost.class, null);
        View prompt = host.get().findViewById(R.id.iv_title_ico);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host.get()).getNextStartedActivity().getAction());
        shadowOf(host.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        host.pause().resume();
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(CityListFragment.class, shadowOf(host.get()).getNextStartedActivity().getSerializableExtra("CLASSFRAMENT"));
    }

    @Test
    public void followTabAsksAGuestToSignIn() {
        Activity tab = open(FollowListFragment.class, null).get();
        TextView empty = (TextView) tab.findViewById(R.id.ns_emptyview);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("登录后查看关注的主播", empty.getText().toString());
    }
}
