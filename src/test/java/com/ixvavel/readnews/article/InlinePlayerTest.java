package com.ixvavel.readnews.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.adapter.VideoListAdapter2;
import com.ixvavel.readnews.net.AccessTokenRequest;
import com.ixvavel.readnews.net.bean.VideoListBean.DataBean.ArticlesBean;
import com.ixvavel.readnews.newsvideo.NiceUtil;
import com.ixvavel.readnews.newsvideo.NiceVideoPlayer;
import com.ixvavel.readnews.newsvideo.NiceVideoPlayerManager;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The inline player of a video row, with the device's player playing any stream for 60 s. */
@RunWith(RobolectricTestRunner.class)
public class InlinePlayerTest {

    /**
     * Every device player made during a test, in creation order, so a retry or replay that builds
     * a new player is still caught.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<Activity> host;
    private View row;

    @Before
    public void setUp() {
        StandIns.server();
        // The flag is static and outlives a test; the background test sets it, so each test starts
        // with it cleared.
        NiceUtil.ISBACKGROUND = false;
        // Any stream lasts 60000 ms and prepares with no delay. Seeking to 50 therefore lands on
        // 30000 ms, and 61 s of clock reaches the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Set before any row exists, so the first player made is recorded too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    /** A feed video as the UC list sends it; its page is a seeded video (or not, for "none"). */
    static ArticlesBean article(String id, int style) {
        // A publish time ten minutes back gives the "10分钟前" label, and a length of 62000 ms gives
        // "01:02". Both are checked in VideoRowsTest.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"recoid\":\"rec-" + id + "\",\"title\":\"视频" + id
                + "\",\"url\":\"http://m.news-api.example/video/" + id + ".html\",\"source_name\":\"美食小厨\","
                + "\"item_type\":30,\"style_type\":" + style + ",\"publish_time\":" + (System.currentTimeMillis() - 600_000)
                + ",\"videos\":[{\"url\":\"http://m.news-api.example/video/" + id + ".html\",\"length\":62000,"
                + "\"poster\":{\"url\":\"http://img.news-api.example/poster/" + id + ".png?w=640&h=360\"}}],"
                + "\"ad_content\":{}}", ArticlesBean.class);
    }

    /** Binds the video's row as the list does and shows it. */
    private NiceVideoPlayer showRow(String id) {
        VideoListAdapter2 adapter = new VideoListAdapter2(host.get(), new ArrayList<>(Arrays.asList(article(id, 20))));
        RecyclerView list = new RecyclerView(host.get());
        list.setLayoutManager(new LinearLayoutManager(host.get()));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        row = holder.itemView;
        host.get().setContentView(row);
        return row.findViewById(R.id.newsstylevideo_videoplayer);
    }

    private void click(int id) {
        host.get().findViewById(id).performClick();
        // Drains the main looper so work the click posted has run before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowMediaPlayer device() {
        // The newest player; this throws if nothing has played yet.
        return players.get(players.size() - 1);
    }

    @Test
    public void playFetchesTheRealUrlThenPausesSeeksAndGoesFullScreenAndBack() throws Exception {
        NiceVideoPlayer player = showRow("v2001");
        click(R.id.newsvideocenter_start);
        StandIns.await(player::isPlaying);
        // The row carries a page url, but the device is handed the stream url the server resolves
        // it to.
        assertEquals(DataSource.toDataSource("http://video.news-api.example/v2001.mp4"), device().getDataSource());

        click(R.id.restart_or_pause);
        assertTrue(player.isPaused());
        // Pausing stores the viewing record under the video's id as "aid".
        assertTrue(AppConfigPrefs.getInstance().getUpLoadVideoInfo().contains("\"aid\":\"v2001\""));

        SeekBar seek = host.get().findViewById(R.id.seek);
        // 50 is half of the 60000 ms stream, so the seek lands at 30000.
        seek.setProgress(50);
        // setProgress alone does not seek; the player acts when touch tracking stops.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(30000, player.getCurrentPosition());

        click(R.id.full_screen);
        assertTrue(player.isFullScreen());
        assertEquals(View.VISIBLE, host.get().findViewById(R.id.back).getVisibility());
        click(R.id.back);
        assertTrue(player.isNormal());
        // In normal size there is nothing to leave, so the manager does not take the back press.
        assertFalse(NiceVideoPlayerManager.instance().onBackPressd());
    }

    @Test
    public void aVideoTheServerDoesNotKnowShowsItsMessageAndStaysOnTheCover() throws Exception {
        NiceVideoPlayer player = showRow("none");
        click(R.id.newsvideocenter_start);
        // The server's message for an unknown id, shown as a toast.
        StandIns.await(() -> "视频不存在或已下线".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(player.isIdle());
        assertEquals(View.VISIBLE, row.findViewById(R.id.news_defultimage).getVisibility());
    }

    @Test
    public void retryAfterAPlaybackErrorAndReplayAfterTheEndPlayAgain() throws Exception {
        NiceVideoPlayer player = showRow("v2002");
        click(R.id.newsvideocenter_start);
        StandIns.await(player::isPlaying);
        // Error what=1, extra=0 on the current device player.
        device().invokeErrorListener(1, 0);
        assertTrue(player.isError());
        assertEquals(View.VISIBLE, row.findViewById(R.id.newsvideo_error).getVisibility());
        click(R.id.newsvideo_retry);
        StandIns.await(player::isPlaying);

        // One second past the 60 s stream, so playback completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(player.isCompleted());
        assertEquals(View.VISIBLE, row.findViewById(R.id.newsvideo_completed).getVisibility());
        click(R.id.newsvideo_replay);
        StandIns.await(player::isPlaying);
    }

    @Test
    public void aVideoLeftPlayingInTheBackgroundIsLoggedUnderItsOwnAidWhenTheNextOneStarts() throws Exception {
        // A token is in place before the player runs; the wait ends once the request has filled
        // it.
        AccessTokenRequest.requestAccessToken(RuntimeEnvironment.getApplication());
        StandIns.await(() -> NineShowApplication.accessToken != null);
        NiceVideoPlayer player = showRow("v2003");
        click(R.id.newsvideocenter_start);
        StandIns.await(player::isPlaying);

        // The app goes to the background (the flag ActivityUtils keeps; its count of started
        // screens is shared with other tests here), and the list releases its player as it stops.
        host.pause().stop();
        NineShowApplication.isRunInBackground = true;
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        // Released while in the background, so the flag is set and v2003's record is stored.
        assertTrue(NiceUtil.ISBACKGROUND);
        assertTrue(AppConfigPrefs.getInstance().getUpLoadVideoInfo().contains("\"aid\":\"v2003\""));

        host.start().resume();
        // Events sent before this belong to earlier steps; only the ones after are checked.
        int before = StandIns.server().clientEvents().size();
        NiceVideoPlayer next = showRow("v2004");
        click(R.id.newsvideocenter_start);
        // Two new events must arrive. The first has to be the stored v2003 record (ac 15), not the
        // new video's.
        StandIns.await(() -> StandIns.server().clientEvents().size() >= before + 2);
        String report = StandIns.server().clientEvents().get(before);
        assertTrue(report, report.contains("\"ac\":15") && report.contains("\"aid\":\"v2003\",\"recoid\":\"rec-v2003\""));
        // Starting the next video clears the background flag.
        assertFalse(NiceUtil.ISBACKGROUND);
        StandIns.await(next::isPlaying);
    }
}
