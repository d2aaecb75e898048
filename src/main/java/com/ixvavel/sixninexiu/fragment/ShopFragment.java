/*
 * Shows the shop as a ViewPager of five tabs: VIP, guard, car, props and numbers. onCreateView
 * sets up the pager and title strip, then builds the list of page fragments that the adapter's
 * getItem serves by position. The activity's intent extras are passed as arguments to the VIP and
 * guard pages, and "toPage" from those extras sets a tab to open. onResume switches to that tab
 * after a short delay and clears it so that later resumes stay on the current page.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.view.PagerTipsTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:ShopFragment Description:商城
 */
public class ShopFragment extends BaseFragment{

    private TextView titleView;
    private ViewPager viewPager;
    private ShopPagerAdapter pagerAdapter;
    private PagerTipsTabStrip tabStrip;
    private List<Fragment> fragments;
    private VipFragment vipFragment;       //vip
    private GuardFragment guardFragment;   //guard
    private CarFragment carFragment;       //car
    private PropShopFragment propFragment; //道具商城
    private NumberFragment numberFragment; //選號
    /**
     * Tab to open, read from the "toPage" extra; 0 means no switch, and it is reset to 0 once
     * used.
     */
    private int pageIndex;
    /**
     * Read from the "toVIP" extra; the VIP page gets the whole extras bundle as its arguments.
     */
    private int vipIndex = 0;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.shop_layout, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        initTitleBar(root);
        viewPager = (ViewPager) root.findViewById(R.id.shop_viewPager);
        tabStrip = (PagerTipsTabStrip) root.findViewById(R.id.shop_moretab_indicator);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new ShopPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 keeps all five pages alive as the user moves between them.
        viewPager.setOffscreenPageLimit(5);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColors(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
        tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Intent intent = getActivity() != null ? getActivity().getIntent() : null;
        Bundle args = intent.getExtras();
        // The adapter reads this list only when getItem is called, so the pages must be added in
        // the same order as the tab titles.
        fragments = new ArrayList<>();

        // The null checks let an existing page instance be reused when this fragment's view is
        // created again.
        if(vipFragment ==null){
            vipFragment = new VipFragment();
        }
        // The same extras bundle becomes the arguments of both the VIP and guard pages.
        if(args !=null){
            vipIndex = args.getInt("toVIP",0);
            vipFragment.setArguments(args);
        }
        fragments.add(vipFragment);

        if(guardFragment ==null){
            guardFragment = new GuardFragment();
        }
        if(args !=null){
            pageIndex = args.getInt("toPage",0);
            guardFragment.setArguments(args);
        }
        fragments.add(guardFragment);

        if(carFragment==null){
            carFragment = new CarFragment();
        }
        fragments.add(carFragment);

        if(propFragment ==null){
            propFragment = new PropShopFragment();
        }
        fragments.add(propFragment);

        if(numberFragment ==null){
            numberFragment = new NumberFragment();
        }
        fragments.add(numberFragment);

        return root;
    }

    @Override
    public String getFragmentTag() {
        return "";
    }

    private void initTitleBar(View rootView) {
        titleView = (TextView) rootView.findViewById(com.doutu.sdk.R.id.title);
        titleView.setText("商城");
        rootView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             if(getActivity()!=null)
                 getActivity().finish();
            }
        });
        rootView.findViewById(R.id.title_bottom_splite_view).setVisibility(View.GONE);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    @Override
    public void onResume() {
        super.onResume();
        //切换到指定页面
        if(0 !=pageIndex) {
            // The switch to the requested tab waits 400 ms; pageIndex is then cleared so a later
            // resume does not jump again.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(pageIndex);
                    pageIndex = 0;
                }
            }, 400);
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class ShopPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The length of this array sets the page count, and its order must match the fragments
         * list.
         */
        private String[] titles = {"VIP","守护","座驾","道具","靓号"};

        public ShopPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public String[] getTitles() {
            return titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {

            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0–4 return the list entry at the same index; any other position returns
            // null, which getCount prevents.
            Fragment fragment=null;
            switch (position){
                case 0:
                    fragment = fragments.get(0);
                    break;
                case 1:
                    fragment = fragments.get(1);
                    break;

                case 2:
                    fragment = fragments.get(2);
                    break;
                case 3:
                    fragment = fragments.get(3);
                    break;
                case 4:
                    fragment = fragments.get(4);

                    break;
                default:
                    break;

            }

            return  fragment;
        }
    }


}
