package com.ixvavel.readnews.newsvideo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * The inline video player: a frame holding the video surface and a controller laid over it.
 * Playback runs on the device's {@link MediaPlayer} (the ijkplayer engine that player type 111
 * names is not part of this build, so both types play on it). Only one player plays at a time;
 * {@link NiceVideoPlayerManager} keeps it. Full screen moves the frame into the activity's
 * content in landscape; the tiny window puts it in the bottom right corner.
 */
public class NiceVideoPlayer extends FrameLayout implements INiceVideoPlayer, TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    /** Buffering while it should play. */
    public static final int STATE_BUFFERING_PLAYING = 5;
    /** Buffering while paused. */
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    private int mPlayerType = TYPE_IJK;
    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;

    private final FrameLayout mContainer;
    private NiceVideoPlayerController mController;
    private TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private String mUrl;
    private long mLength;
    private int mBufferPercentage;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Everything that moves between this frame, full screen and the tiny window lives in this
        // container, so the video surface and the controller always move together.
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** TYPE_IJK or TYPE_NATIVE. */
    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setController(NiceVideoPlayerController controller) {
        // The previous controller's view goes before the new one is added. reset puts the new one
        // on its cover before it is attached.
        mContainer.removeView(mController);
        mController = controller;
        mController.reset();
        mController.setNiceVideoPlayer(this);
        mContainer.addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setUp(String url, String sourceUrl, String aid, String recoid, Long length) {
        mUrl = url;
        // A null length becomes 0, and getDuration returns it until the video is prepared.
        mLength = length == null ? 0 : length;
    }

    /** Plays from the idle state; after an error (the controller's retry) it opens the video again. */
    @Override
    public void start() {
        // After an error the player object still exists. reset returns it to its idle state so a
        // data source can be set again. Any state other than this one and idle makes start do
        // nothing.
        if (mCurrentState == STATE_ERROR && mMediaPlayer != null) {
            mMediaPlayer.reset();
            openMediaPlayer();
            return;
        }
        if (mCurrentState != STATE_IDLE) {
            return;
        }
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested without a listener and given back in release.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        // Index 0 puts the video surface beneath the controller.
        mContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The controller is told of PREPARED and then PLAYING, in that order, before the
                // first frame.
                setState(STATE_PREPARED);
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mContainer.setKeepScreenOn(false);
                setState(STATE_COMPLETED);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // -38 is the player's complaint about a call in the wrong state, not a failure.
                if (what != -38) {
                    setState(STATE_ERROR);
                }
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // A buffering pause keeps the intent: a paused video stays paused through
                    // buffering, and any other state buffers as playing.
                    setState(mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED
                            ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // In any other state the end of buffering changes nothing.
                    if (mCurrentState == STATE_BUFFERING_PLAYING) {
                        setState(STATE_PLAYING);
                    } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
                        setState(STATE_PAUSED);
                    }
                }
                return true;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
            }
        });
        openMediaPlayer();
    }

    private void openMediaPlayer() {
        mContainer.setKeepScreenOn(true);
        try {
            mMediaPlayer.setDataSource(getContext(), android.net.Uri.parse(mUrl));
            // The surface may not exist yet. onSurfaceTextureAvailable attaches it whenever it
            // arrives.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
            // Player callbacks arrive through the thread's looper, so onPrepared cannot run before
            // this line sets PREPARING.
            setState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            setState(STATE_ERROR);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        if (state == STATE_PLAYING) {
            // ISPLAYING is set here but never cleared in this class. The manager reads it when the
            // app is in the background.
            NiceUtil.ISPLAYING = true;
        }
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    private void setMode(int mode) {
        mCurrentMode = mode;
        if (mController != null) {
            mController.onPlayModeChanged(mode);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // While a surface exists, false keeps the texture alive when the container moves between
        // parents, so the video keeps its surface. After release it is null, and the texture may
        // be freed.
        return mSurface == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void restart() {
        // Resumes a pause, also one caught during buffering. A completed or failed video is opened
        // again from the start.
        if (mCurrentState == STATE_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            mMediaPlayer.reset();
            openMediaPlayer();
        }
    }

    @Override
    public void pause() {
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void seekTo(long pos) {
        // Seeking waits until the video is prepared. ERROR (-1) and IDLE (0) also fall below the
        // bound, since the states are ordered by number.
        if (mMediaPlayer != null && mCurrentState > STATE_PREPARING) {
            mMediaPlayer.seekTo((int) pos);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (mAudioManager != null) {
            // Flag 0 changes the volume without showing the system volume panel.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    @Override
    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    @Override
    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    @Override
    public boolean isPrepared() {
        return mCurrentState == STATE_PREPARED;
    }

    @Override
    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    @Override
    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    @Override
    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    @Override
    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }

    @Override
    public boolean isTinyWindow() {
        return mCurrentMode == MODE_TINY_WINDOW;
    }

    @Override
    public boolean isNormal() {
        return mCurrentMode == MODE_NORMAL;
    }

    @Override
    public int getMaxVolume() {
        return mAudioManager == null ? 0 : mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getVolume() {
        return mAudioManager == null ? 0 : mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** The player's duration once prepared; before that the length given to setUp. */
    @Override
    public long getDuration() {
        // Relies on the same ordering of state numbers as seekTo.
        return mMediaPlayer != null && mCurrentState > STATE_PREPARING ? mMediaPlayer.getDuration() : mLength;
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null && mCurrentState > STATE_PREPARING ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public void enterFullScreen() {
        if (mCurrentMode == MODE_FULL_SCREEN) {
            return;
        }
        Activity activity = NiceUtil.scanForActivity(getContext());
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        content.addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_FULL_SCREEN);
    }

    @Override
    public boolean exitFullScreen() {
        if (mCurrentMode != MODE_FULL_SCREEN) {
            return false;
        }
        Activity activity = NiceUtil.scanForActivity(getContext());
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        backIntoFrame();
        setMode(MODE_NORMAL);
        return true;
    }

    @Override
    public void enterTinyWindow() {
        if (mCurrentMode == MODE_TINY_WINDOW) {
            return;
        }
        removeView(mContainer);
        Activity activity = NiceUtil.scanForActivity(getContext());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Width is three fifths of the screen width, and height is 27/80 of it, which is 9/16 of
        // the window width. A 1080 px screen gives 648 × 364.
        LayoutParams params = new LayoutParams(NiceUtil.getScreenWidth(activity) * 3 / 5,
                NiceUtil.getScreenWidth(activity) * 27 / 80, Gravity.BOTTOM | Gravity.END);
        content.addView(mContainer, params);
        setMode(MODE_TINY_WINDOW);
    }

    @Override
    public boolean exitTinyWindow() {
        if (mCurrentMode != MODE_TINY_WINDOW) {
            return false;
        }
        backIntoFrame();
        setMode(MODE_NORMAL);
        return true;
    }

    private void backIntoFrame() {
        ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void release() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
        if (mMediaPlayer != null) {
            // The player is released before the surface it draws into.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextureView != null) {
            mContainer.removeView(mTextureView);
            mTextureView = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mContainer.setKeepScreenOn(false);
        mBufferPercentage = 0;
        // These run while mCurrentMode still holds the old mode; after the line below they would
        // do nothing. Only the one matching the mode acts, restoring orientation, flags and the
        // container's place.
        exitFullScreen();
        exitTinyWindow();
        // Set directly, so the controller gets no state callback; reset below puts it back on the
        // cover instead.
        mCurrentState = STATE_IDLE;
        mCurrentMode = MODE_NORMAL;
        if (mController != null) {
            mController.reset();
        }
    }
}
