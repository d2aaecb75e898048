package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

/**
 * The 关注 tab: the anchors the signed-in user follows, all on one page; signed out it asks to
 * sign in. A new sign-in sets needRefresh, and the list is loaded again when the tab shows.
 */
public class FollowListFragment extends ChannelFragment {

    /** Set when the user changed (signed in); the list reloads on the next resume. */
    public static boolean needRefresh;

    @Override
    public void onResume() {
        super.onResume();
        // Before the view exists nothing loads here, and the first build loads anyway.
        if (needRefresh && rootView != null) {
            needRefresh = false;
            load(0);
        }
    }

    @Override
    protected String listUrl() {
        return "https://api.liveshow.example/channel/mobileuser/getFollowList";
    }

    /**
     * Sends neither type nor page.
     */
    @Override
    protected void putParams(NSRequestParams params, int page) {
    }

    @Override
    protected void load(int pageNo) {
        // Signed out, the list is cleared and the sign-in prompt shown without asking the server.
        if (NineShowApplication.currentUser == null) {
            anchors.clear();
            adapter.notifyDataSetChanged();
            ptrLayout.refreshComplete();
            ptrLayout.loadMoreComplete(false);
            rootView.findViewById(R.id.loading_layout).setVisibility(android.view.View.GONE);
            emptyView.setText(R.string.hall_follow_login);
            emptyView.setVisibility(android.view.View.VISIBLE);
            return;
        }
        // Always page 0: load-more also reloads and replaces the whole list.
        super.load(0);
    }

    @Override
    protected String emptyText() {
        return getString(R.string.hall_follow_empty);
    }
}
