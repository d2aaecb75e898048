package com.ixvavel.readnews.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.HistoryAboutActivity;
import com.ixvavel.readnews.activity.NewsListDetailsActivity;
import com.ixvavel.readnews.activity.NewsListX5DetailsActivity;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.widget.dialog.CommentDialog;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ArticlePageTest {

    private static final String PAGE = "http://m.news-api.example/article/a1001.html";

    @Before
    public void setUp() {
        StandIns.server();
        NineShowApplication.loginInfo = null;
    }

    /** Opens a page with the extras a list puts; the length comes as a long, as the video lists send it. */
    private static <T extends Activity> T open(Class<T> page, String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("WebUrl", PAGE)
                .putExtra("specialsID", id).putExtra("title", "标题" + id).putExtra("shareUrl", PAGE)
                .putExtra("shareImg", "noimg").putExtra("type", 1).putExtra("length", 62L).putExtra("name", name);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static WebView web(Activity page) {
        // The page's own web view, or the one inside the X5 stand-in.
        android.view.View view = ((ViewGroup) page.findViewById(R.id.newslistdetails_fv_x5contianer)).getChildAt(0);
        return view instanceof WebView ? (WebView) view : (WebView) ((ViewGroup) view).getChildAt(0);
    }

    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void articleOpensAtTheChosenTextSizeAndIsRecordedInTheHistory() throws Exception {
        AppConfigPrefs.getInstance().setNewsTextSize(3);
        NewsSession.logIn("13900000051");
        NewsListX5DetailsActivity page = open(NewsListX5DetailsActivity.class, "a1001", null);
        assertEquals(PAGE, shadowOf(web(page)).getLastLoadedUrl());
        assertEquals(125, web(page).getSettings().getTextZoom());
        StandIns.await(() -> NewsSession.post(ApiUrls.READ_LIST_URL).contains("\"itemid\":\"a1001\""));
        assertTrue(NewsSession.post(ApiUrls.READ_LIST_URL).contains("\"length\":\"62\""));
    }

    @Test
    public void favouriteTogglesOnTheServer() throws Exception {
        NewsSession.logIn("13900000052");
        NewsListX5DetailsActivity page = open(NewsListX5DetailsActivity.class, "a1002", null);
        ImageView star = page.findViewById(R.id.newslistdetails_iv_collection);
        StandIns.await(star::isEnabled);
        star.performClick();
        StandIns.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        String list = NewsSession.post(ApiUrls.COLLECTION_URL);
        assertTrue(list, list.contains("\"itemid\":\"a1002\"") && list.contains("\"image_url\":\"\""));

        // The next visit finds it collected; a click takes it off.
        NewsListX5DetailsActivity again = open(NewsListX5DetailsActivity.class, "a1002", null);
        ImageView star2 = again.findViewById(R.id.newslistdetails_iv_collection);
        StandIns.await(star2::isEnabled);
        assertEquals(R.drawable.icon_newsdetails_havecollecton, shadowOf(star2.getDrawable()).getCreatedFromResId());
        star2.performClick();
        StandIns.await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(NewsSession.post(ApiUrls.CHECK_COLLECT_URL, "item_id", "a1002").contains("\"status\":\"0\""));
    }

    @Test
    public void favouriteAsksForALoginAndRefusesMurphyVideos() throws Exception {
        click(open(NewsListX5DetailsActivity.class, "a1003", null), R.id.newslistdetails_iv_collection);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        NewsSession.logIn("13900000053");
        click(open(NewsListX5DetailsActivity.class, "m3001", "murphy"), R.id.newslistdetails_iv_collection);
        assertEquals("视频内容无法收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensTheSheetAndReportsThePlatformAnswer() {
        NewsListX5DetailsActivity page = open(NewsListX5DetailsActivity.class, "a1004", null);
        click(page, R.id.newslistdetails_iv_sharetop);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.poplistvideo_tv_shareweixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        assertEquals("分享失败啦，请重试", ShadowToast.getTextOfLatestToast());
    }

    /** Writes the text in the page's comment box and sends it. */
    private static void comment(NewsListX5DetailsActivity page, String text) {
        click(page, R.id.newslistdetails_tv_comment);
        CommentDialog box = (CommentDialog) page.getSupportFragmentManager().findFragmentByTag("comment");
        ((EditText) box.getDialog().findViewById(R.id.commentdialog_et_content)).setText(text);
        box.getDialog().findViewById(R.id.commentdialog_tv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commentsAreSentAndListedUnderMeNewestFirst() throws Exception {
        NewsSession.logIn("13900000055");
        comment(open(NewsListX5DetailsActivity.class, "a1005", null), "写得好");
        StandIns.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        comment(open(NewsListX5DetailsActivity.class, "a1008", null), "   ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        comment(open(NewsListX5DetailsActivity.class, "a1009", null), "说得对");
        // A page turned with its box open closes the box, which could send to nobody.
        ActivityController<NewsListX5DetailsActivity> turned = Robolectric.buildActivity(NewsListX5DetailsActivity.class,
                open(NewsListX5DetailsActivity.class, "a1010", null).getIntent()).setup();
        click(turned.get(), R.id.newslistdetails_tv_comment);
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(turned.get().getSupportFragmentManager().findFragmentByTag("comment"));
        StandIns.await(() -> NewsSession.post(ApiUrls.COMMENT_LIST_URL).contains("说得对"));

        Intent mine = new Intent(RuntimeEnvironment.getApplication(), HistoryAboutActivity.class).putExtra("enterType", 3);
        HistoryAboutActivity screen = Robolectric.buildActivity(HistoryAboutActivity.class, mine).setup().get();
        ListView list = screen.findViewById(R.id.historyabout_listview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("说得对", text(list, 0, R.id.comment_tv_content));
        assertEquals("写得好", text(list, 1, R.id.comment_tv_content));
        assertEquals("用户0055", text(list, 1, R.id.comment_tv_name));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("a1005", shadowOf(screen).getNextStartedActivity().getStringExtra("specialsID"));
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void backWalksTheWebHistoryBeforeClosing() {
        NewsListX5DetailsActivity page = open(NewsListX5DetailsActivity.class, "a1006", null);
        shadowOf(web(page)).setCanGoBack(true);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web(page)).setCanGoBack(false);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void systemWebViewPageLoadsRecordsHistoryAndItsBackButtonWalksBack() throws Exception {
        NewsSession.logIn("13900000054");
        NewsListDetailsActivity page = open(NewsListDetailsActivity.class, "a1007", null);
        assertEquals(PAGE, shadowOf(web(page)).getLastLoadedUrl());
        StandIns.await(() -> NewsSession.post(ApiUrls.READ_LIST_URL).contains("\"itemid\":\"a1007\""));
        shadowOf(web(page)).setCanGoBack(true);
        click(page, R.id.newslistdetails_iv_back);
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        shadowOf(web(page)).setCanGoBack(false);
        click(page, R.id.newslistdetails_iv_back);
        assertTrue(page.isFinishing());
    }
}
