package com.ixvavel.readnews.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.adapter.NewsListAdapter;
import com.ixvavel.readnews.adapter.VideoListAdapter;
import com.ixvavel.readnews.adapter.VideoListAdapter2;
import com.ixvavel.readnews.adapter.VideoRecyclerAdapter;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.bean.MurphyVideoListBean;
import com.ixvavel.readnews.net.bean.VideoListBean.DataBean.ArticlesBean;
import com.ixvavel.readnews.newsvideo.NiceVideoPlayer;
import com.ixvavel.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video list rows: what each binds and what its buttons do. */
@RunWith(RobolectricTestRunner.class)
public class VideoRowsTest {

    private Activity host;
    /**
     * Positions reported by the rows' delete listeners.
     */
    private final List<Integer> deleted = new ArrayList<>();

    @Before
    public void setUp() {
        StandIns.server();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * An ad item (item_type 8) whose id is "ad" plus the style. extra is spliced raw into the
     * JSON, so it must be empty or start with a comma.
     */
    private static ArticlesBean ad(int style, String extra) {
        return new Gson().fromJson("{\"id\":\"ad" + style + "\",\"title\":\"广告" + style + "\",\"source_name\":\"推广方\","
                + "\"item_type\":8,\"style_type\":" + style + ",\"thumbnails\":[{\"url\":\"http://img.news-api.example/ad.png?w=1\"}],"
                + "\"videos\":[{\"url\":\"http://m.news-api.example/video/v2005.html\",\"length\":30000,"
                + "\"poster\":{\"url\":\"http://img.news-api.example/ad.png?w=1\"}}],"
                + "\"bottom_left_mark\":{\"mark\":\"广告\",\"mark_color\":\"ff6600\"}" + extra + ",\"ad_content\":{}}", ArticlesBean.class);
    }

    private RecyclerView recyclerView() {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<MurphyVideoListBean.DataBean> murphyVideos() throws Exception {
        // Sent as whoever is signed in; with nobody signed in, no uid or token goes along.
        String raw = NewsSession.post(ApiUrls.CHANNEL_VIDEO_LIST_URL, "cid", "1", "page", "1");
        return new Gson().fromJson(raw, MurphyVideoListBean.class).getData();
    }

    @Test
    public void feedVideoRowsBindEachStyleShareDeleteAndDownload() {
        // Positions 0 to 3 are two feed videos, an ad of style 20 and a downloadable ad of style
        // 88.
        ArrayList<ArticlesBean> articles = new ArrayList<>(Arrays.asList(InlinePlayerTest.article("v2001", 0),
                InlinePlayerTest.article("v2002", 20), ad(20, ""), ad(88, ",\"app_download\":{\"url\":\"http://apps.example/game.apk\"}")));
        VideoListAdapter2 adapter = new VideoListAdapter2(host, articles);
        adapter.setOnChildClickListener((view, position) -> deleted.add(position));
        RecyclerView list = recyclerView();
        View[] rows = new View[4];
        for (int i = 0; i < 4; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows[i] = holder.itemView;
        }
        assertEquals("视频v2001", text(rows[0], R.id.newsstyleonevideo_tv_title));
        assertEquals("10分钟前", text(rows[0], R.id.newsstyleonevideo_tv_time));
        // 62000 ms shows as 01:02.
        assertEquals("01:02", text(rows[0], R.id.newsstyleonevideo_tv_bottom_right));
        assertEquals("美食小厨", text(rows[1], R.id.newsstyletwovideo_tv_author));
        assertTrue(rows[2].findViewById(R.id.newsadstyleonevideo_videoplayer) instanceof NiceVideoPlayer);
        assertEquals("广告", text(rows[3], R.id.advertisingstylefour_tv_type));

        // The share sheet is shown from an attached row.
        host.setContentView(rows[1]);
        rows[1].findViewById(R.id.newsstyletwovideo_iv_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        rows[2].findViewById(R.id.newsadstyleonevideo_iv_delete).performClick();
        // The listener gets the adapter position, 2, for the first ad.
        assertEquals(Arrays.asList(2), deleted);
        rows[3].findViewById(R.id.advertisingstylefour_tv_download).performClick();
        DownloadManager downloads = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download button queues the ad's app_download url; request 0 is the first one queued.
        assertEquals("http://apps.example/game.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void feedVideoListViewRowsBindEachStyleAndReportDeletes() {
        ArrayList<ArticlesBean> articles = new ArrayList<>(Arrays.asList(InlinePlayerTest.article("v2001", 0),
                InlinePlayerTest.article("v2002", 20), ad(20, ""), ad(5, "")));
        NewsListAdapter adapter = new NewsListAdapter(host, articles);
        adapter.setDeleteListener((view, position) -> deleted.add(position));
        ListView list = new ListView(host);
        View one = adapter.getView(0, null, list);
        assertEquals("视频v2001", text(one, R.id.newsstyleonevideo_tv_title));
        assertEquals("10分钟前", text(one, R.id.newsstyleonevideo_tv_time));
        View two = adapter.getView(1, null, list);
        assertEquals("01:02", text(two, R.id.newsstyletwovideo_tv_bottom_right));
        View ad = adapter.getView(2, null, list);
        assertEquals("推广方", text(ad, R.id.newsadstyleonevideo_tv_time));
        ad.findViewById(R.id.newsadstyleonevideo_iv_delete).performClick();
        assertEquals(Arrays.asList(2), deleted);
        // The style 5 ad is only checked to yield a row.
        assertTrue(adapter.getView(3, null, list) != null);
    }

    @Test
    public void murphyRowsBindTheServersVideosAndPlayThemWithoutALookup() throws Exception {
        List<MurphyVideoListBean.DataBean> videos = murphyVideos();
        final String[] shared = new String[1];
        VideoListAdapter adapter = new VideoListAdapter(host, new ArrayList<>(videos));
        adapter.setShareListener((title, link, image) -> shared[0] = title + " " + link);
        View row = adapter.getView(0, null, new ListView(host));
        assertEquals(videos.get(0).getTitle(), text(row, R.id.new_videotitle));
        // The server gives the duration as seconds only; the row prefixes "00:".
        assertEquals("00:" + videos.get(0).getVideoDuration(), text(row, R.id.newsstyletwovideo_tv_bottom_right));
        row.findViewById(R.id.newsstyletwovideo_iv_share).performClick();
        assertEquals(videos.get(0).getTitle() + " " + videos.get(0).getShareLink(), shared[0]);

        // This class sets no player hooks in setUp, so they are set here.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        VideoRecyclerAdapter recycler = new VideoRecyclerAdapter(host, new ArrayList<>(videos));
        RecyclerView.ViewHolder holder = recycler.onCreateViewHolder(recyclerView(), 0);
        recycler.onBindViewHolder(holder, 0);
        host.setContentView(holder.itemView);
        NiceVideoPlayer player = holder.itemView.findViewById(R.id.newsstylevideo_videoplayer);
        holder.itemView.findViewById(R.id.newsvideocenter_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Playing right after one idle shows there was no url lookup: the device gets the list's
        // own video url.
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(videos.get(0).getVideo()), players.get(0).getDataSource());
    }
}
