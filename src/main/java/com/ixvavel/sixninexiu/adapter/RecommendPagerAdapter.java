package com.ixvavel.sixninexiu.adapter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.fragment.BaseFragment2;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended short videos, one full-screen page each. A page's root view is a ViewGroup
 * tagged with its video id (Integer), where the player is put while it plays; it shows the cover
 * until "mv_hide_cover" names its video, the uploader, the title and a follow button.
 */
public class RecommendPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The adapter's own list: setData and addData copy into it, so later changes to a passed list
     * do not reach the pages.
     */
    private final List<VideoRoomBean.VideoInfo> videos = new ArrayList<>();

    public RecommendPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public VideoRoomBean.VideoInfo getVideoInfo(int position) {
        // Positions out of range, -1 included, give null instead of throwing.
        return position >= 0 && position < videos.size() ? videos.get(position) : null;
    }

    /** A new batch in place of the pages shown. */
    public void setData(List<VideoRoomBean.VideoInfo> data) {
        videos.clear();
        videos.addAll(data);
        // This makes the pager ask getItemPosition of every live page; pages whose video objects
        // are gone are rebuilt.
        notifyDataSetChanged();
    }

    /** More pages after the last one. */
    public void addData(List<VideoRoomBean.VideoInfo> data) {
        videos.addAll(data);
        notifyDataSetChanged();
    }

    /** The uploader of the page at position is now followed (1) or not (0). */
    public void updateFollowStatus(int position, int status) {
        VideoRoomBean.VideoInfo info = getVideoInfo(position);
        if (info != null) {
            info.setIsFollow(status);
            // Every live page redraws its button from its own video field, so only a page holding
            // this same object shows the new status.
            EventBus.getInstance().post("mv_follow_shown");
        }
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Fragment getItem(int position) {
        PageFragment page = new PageFragment();
        Bundle args = new Bundle();
        args.putSerializable("video", videos.get(position));
        page.setArguments(args);
        return page;
    }

    /** A page stays while its video stays at its place; otherwise it is made again. */
    @Override
    public int getItemPosition(Object object) {
        // Compared by identity, not by id: after setData with fresh objects every page counts as
        // gone and is rebuilt, even for the same video. addData keeps the old objects, so their
        // pages stay.
        VideoRoomBean.VideoInfo shown = ((PageFragment) object).video;
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i) == shown) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    /** One recommended video's page. */
    public static class PageFragment extends BaseFragment2 {
        VideoRoomBean.VideoInfo video;
        private View cover;
        private TextView follow;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The arguments come from getItem; a page made without them fails here.
            video = (VideoRoomBean.VideoInfo) getArguments().getSerializable("video");
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup root = (ViewGroup) inflater.inflate(R.layout.mv_recommend_page, container, false);
            // The tag is an Integer; compare it to a video id with equals, not ==.
            root.setTag(video.getVideoid());
            cover = root.findViewById(R.id.mv_page_cover);
            NineShowApplication.displayImage((ImageView) cover, video.getCover());
            ((TextView) root.findViewById(R.id.mv_page_name)).setText("@" + video.getNickname());
            ((TextView) root.findViewById(R.id.mv_page_title)).setText(video.getTitle());
            follow = (TextView) root.findViewById(R.id.mv_page_follow);
            follow.setOnClickListener(v -> follow());
            showFollow();
            return root;
        }

        private void showFollow() {
            follow.setText(video.getIsFollow() == 1 ? R.string.mv_followed : R.string.mv_follow);
            follow.setSelected(video.getIsFollow() == 1);
        }

        /** Follows or unfollows the uploader; the screen hears of it through "mv_follow_change". */
        private void follow() {
            if (NineShowApplication.currentUser == null) {
                ToastUtil.show(getActivity(), getString(R.string.mv_login_first));
                return;
            }
            // A toggle: 1 (followed) sends type 0, and any other value sends 1. The button itself
            // is not changed here; it changes when the screen calls updateFollowStatus.
            final int status = video.getIsFollow() == 1 ? 0 : 1;
            NSRequestParams params = new NSRequestParams();
            params.put("uid", String.valueOf(video.getUid()));
            params.put("type", status);
            NSHttpClient.getInstance().request("https://api.shortvideo.example/dynamic/videoshort/follow", params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String body) {
                            BaseResultInfo info = new com.google.gson.Gson().fromJson(body, BaseResultInfo.class);
                            // Only code 200 counts. Other codes show the server's message; a body
                            // that parses to null shows nothing.
                            if (info != null && info.getCode() == 200) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", video.getUid());
                                bundle.putInt("status", status);
                                EventBus.getInstance().post("mv_follow_change", bundle);
                            } else if (info != null) {
                                ToastUtil.show(getActivity(), info.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String body, Throwable throwable) {
                            ToastUtil.show(getActivity(), getString(R.string.hall_net_error));
                        }
                    });
        }

        @Override
        public boolean registerReceiver() {
            return true;
        }

        @Override
        public void setBroadcastFilter(IntentFilter filter) {
            filter.addAction("mv_hide_cover");
            filter.addAction("mv_follow_shown");
        }

        @Override
        public void onReceive(String action, int type, Bundle data) {
            // cover is null until onCreateView has run, so broadcasts that arrive earlier are
            // dropped.
            if (cover == null) {
                return;
            }
            // Only the page whose video id matches hides its cover; other pages keep theirs.
            if ("mv_hide_cover".equals(action) && data.getInt("video_id") == video.getVideoid()) {
                cover.setVisibility(View.GONE);
            } else if ("mv_follow_shown".equals(action)) {
                showFollow();
            }
        }
    }
}
