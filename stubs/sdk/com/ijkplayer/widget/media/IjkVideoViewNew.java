package com.ijkplayer.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the app's ijkplayer video view (a video engine, not rebuilt): a frame around the
 * system {@link VideoView}, which plays the video with android.media.MediaPlayer. Its events are
 * handed on to the ijkplayer listeners.
 */
public class IjkVideoViewNew extends FrameLayout {

    private final VideoView videoView;
    /** The player the listeners are told about. */
    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
    };

    public IjkVideoViewNew(Context context) {
        this(context, null);
    }

    public IjkVideoViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    /** Pauses playback; the same as {@link #pause()}. */
    public void pausePlayback() {
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    /** Stops playback and releases the player; a new {@link #setVideoPath} starts over. */
    public void stopPlayback() {
        videoView.stopPlayback();
    }

    /** Releases the player, as {@link #stopPlayback()} does. */
    public void release(boolean clearTargetState) {
        videoView.stopPlayback();
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(mediaPlayer);
            }
        });
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener listener) {
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(mediaPlayer, what, extra);
            }
        });
    }

    public void setOnInfoListener(final IMediaPlayer.OnInfoListener listener) {
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(mediaPlayer, what, extra);
            }
        });
    }
}
