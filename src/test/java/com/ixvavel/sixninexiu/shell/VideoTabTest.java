package com.ixvavel.sixninexiu.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.NewsListX5DetailsActivity;
import com.ixvavel.readnews.videolist.VideoListFragment;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 视频 tab: the provider's video channel, with the access token fetched when missing. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    @Test
    public void videoTabFetchesATokenListsTheChannelOpensAndDismissesVideos() throws Exception {
        // Restores the feeds, so videos dismissed on an earlier run are listed again.
        StandIns.server().resetFeeds();
        // With no token, the tab must fetch one before it lists anything.
        NineShowApplication.accessToken = null;
        SubPageActivity a = Shell.open(VideoListFragment.class, null);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.newsvideo_recycleview);
        // Six or more rows show that the channel has loaded; an adapter alone may still be empty.
        Shell.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 6);
        assertNotNull(NineShowApplication.accessToken);
        // Without a layout, findViewHolderForAdapterPosition returns null.
        Shell.layout(a);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsListX5DetailsActivity.class.getName(), opened.getComponent().getClassName());
        String first = opened.getStringExtra("title");

        // Dismissing removes row 0; after the next layout its position holds the following video.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.newsstyletwovideo_iv_delete).performClick();
        Shell.layout(a);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A different title shows that the first video left the list.
        assertNotEquals(first, shadowOf(a).getNextStartedActivity().getStringExtra("title"));
    }
}
