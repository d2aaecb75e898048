package com.ixvavel.readnews.account;

import static com.ixvavel.readnews.account.Ui.awaitToast;
import static com.ixvavel.readnews.account.Ui.click;
import static com.ixvavel.readnews.account.Ui.next;
import static com.ixvavel.readnews.account.Ui.open;
import static com.ixvavel.readnews.account.Ui.signInByCode;
import static com.ixvavel.readnews.account.Ui.text;
import static com.ixvavel.readnews.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.HistoryAboutActivity;
import com.ixvavel.readnews.activity.NewsMainTabActivity;
import com.ixvavel.readnews.activity.NewsListX5DetailsActivity;
import com.ixvavel.readnews.activity.setting.FeedBackActivity;
import com.ixvavel.readnews.activity.setting.NewsSettingActivity;
import com.ixvavel.readnews.activity.setting.UserDataEditingActivity;
import com.ixvavel.readnews.feedback.FeedbackFragment;
import com.ixvavel.readnews.net.AccessTokenRequest;
import com.ixvavel.readnews.newslogin.NewsLoginByCodeActivity;
import com.ixvavel.readnews.videolist.PersonalCenterFragment;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.stubs.server.AppUpdateEndpoints;
import com.ixvavel.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private static final String PAGE = "http://m.news-api.example/article/a1001.html";

    @Before
    public void setUp() {
        StandIns.server();
        NineShowApplication.loginInfo = null;
        AppConfigPrefs.getInstance().setLoginInfo(null);
    }

    private static SubPageActivity openMe() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class)
                .putExtra(SubPageActivity.EXTRA_FRAGMENT, PersonalCenterFragment.class);
        return Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
    }

    private static NewsListX5DetailsActivity openArticle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListX5DetailsActivity.class)
                .putExtra("WebUrl", PAGE).putExtra("specialsID", "a1001").putExtra("title", "绿道扩容")
                .putExtra("shareUrl", PAGE).putExtra("shareImg", "noimg").putExtra("type", 0).putExtra("length", 0L);
        return Robolectric.buildActivity(NewsListX5DetailsActivity.class, intent).setup().get();
    }

    /** The list screen the tab opened, once its first page has come. */
    private static ListView openList(Activity me, int entry) throws Exception {
        click(me, entry);
        HistoryAboutActivity list = next(me, HistoryAboutActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        ListView view = list.findViewById(R.id.historyabout_listview);
        StandIns.await(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        return view;
    }

    private static String rowTitle(ListView list, int titleId) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(titleId)).getText().toString();
    }

    /** Taps the first row; the screen it opens. */
    private static Intent tapFirstRow(ListView list) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void favouritesAndHistoryListWhatWasReadAndOpenIt() throws Exception {
        signInByCode("13900000621");
        NewsListX5DetailsActivity article = openArticle();
        ImageView star = article.findViewById(R.id.newslistdetails_iv_collection);
        StandIns.await(star::isEnabled);
        star.performClick();
        awaitToast("收藏成功");

        SubPageActivity me = openMe();
        ListView favourites = openList(me, R.id.newsmine_rv_collection);
        assertEquals("绿道扩容", rowTitle(favourites, R.id.historyaboutcollection_tv_title));
        assertEquals(PAGE, tapFirstRow(favourites).getStringExtra("WebUrl"));
        ListView history = openList(me, R.id.newsmine_rv_histroytask);
        assertEquals("绿道扩容", rowTitle(history, R.id.historyaboutnormal_tv_title));
    }

    @Test
    public void recommendedListsTheFeedAndOpensAnArticle() throws Exception {
        AccessTokenRequest.requestAccessToken(RuntimeEnvironment.getApplication());
        StandIns.await(() -> NineShowApplication.accessToken != null);
        ListView list = openList(openMe(), R.id.newsmine_rv_recommend);
        Intent opened = tapFirstRow(list);
        assertEquals(NewsListX5DetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("WebUrl").startsWith("http"));
    }

    @Test
    public void signOutClearsTheMeTab() throws Exception {
        signInByCode("13900000622");
        SubPageActivity me = openMe();
        StandIns.await(() -> "用户0622".equals(text(me, R.id.newsmine_tv_name)));
        click(me, R.id.layout_news_mine_setting);
        NewsSettingActivity settings = next(me, NewsSettingActivity.class);
        click(settings, R.id.newssetting_rv_loginout);
        assertNull(NineShowApplication.loginInfo);
        assertTrue(AppConfigPrefs.getInstance().getLoginInfo().endsWith(",,2"));
        assertEquals("登录/注册", text(me, R.id.newsmine_tv_name));
        assertTrue(settings.isFinishing());
        click(me, R.id.head_img);
        next(me, NewsLoginByCodeActivity.class);
    }

    @Test
    public void profileEditChangesTheNicknameOnTheMeTab() throws Exception {
        signInByCode("13900000623");
        SubPageActivity me = openMe();
        click(me, R.id.head_img);
        UserDataEditingActivity edit = next(me, UserDataEditingActivity.class);
        StandIns.await(() -> "用户0623".equals(text(edit, R.id.userdata_ed_nickname)));
        click(edit, R.id.userdata_iv_head);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.camerapop_tv_album).performClick();
        File photo = File.createTempFile("avatar", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        awaitToast("头像修改成功");
        type(edit, R.id.userdata_ed_nickname, "晨跑的人");
        click(edit, R.id.userdata_tv_save);
        awaitToast("修改成功");
        StandIns.await(() -> "晨跑的人".equals(text(me, R.id.newsmine_tv_name)));
    }

    @Test
    public void textSizeSettingChangesTheArticlePage() throws Exception {
        NewsSettingActivity settings = open(NewsSettingActivity.class);
        click(settings, R.id.newssetting_rv_textsize);
        ViewGroup sizes = ShadowDialog.getLatestDialog().findViewById(R.id.choice_dialog_options);
        sizes.getChildAt(3).performClick();
        View frame = ((ViewGroup) openArticle().findViewById(R.id.newslistdetails_fv_x5contianer)).getChildAt(0);
        WebView web = frame instanceof WebView ? (WebView) frame : (WebView) ((ViewGroup) frame).getChildAt(0);
        assertEquals(150, web.getSettings().getTextZoom());
    }

    @Test
    public void pushSoundAndAutoPlaySettingsAreKept() throws Exception {
        AppConfigPrefs.getInstance().setNewsPush(false);
        NewsSettingActivity settings = open(NewsSettingActivity.class);
        assertEquals(DeviceInfoManager.getInstance().deviceInfo.getMid(), text(settings, R.id.newssetting_tv_currentnumber));
        click(settings, R.id.newssetting_tobtn_push);
        assertTrue(AppConfigPrefs.getInstance().isNewsPush());
        click(settings, R.id.newssetting_rv_autoplay);
        ViewGroup modes = ShadowDialog.getLatestDialog().findViewById(R.id.choice_dialog_options);
        assertEquals("仅WI-FI网络", ((TextView) modes.getChildAt(1)).getText().toString());
        modes.getChildAt(1).performClick();
        assertEquals(2, AppConfigPrefs.getInstance().getNewsAutoPlay());
    }

    private static long updateChecks() {
        return StandIns.requests("version/version/check");
    }

    @Test
    public void checkForUpdateOffersTheNewerReleaseAndStartsItsDownload() throws Exception {
        NewsSettingActivity settings = open(NewsSettingActivity.class);
        click(settings, R.id.newssetting_rv_checkupdate);
        awaitToast("当前已是最新版本");
        // the start checks too, and says nothing when up to date
        long checks = updateChecks();
        Robolectric.buildActivity(NewsMainTabActivity.class).setup();
        StandIns.await(() -> updateChecks() > checks);
        AppUpdateEndpoints releases = AppUpdateEndpoints.of(StandIns.server().routes());
        releases.publish(7, "1.0.6", "http://www.news-api.example/apk/readnews-1.0.6.apk", "修复已知问题");
        try {
            click(settings, R.id.newssetting_rv_checkupdate);
            StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("com.ixvavel.sixninexiu.service.UpdateApkService", download.getComponent().getClassName());
            assertEquals("http://www.news-api.example/apk/readnews-1.0.6.apk", download.getStringExtra("Key_Down_Url"));
            assertEquals("1.0.6", download.getStringExtra("version_name"));
            assertEquals("爱读", download.getStringExtra("Key_App_Name"));
            // the start's check was answered before this one, and said nothing
            assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                    .filter(t -> "当前已是最新版本".equals(ReflectionHelpers.getField(shadowOf(t), "text"))).count());
        } finally {
            releases.withdraw(7);
        }
    }

    @Test
    public void meTabOpensItsEntries() throws Exception {
        SubPageActivity me = openMe();
        click(me, R.id.newsmine_rv_comment);
        assertEquals(3, shadowOf(me).getNextStartedActivity().getIntExtra("enterType", 0));
        click(me, R.id.layout_news_mine_shareapp);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(me).getNextStartedActivity().getAction());
        click(me, R.id.layout_news_mine_feedback);
        awaitToast("加载中...");
        click(me, R.id.head_img);
        next(me, NewsLoginByCodeActivity.class);

        // the feedback form and its page version open (their submit does nothing yet)
        assertEquals("提交", text(open(FeedBackActivity.class), R.id.feedback_tv_submit));
        Intent page = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class)
                .putExtra(SubPageActivity.EXTRA_FRAGMENT, FeedbackFragment.class);
        assertTrue(Robolectric.buildActivity(SubPageActivity.class, page).setup().get().findViewById(R.id.feedback_edit_input).isShown());
    }
}
