package com.ixvavel.readnews.newsvideo;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The controls laid over a {@link NiceVideoPlayer}: told of each state and mode change, it shows
 * the progress once a second while the video is prepared, and in full screen a horizontal drag
 * seeks, a vertical drag on the left half sets the brightness and on the right half the volume.
 */
public abstract class NiceVideoPlayerController extends FrameLayout implements View.OnTouchListener {

    /**
     * Drag distance in pixels before a gesture is chosen.
     */
    private static final int THRESHOLD = 80;

    protected INiceVideoPlayer mNiceVideoPlayer;

    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself every second until cancelled.
            postDelayed(this, 1000);
        }
    };

    private float mDownX, mDownY;
    private boolean mNeedChangePosition, mNeedChangeVolume, mNeedChangeBrightness;
    private long mGestureDownPosition, mNewPosition;
    private float mGestureDownBrightness;
    private int mGestureDownVolume;

    public NiceVideoPlayerController(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    public abstract void setTitle(String title);

    /** The cover image view. */
    public abstract ImageView imageView();

    public abstract void setImage(@DrawableRes int resId);

    /** The video's length as the list gave it. */
    public abstract void setLenght(long length);

    /** One of the NiceVideoPlayer.STATE_ values. */
    protected abstract void onPlayStateChanged(int playState);

    /** One of the NiceVideoPlayer.MODE_ values. */
    protected abstract void onPlayModeChanged(int playMode);

    /** Back to the cover, as before the first play. */
    protected abstract void reset();

    protected void startUpdateProgressTimer() {
        // Cancelling first means two update loops never run at once.
        cancelUpdateProgressTimer();
        post(mUpdateProgress);
    }

    protected void cancelUpdateProgressTimer() {
        removeCallbacks(mUpdateProgress);
    }

    protected abstract void updateProgress();

    protected abstract void showChangePosition(long duration, int newPositionProgress);

    protected abstract void hideChangePosition();

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void hideChangeVolume();

    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gestures only in full screen, and only while there is a video to move through.
        if (mNiceVideoPlayer == null || !mNiceVideoPlayer.isFullScreen() || mNiceVideoPlayer.isIdle()
                || mNiceVideoPlayer.isError() || mNiceVideoPlayer.isPreparing()
                || mNiceVideoPlayer.isPrepared() || mNiceVideoPlayer.isCompleted()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mNeedChangePosition = false;
                mNeedChangeVolume = false;
                mNeedChangeBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                // The first axis to pass the threshold is kept for the rest of the drag.
                // Horizontal is checked first, so a diagonal drag seeks.
                if (!mNeedChangePosition && !mNeedChangeVolume && !mNeedChangeBrightness) {
                    if (Math.abs(deltaX) >= THRESHOLD) {
                        // Progress updates stop while seeking so they don't overwrite the preview;
                        // they resume on release.
                        cancelUpdateProgressTimer();
                        mNeedChangePosition = true;
                        mGestureDownPosition = mNiceVideoPlayer.getCurrentPosition();
                    } else if (Math.abs(deltaY) >= THRESHOLD) {
                        if (mDownX < getWidth() * 0.5f) {
                            mNeedChangeBrightness = true;
                            mGestureDownBrightness = window().getAttributes().screenBrightness;
                        } else {
                            mNeedChangeVolume = true;
                            mGestureDownVolume = mNiceVideoPlayer.getVolume();
                        }
                    }
                }
                if (mNeedChangePosition) {
                    long duration = mNiceVideoPlayer.getDuration();
                    // A drag across the full width moves by the whole duration. On a 1000 px view
                    // with a 600,000 ms video, 250 px to the right adds 150,000 ms. The result is
                    // clamped to 0..duration.
                    mNewPosition = Math.max(0, Math.min(duration, (long) (mGestureDownPosition + duration * deltaX / getWidth())));
                    showChangePosition(duration, duration == 0 ? 0 : (int) (100f * mNewPosition / duration));
                }
                if (mNeedChangeBrightness) {
                    // A negative stored brightness counts as 0. Dragging up brightens, and a third
                    // of the height spans the whole range. The floor is 0.01.
                    float brightness = Math.max(0.01f, Math.min(1f, Math.max(0f, mGestureDownBrightness) - deltaY * 3 / getHeight()));
                    WindowManager.LayoutParams params = window().getAttributes();
                    params.screenBrightness = brightness;
                    window().setAttributes(params);
                    showChangeBrightness((int) (100f * brightness));
                }
                if (mNeedChangeVolume) {
                    int max = mNiceVideoPlayer.getMaxVolume();
                    // A third of the height spans 0..max. With max 15 and a height of 1080,
                    // dragging up 216 px adds 9.
                    int volume = Math.max(0, Math.min(max, mGestureDownVolume - (int) (max * deltaY * 3 / getHeight())));
                    mNiceVideoPlayer.setVolume(volume);
                    showChangeVolume(max == 0 ? 0 : (int) (100f * volume / max));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The seek happens only on release, and then the progress timer resumes. Returning
                // true consumes the end of a gesture.
                if (mNeedChangePosition) {
                    mNiceVideoPlayer.seekTo(mNewPosition);
                    hideChangePosition();
                    startUpdateProgressTimer();
                    return true;
                }
                if (mNeedChangeBrightness) {
                    hideChangeBrightness();
                    return true;
                }
                if (mNeedChangeVolume) {
                    hideChangeVolume();
                    return true;
                }
                break;
        }
        return false;
    }

    private android.view.Window window() {
        // Assumes an activity behind the context; a null activity would throw here.
        Activity activity = NiceUtil.scanForActivity(getContext());
        return activity.getWindow();
    }
}
