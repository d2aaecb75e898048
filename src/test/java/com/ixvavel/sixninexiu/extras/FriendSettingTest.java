package com.ixvavel.sixninexiu.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.UserConfigPrefs;
import com.ixvavel.sixninexiu.fragment.FriendSettingFragment;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendSettingTest {

    @Test
    public void theChoiceIsCheckedAndKeptOnlyWhenTheServerTakesIt() throws Exception {
        StandIns.server();
        // The user starts signed out, with friend type 1, which checks rb_add_all.
        NineShowApplication.currentUser = null;
        UserConfigPrefs.getInstance().setAddFriendType(1);
        SubPageActivity page = Pages.open(FriendSettingFragment.class, null);
        final RadioButton none = (RadioButton) page.findViewById(R.id.rb_add_none);

        page.findViewById(R.id.ll_add_none).performClick();
        // Signed out, the click only shows a toast; the radio state and the stored type stay as
        // they were.
        StandIns.await(() -> "您还没有登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(none.isChecked());
        assertTrue(((RadioButton) page.findViewById(R.id.rb_add_all)).isChecked());
        assertEquals(1, UserConfigPrefs.getInstance().getAddFriendType());

        // Once signed in, the same click is accepted and stored as type 2.
        Pages.signIn(20001);
        page.findViewById(R.id.ll_add_none).performClick();
        StandIns.await(none::isChecked);
        assertFalse(((RadioButton) page.findViewById(R.id.rb_add_all)).isChecked());
        assertEquals(2, UserConfigPrefs.getInstance().getAddFriendType());
    }
}
