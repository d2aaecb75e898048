/*
 * Hosts the live-hall screen: a ViewPager of nine tabs whose titles and page fragments come from
 * HallPagerAdapter, opening on the second tab. rootView is built once, on the first onCreateView,
 * and reused afterwards; onDestroyView detaches it from its old parent so it can be returned
 * again. Broadcast actions registered in setBroadcastFilter switch the pager to the PK tab or
 * rename the location tab from NineShowApplication.currentCity. Location permission is requested
 * through EasyPermissions, and a denial is saved in AppConfigPrefs so later calls stop asking.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.statusbar.util.StatusBarHelper;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.statistics.EventTracker;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.view.PagerTipsTabStrip;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HallFragment extends BaseFragment2 implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_LOCATION_PERMISSION = 110;
    private ViewPager viewPager;
    private PagerTipsTabStrip tabStrip;
    private View rootView;
    private HallPagerAdapter pagerAdapter;
    private String[] tabTitles;
    /**
     * Title of the third tab (index 2). It starts as this default, may be replaced by the
     * configured nearby-channel name, and later by the current city.
     */
    private String locationTitle = "附近";
    private String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Loaded from prefs on the first view creation and set on denial; once true, toAccessLocPer
     * returns without requesting again.
     */
    private boolean permissionDenied = false;

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs on every onCreateView, but the value only reaches the tabs through the adapter
        // constructor on the first call; afterwards it only changes what refreshTabTitles compares
        // against.
        if (AppConfigPrefs.getInstance().getNearbyChannel() != null) {
            locationTitle = AppConfigPrefs.getInstance().getNearbyChannel();
        }
        // Builds the view and pager only once; later calls return the cached rootView with its
        // existing pages.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_livehall, null);
            LinearLayout toplin = (LinearLayout) rootView.findViewById(R.id.news_newslist_toplin);
            StatusBarHelper.fitTitleBar(getActivity(), toplin);
            initHistoryButton();
            /**pager**/
            viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);
            // Keeps up to four pages on each side of the current one alive instead of recreating
            // them on swipe.
            viewPager.setOffscreenPageLimit(4);
            tabStrip = (PagerTipsTabStrip) rootView.findViewById(R.id.moretab_indicator);
            // Uses the child fragment manager so the page fragments belong to this fragment rather
            // than to the activity.
            pagerAdapter = new HallPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // The strip is attached after the adapter is set, so it can read the page count and
            // titles.
            tabStrip.setViewPager(viewPager);
            tabStrip.setTextColors(R.color.hall_indcator_select, R.color.livehall_tab_text_newunselected);
            tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
            tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    LogUtil.log("-----------onPageSelected-------" + position);

                }
            });
            // Opens on index 1, the second tab in the title order.
            viewPager.setCurrentItem(1);

            permissionDenied = AppConfigPrefs.getInstance().isDenyReqLoc();
        }
        return rootView;
    }

    /**
     * Also resets the status bar to its default. The history button opens SubPageActivity and
     * passes HistoryFragment's Class (which is Serializable) under "CLASSFRAMENT", then records a
     * tracking event.
     */
    private void initHistoryButton() {
        StatusBarHelper.setDefaultStatusBar(getActivity());
        ImageView historyBtn = (ImageView) rootView.findViewById(R.id.iv_hall_history);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", HistoryFragment.class);
                startActivity(intent);
                EventTracker.onEvent("91116");
            }
        });
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Removes the cached rootView from its old parent; without this, returning it from the next
     * onCreateView would fail, because a view that already has a parent cannot be added again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }


    @Override
    public void onClick(View v) {
        // Ignores rapid repeat clicks; the switch only has a default case, so a click does nothing
        // else.
        if (CommonUtil.isFastClick()) return;
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onReceive(String action, int status, Bundle bundle) {
        // action must be non-null here; the login-success action is registered but does nothing.
        if (action.equals("action_login_success")) {

        } else if ("pk_go_pk".equals(action)) {
            if (viewPager != null) {
                // Waits 150 ms and then selects index 3, the PK tab in the title order.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(3);
                    }
                }, 150);

            }
        } else if ("action_update_hall_title".equals(action)) {
            refreshTabTitles();
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("action_login_success");
        intentFilter.addAction("pk_go_pk");
        intentFilter.addAction("action_update_hall_title");
    }

    /**
     * Does nothing before the view has been created.
     */
    public void setCurrentTab(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 获取直播大厅当前的tab页，如果为-1则说明未初始化
     */
    public int getCurrentTab() {
        // Returns -1 until both the pager and the adapter exist, which is the uninitialized case
        // described above.
        if (viewPager != null && pagerAdapter != null) {
            return viewPager.getCurrentItem();
        }
        return -1;
    }

    public void refreshTabTitles() {
        // Nothing changes when the city matches the current title; otherwise the location tab is
        // renamed and the pager refreshed.
        if (locationTitle.equals(NineShowApplication.currentCity))
            return;
        // The city becomes the new comparison value, even if the adapter does not exist yet.
        locationTitle = NineShowApplication.currentCity;
        if (pagerAdapter != null) {
            // Keeps the adapter's nine-title order, so index 2 stays the location tab; only the
            // tab strip receives this array, and tabTitles keeps its old value.
            final String[] newTitleArray = new String[]{"关注", "热门", locationTitle, "PK", "新人", "游戏", "热舞", "好声音", "畅聊"};
            tabStrip.updateTitles(newTitleArray);
            // The adapter does not override getItemPosition, so existing pages are kept and only
            // the pager's view of the data is refreshed.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Saves the denial so it also applies on the next launch.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        permissionDenied = true;
        LogUtil.log("deny = onPermissionsDenied = " + permissionDenied);
        AppConfigPrefs.getInstance().setDenyReqLoc(permissionDenied);
    }

    /**
     * Returns false while the fragment has no activity.
     */
    public boolean hasLocationPermission() {
        if (getActivity() != null) {
            return EasyPermissions.hasPermissions(getActivity(), locationPermissions);
        } else {
            return false;
        }
    }

    /**
     * Passes results to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
     * and reruns methods annotated with this request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Requests the permission only if it is missing and was never denied. Once it is granted,
     * EasyPermissions calls this method again, and it then reaches startLocation.
     */
    @AfterPermissionGranted(REQUEST_LOCATION_PERMISSION)
    private void toAccessLocPer() {

        if (!hasLocationPermission()) {
            if (!permissionDenied) {
                EasyPermissions.requestPermissions(this, getString(R.string.tips_miss_permisson), REQUEST_LOCATION_PERMISSION, locationPermissions);
                return;
            }
            return;
        }
        startLocation();
    }

    private void startLocation() {
        NineShowApplication.getInstance().initLocation();
    }

    /**
     * The constructor writes the outer tabTitles, so the titles and the count of nine are fixed
     * when the adapter is created.
     */
    public class HallPagerAdapter extends FragmentStatePagerAdapter {
        public HallPagerAdapter(FragmentManager fm) {
            super(fm);
            tabTitles = new String[]{"关注", "热门", locationTitle, "PK", "新人", "游戏", "热舞", "好声音", "畅聊"};
        }

        public String[] getTitles() {
            return tabTitles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        /**
         * Maps each position to a new page fragment in the same order as tabTitles. The third tab
         * gets a province id from the application's province, and tabs 3 to 8 are ChannelFragments
         * that differ only in their channelType string. getCount keeps positions within 0 to 8, so
         * the null default is never returned.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0: {
                    fragment = new FollowListFragment();
                }
                break;
                case 1: {
                    // The hot list receives the hall's pager.
                    fragment = new HotListFragment();
                    ((HotListFragment) fragment).setViewPager(viewPager);
                }
                break;
                case 2: {
                    Bundle bundle = new Bundle();
                    fragment = new CityHallFragment();
                    bundle.putInt("province", CommonUtil.getProvinceId(NineShowApplication.province));
                    fragment.setArguments(bundle);
                }
                break;
                case 3: {
                    //pk
                    fragment = new ChannelFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("channelType", "16");
                    fragment.setArguments(bundle);
                    break;
                }
                case 4: {
                    //新人
                    fragment = new ChannelFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("channelType", "17");
                    fragment.setArguments(bundle);
                    break;
                }
                case 5: {
                    //游戏
                    fragment = new ChannelFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("channelType", "4");
                    fragment.setArguments(bundle);
                    break;
                }
                case 6: {
                    //热舞
                    fragment = new ChannelFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("channelType", "2");
                    fragment.setArguments(bundle);
                    break;
                }
                case 7: {
                    //好声音
                    fragment = new ChannelFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("channelType", "3");
                    fragment.setArguments(bundle);
                    break;
                }
                case 8: {
                    //畅聊
                    fragment = new ChannelFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("channelType", "1");
                    fragment.setArguments(bundle);
                    break;
                }
            }
            return fragment;
        }
    }

}
