package com.ixvavel.sixninexiu.extras;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.bean.FamilyHonor;
import com.ixvavel.sixninexiu.fragment.FamilyMemberFragment;
import com.ixvavel.sixninexiu.fragment.MemberTitleFragment;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class MemberTitleTest {

    /**
     * Opens the title page for a family, with a FamilyHonor (modify false, now "2") passed under
     * "familyHonorBundle".
     */
    private static SubPageActivity openTitles(String familyId) {
        Bundle honor = new Bundle();
        honor.putSerializable("familyHonor", new Gson().fromJson(
                "{\"modify\":false,\"family_id\":\"" + familyId + "\",\"now\":\"2\"}", FamilyHonor.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class)
                .putExtra("CLASSFRAMENT", MemberTitleFragment.class).putExtra("familyHonorBundle", honor);
        return Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
    }

    /**
     * The first header of the family's member list shows which title set is in use.
     */
    private static String firstTitle(String familyId) throws Exception {
        SubPageActivity page = Pages.open(FamilyMemberFragment.class, Pages.args("fid", familyId));
        final StickyListHeadersListView list = (StickyListHeadersListView) page.findViewById(R.id.lv_content);
        StandIns.await(() -> list.getAdapter() != null);
        return ((TextView) ((FamilyMemberAdapter) list.getAdapter()).getHeaderView(0, null, list)).getText().toString();
    }

    /**
     * Clicks a title row, then confirms the dialog's positive button.
     */
    private static void choose(SubPageActivity page, int row) {
        page.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void onlyTheOwnersChoiceOfTitlesIsSaved() throws Exception {
        StandIns.server();
        Pages.signIn(20001);
        // User 20001 is turned away for family 9001: an error toast, and the titles stay as 族长.
        choose(openTitles("9001"), R.id.rl_settile5);
        StandIns.await(() -> "操作异常!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("族长", firstTitle("9001"));

        // User 30001 is allowed: the same choice is saved and the first title becomes 老大.
        Pages.signIn(30001);
        choose(openTitles("9001"), R.id.rl_settile5);
        StandIns.await(() -> "设置头衔成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("老大", firstTitle("9001"));
    }

    @Test
    public void theOwnerWritesSixCustomTitlesAndPicksThem() throws Exception {
        StandIns.server();
        Pages.signIn(30003);
        final SubPageActivity page = openTitles("9002");
        page.findViewById(R.id.iv_zidingyi).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One field per level, from level 1 to level 6.
        int[] fields = {R.id.et_lv1, R.id.et_lv2, R.id.et_lv3, R.id.et_lv4, R.id.et_lv5, R.id.et_lv6};
        for (int i = 0; i < 6; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText("级" + (i + 1));
        }
        dialog.findViewById(R.id.bt_confirm).performClick();
        // After confirming, the custom title row appears and the add button hides.
        StandIns.await(() -> page.findViewById(R.id.rl_customtitle).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.rl_add_title).getVisibility());

        // Choosing the custom set makes "级1" the first title.
        choose(page, R.id.rl_customtitle);
        StandIns.await(() -> "设置头衔成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("级1", firstTitle("9002"));
    }
}
