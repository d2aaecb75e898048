package com.ixvavel.sixninexiu.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** The report screen, opened from the 举报 of room 600002. */
    private static ReportActivity open() {
        // Starts the stub server before the room is entered.
        StandIns.server();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtil.enterRoom(from, 0, "600002", 1, "");
        // The room is built from the intent enterRoom started, so it gets the rid and anchor
        // extras.
        Activity room = Robolectric.buildActivity(MBLiveRoomActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        room.findViewById(R.id.live_room_report).performClick();
        // The report screen gets the room's report extras the same way.
        return Robolectric.buildActivity(ReportActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
    }

    /** Taps submit until the screen takes a tap, which it shows: it drops taps within 800 ms of the last one (CommonUtil.isFastClick). */
    private static void submit(Activity a, Callable<Boolean> taken) throws Exception {
        // Each failed tap is dropped or leaves the condition false. The loop ends on the first tap
        // whose effect matches.
        StandIns.await(() -> {
            a.findViewById(R.id.tv_submit).performClick();
            return taken.call();
        });
    }

    /**
     * A showing dialog means the report is being sent. Validation failures only toast.
     */
    private static boolean sending() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void reportWithReasonTextAndImageIsSent() throws Exception {
        LiveUsers.signIn("reporter");
        ReportActivity a = open();
        // Choosing 3 and then 2 leaves only 2 checked, so the reason is a single choice.
        a.findViewById(R.id.ll_selector_3).performClick();
        a.findViewById(R.id.ll_selector_2).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.report_select_2)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.report_select_3)).isChecked());
        ((EditText) a.findViewById(R.id.et_contactway)).setText("10001");
        ((EditText) a.findViewById(R.id.et_report_content)).setText("直播间里发广告");
        // The seven characters of 直播间里发广告 are counted against a limit of 200.
        assertEquals("7/200", ((TextView) a.findViewById(R.id.tv_content_size)).getText().toString());

        // Without an image the report is refused before anything is sent, so no dialog appears.
        submit(a, () -> "请提供图片作为证据！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sending());
        a.findViewById(R.id.iv_add_icon).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File image = LiveUsers.jpeg(new File(a.getCacheDir(), "evidence.jpg"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        submit(a, ReportTest::sending);
        StandIns.await(a::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The evidence goes to the upload host with img_path=report and way=1 in the query.
        assertTrue(StandIns.server().requests().stream().anyMatch(r -> r.startsWith(
                "POST https://upload.liveshow.example/uploadImage.php?os=1&") && r.contains("&img_path=report&way=1")));

        Bundle anchor = new Bundle();
        anchor.putString("uid", "30002");
        // The same screen opened from a personal home page carries report tag 1 and the anchor's
        // uid from the page extras.
        SubPageActivity home = LiveUsers.open(PersonalHomePageFragment.class, anchor);
        home.findViewById(R.id.home_report).performClick();
        ReportActivity b = Robolectric.buildActivity(ReportActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(1, b.reportTag);
        assertEquals("30002", b.reportUid);
    }

    @Test
    public void reportWithoutReasonIsRefused() throws Exception {
        LiveUsers.signIn("unsure");
        ReportActivity a = open();
        ((EditText) a.findViewById(R.id.et_contactway)).setText("10001");
        ((EditText) a.findViewById(R.id.et_report_content)).setText("说不清");
        // Contact and content are filled in, so only the missing reason causes the refusal.
        submit(a, () -> "举报类型不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
