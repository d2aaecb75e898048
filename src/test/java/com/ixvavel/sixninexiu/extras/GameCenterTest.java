package com.ixvavel.sixninexiu.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.fragment.GameCenterFragment;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.stubs.server.LiveState;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    @Test
    public void gamesOpenTheirPageOrARoomOnAirAndTheRenewedTokenIsKept() throws Exception {
        LiveState.User user = Pages.signIn(20002);
        final String expired = user.token;
        StandIns.server().expireToken(expired);
        int timeout = NSHttpClient.getInstance().getResponseTimeout();
        final SubPageActivity page = Pages.open(GameCenterFragment.class, null);
        final GridView grid = (GridView) page.findViewById(R.id.lv_discovery);
        assertEquals(4, grid.getAdapter().getCount());
        StandIns.await(() -> !expired.equals(NineShowApplication.currentUser.getToken()));
        assertEquals(user.token, NineShowApplication.currentUser.getToken());
        assertEquals(timeout, NSHttpClient.getInstance().getResponseTimeout()); // the app's other requests keep theirs

        grid.performItemClick(null, 3, 3);
        Intent game = shadowOf(page).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("http://game.liveshow.example/match/index.html?from=1", game.getStringExtra("url"));

        StandIns.await(() -> {
            grid.performItemClick(null, 0, 0);
            Intent next = shadowOf(page).getNextStartedActivity();
            if (next == null) {
                return false;
            }
            assertEquals(MBLiveRoomActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(LiveRoomFragment.class, next.getSerializableExtra("CLASSFRAMENT"));
            Bundle room = next.getBundleExtra("bundle");
            assertNotNull(room.getSerializable("mb_anchor"));
            assertEquals("砸金蛋", ((Version) room.getSerializable("Version")).getGame_name());
            return true;
        });
    }
}
