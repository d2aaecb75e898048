package com.ixvavel.sixninexiu.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays a short video of a list, looping: the list is the extra "live_show_data"
 * (List of VideoRoomBean.VideoInfo) and the video its place "id" (as text). "from" tells which
 * screen opened it (1: the short-video square). The next video button moves on through the list.
 */
public class VideoShowActivity extends BaseActivity {

    private IjkVideoViewNew player;
    private TextView title;
    private List<VideoRoomBean.VideoInfo> videos;
    private int index;

    @Override
    @SuppressWarnings("unchecked")
    protected void setContentView() {
        setContentView(R.layout.activity_video_show);
        player = (IjkVideoViewNew) findViewById(R.id.video_show_player);
        title = (TextView) findViewById(R.id.video_show_title);
        findViewById(R.id.left_btn).setOnClickListener(v -> finish());
        // play() sends an index past the end back to 0, so next after the last video starts over
        // at the first.
        findViewById(R.id.video_show_next).setOnClickListener(v -> play(index + 1));
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // On completion it seeks back to the start and plays again, so each video loops.
                player.seekTo(0);
                player.start();
            }
        });
        videos = (List<VideoRoomBean.VideoInfo>) getIntent().getSerializableExtra("live_show_data");
        String id = getIntent().getStringExtra("id");
        // Nothing to play, so the screen closes before play() could index an empty list.
        if (videos == null || videos.isEmpty()) {
            finish();
            return;
        }
        // TextUtils.isDigitsOnly("") is true, hence the empty check. A null, empty or non-digit
        // "id" plays the first video.
        play(TextUtils.isDigitsOnly(id == null ? "" : id) && !TextUtils.isEmpty(id) ? Integer.parseInt(id) : 0);
    }

    private void play(int position) {
        // Out of range falls back to 0: with 3 videos, 2 + 1 = 3 plays index 0.
        index = position >= 0 && position < videos.size() ? position : 0;
        VideoRoomBean.VideoInfo video = videos.get(index);
        title.setText(video.getTitle());
        // The next button only shows when there is another video to move to.
        findViewById(R.id.video_show_next).setVisibility(videos.size() > 1 ? View.VISIBLE : View.GONE);
        // The current video is stopped before the new path is set.
        if (player.isPlaying()) {
            player.stopPlayback();
        }
        // Played through the proxy server's URL for the video, not the raw address.
        player.setVideoPath(NineShowApplication.getProxyServer().getProxyUrl(video.getVideourl()));
        player.start();
    }

    /** The video playing now. */
    public VideoRoomBean.VideoInfo getCurrentVideo() {
        return videos.get(index);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        // Playback stops before super.onDestroy, while the player is still intact.
        player.stopPlayback();
        super.onDestroy();
    }
}
