package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MoreTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The 热门 tab: live anchors by viewers, 20 a page. Its header opens the anchor picks
 * (HotAnchorFragment): 推荐主播 and 优质新人 from the first page's picks topped up with hot
 * anchors, and 热门主播 from the hot list.
 */
public class HotListFragment extends ChannelFragment {

    /** The hall's pager, which takes the sideways swipes. */
    private ViewPager hallPager;
    /**
     * Replaced only when a reply carries picks; otherwise the previous ones stay.
     */
    private ArrayList<AnchorInfo> recommend = new ArrayList<>();
    private ArrayList<AnchorInfo> newer = new ArrayList<>();

    public void setViewPager(ViewPager viewPager) {
        hallPager = viewPager;
    }

    @Override
    protected String listUrl() {
        return "https://api.liveshow.example/v2/main/getHotRoom";
    }

    @Override
    protected void putParams(NSRequestParams params, int page) {
        params.put("page", page);
    }

    @Override
    protected List<AnchorInfo> parse(String json) {
        MoreTypeResultInfo info = new Gson().fromJson(json, MoreTypeResultInfo.class);
        // A code other than 200 or no data counts as unreadable and takes the failure path.
        if (info == null || info.getCode() != 200 || info.getData() == null) {
            return null;
        }
        // Any page carrying picks replaces the kept ones, not only the first.
        if (info.getData().getRecommend() != null) {
            recommend = new ArrayList<>(info.getData().getRecommend());
        }
        if (info.getData().getNewer() != null) {
            newer = new ArrayList<>(info.getData().getNewer());
        }
        // A null hot list also takes the failure path in load.
        return info.getData().getHot();
    }

    @Override
    protected void addHeaders(LayoutInflater inflater) {
        View header = inflater.inflate(R.layout.ns_hot_header, listView, false);
        header.findViewById(R.id.hot_pick_recommend).setOnClickListener(v -> openPicks(1, recommend));
        header.findViewById(R.id.hot_pick_new).setOnClickListener(v -> openPicks(2, newer));
        // Type 3 gets an empty primary list and shows only the hot anchors.
        header.findViewById(R.id.hot_pick_hot).setOnClickListener(v -> openPicks(3, null));
        listView.addHeaderView(header);
    }

    /** The picks of a type: the list shown first ("table01") and the hot anchors to top it up ("table"). */
    private void openPicks(int type, ArrayList<AnchorInfo> primary) {
        Bundle bundle = new Bundle();
        bundle.putInt("channelType", type);
        // Copies taken at tap time, so pages loaded later don't change what the picks page got.
        bundle.putSerializable("table", new ArrayList<>(anchors));
        bundle.putSerializable("table01", primary == null ? new ArrayList<AnchorInfo>() : new ArrayList<>(primary));
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", HotAnchorFragment.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }
}
