package com.ixvavel.readnews.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.NewsCommentDetialsActivity;
import com.ixvavel.readnews.activity.NewsVideoDetailsActivity;
import com.ixvavel.readnews.widget.dialog.CommentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The video page and the comment thread page: what they show and what their buttons do.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the comment box from the view with that id, types and sends. */
    private static void comment(FragmentActivity page, int opener, String text) {
        page.findViewById(opener).performClick();
        idle();
        // The page shows the box under the tag "comment"; if it was not shown, the next line
        // throws.
        CommentDialog box = (CommentDialog) page.getSupportFragmentManager().findFragmentByTag("comment");
        ((EditText) box.getDialog().findViewById(R.id.commentdialog_et_content)).setText(text);
        box.getDialog().findViewById(R.id.commentdialog_tv_send).performClick();
        idle();
        // Sending closes the box.
        assertFalse(box.isAdded());
    }

    @Test
    public void videoPageShowsItsExtrasTakesACommentAndOpensTheShareSheet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsVideoDetailsActivity.class)
                .putExtra("videoUrl", "http://video.news-api.example/m3001.mp4").putExtra("videoLength", 58L)
                .putExtra("newsTitle", "办公室里的搞笑日常").putExtra("newsAuthor", "快乐源泉").putExtra("newsLikeNumber", "12");
        NewsVideoDetailsActivity page = Robolectric.buildActivity(NewsVideoDetailsActivity.class, intent).setup().get();
        assertEquals("办公室里的搞笑日常", ((TextView) page.findViewById(R.id.newsvideo_details_tv_title)).getText().toString());
        assertEquals("快乐源泉", ((TextView) page.findViewById(R.id.newsvideo_details_tv_author)).getText().toString());
        assertEquals("12", ((TextView) page.findViewById(R.id.newsvideo_details_tv_likenumber)).getText().toString());

        comment(page, R.id.newsvideo_details_tv_comment, "好看");
        // A sent comment is echoed back as a toast.
        assertEquals("好看", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.newsvideo_details_iv_forward).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.pop_iv_shareqq).performClick();
        idle();
        assertFalse(sheet.isShowing());
        // The sheet closes on a choice; the share then fails here and shows this text, leading
        // space included.
        assertEquals(" 分享失败啦，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentThreadOpensWithItsHeaderAndTakesAComment() {
        // Started with no extras.
        NewsCommentDetialsActivity page = Robolectric.buildActivity(NewsCommentDetialsActivity.class).setup().get();
        ListView list = page.findViewById(R.id.commentdetails_listview_comment);
        // One header view heads the thread's list.
        assertEquals(1, list.getHeaderViewsCount());
        comment(page, R.id.commentdetails_iv_comment, "同意");
        page.findViewById(R.id.commentdetails_iv_back).performClick();
        assertTrue(page.isFinishing());
    }
}
