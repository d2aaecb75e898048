/*
 * Animates an IjkVideoViewNew player from an anchor's screen position into a full-screen container
 * with a control overlay, and back out again. The constructor hides the given view. setupControls
 * then adds the player and overlay to the container, runs expand and starts playback. expand
 * stores the start position, the video size and the size deltas in fields that collapse and
 * resetSize reuse, so it must run before them. A tap on the overlay, the end of playback, or
 * onBackPressed while expanded calls collapse. collapse clears the full-screen flags, animates,
 * then restoreLayout empties the container and hands the player to onPlayerDetached. context is
 * cast to Activity throughout, so it must be one.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.common.ViewAnimatorHelper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Expands a video player to full screen and collapses it back.
 */
public abstract class VideoExpandPanel {
    private View videoView;
    private View videoParent;
    private View switchView;
    private RelativeLayout container, anchor;
    private IjkVideoViewNew player;
    private Context context;
    /**
     * Starts true. onBackPressed reads it: true collapses, false finishes the activity.
     */
    private Boolean expanded = true;
    /**
     * True from start to end of the expand and collapse animators; overlay taps are ignored while
     * it is set.
     */
    private boolean animating;
    /**
     * Video size minus the container's measured size, both taken in expand.
     */
    private float widthDelta, heightDelta;
    private int videoWidth, videoHeight;
    /**
     * The anchor's on-screen position, recorded in expand and used as the far point of both
     * animations.
     */
    private float startY, startX;
    private Dynamic dynamic;

    public VideoExpandPanel(View videoView,
                            RelativeLayout container, RelativeLayout anchor,
                            IjkVideoViewNew player, Context context,Dynamic dynamic) {
        this.container = container;
        this.anchor = anchor;
        this.player = player;
        this.context = context;
        this.dynamic = dynamic;

        // The passed view is only hidden; the videoView field is reassigned to player in expand.
        videoView.setVisibility(View.INVISIBLE);
        setupControls();
    }

    /**
     * Setup the overlay controls: tapping the root collapses, the switch toggles playback
     */
    private void setupControls() {
        switchView = LayoutInflater.from(context).inflate(R.layout.video_control_swich, null);
        // The player is added before the overlay, so the overlay is drawn above it.
        container.addView(player);
        container.addView(switchView);
        container.setVisibility(View.VISIBLE);

        expand();

        if(!player.isPlaying()){
            player.start();
        }
        View vswitch=switchView.findViewById(R.id.rl_root);
        ViewGroup.LayoutParams param = vswitch.getLayoutParams();
        // The overlay root gets the getScreenHeight value as its width and the getScreenWidth
        // value as its height. With 1080 by 1920, it becomes 1920 wide and 1080 tall.
        param.width= NineShowApplication.getScreenHeight(context);
        param.height=NineShowApplication.getScreenWidth(context);
        vswitch.setLayoutParams(param);
        vswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating) return;
                collapse();
            }
        });
        TextView tv_roll= (TextView) switchView.findViewById(R.id.tv_roll);
        // dynamic and its info must be non-null, or this throws during construction.
        tv_roll.setText(dynamic.getInfo().getNickname());
        final ImageView icon = (ImageView) switchView.findViewById(R.id.iv_video_switch);
        icon.setBackgroundResource(R.drawable.dynamic_playing_ico);
        switchView.findViewById(R.id.ll_video_switch).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles playback and swaps the icon to match the new state.
                if(player.isPlaying()){
                    icon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                    player.pausePlayback();
                }
                else{
                    icon.setBackgroundResource(R.drawable.dynamic_playing_ico);
                    player.start();
                }
            }
        });
        // Completion always collapses, without checking animating.
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                icon.setBackgroundResource(R.drawable.dynamic_playend_ico);
                collapse();
            }
        });
    }

    /**
     * The player is removed from the container and paused before onPlayerDetached runs, so the
     * callback receives it with no parent here.
     */
    private void restoreLayout() {
        container.setVisibility(View.INVISIBLE);
        container.removeAllViews();
        player.pausePlayback();
        onPlayerDetached(player);
    }

    /**
     * Expand the video and fade in the switch controls
     */
    private void expand() {
        expanded = true;

        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        videoView = player;

        ValueAnimator mSizeAnimator = ValueAnimator.ofFloat(0, 1);

        int[] parentLocation = new int[2];
        container.getLocationOnScreen(parentLocation);

        videoParent = (View) videoView.getParent();
        Rect parentRect = new Rect();
        container.getLocalVisibleRect(parentRect);
        // A player not yet laid out (width or height 0) gets a size from the screen height. For
        // 1920: width 1920/1.6 - 6 = 1194, height 1200*1.7 = 2040.
        if (videoView.getWidth() != 0 && videoView.getHeight() != 0) {
            videoWidth = videoView.getWidth();
            videoHeight = videoView.getHeight();
        } else {
            videoWidth = (int) (NineShowApplication.getScreenHeight(context) / 1.6 - 6);
            videoHeight = (int) ((NineShowApplication.getScreenHeight(context) / 1.6) * 1.7);
        }
        // If the container is not yet measured, its size is 0 and the deltas equal the video size.
        widthDelta = videoWidth - container.getMeasuredWidth();
        heightDelta = videoHeight - container.getMeasuredHeight();

        startY = location[1];
        startX = location[0];

        mSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
                // At value 0 the view sits at the anchor with videoWidth by videoHeight; at 1 it
                // has no translation and the container's measured size. Example: width 1194,
                // container 1080, delta 114; at 0.5 the width is 1194 - 57 = 1137.
                ViewAnimatorHelper.of(videoView).translateXY(startX * (1 - animatedValue), startY * (1 - animatedValue));
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                lp.width = (int) (videoWidth - widthDelta * animatedValue);
                lp.height = (int) (videoHeight - heightDelta * animatedValue);
                videoView.requestLayout();
            }
        });

        mSizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                animating = false;
            }
        });
        mSizeAnimator.setDuration(700);
        mSizeAnimator.start();

        ViewAnimatorHelper.of(switchView).animate().moveBy(switchView.getHeight() / 1/4, 0).translateXY(0, 1);

    }

    /**
     * Collapse the video, then restore the video container's layout
     */
    private void collapse() {
        expanded = false;
        // FULLSCREEN and LAYOUT_NO_LIMITS are cleared before the animation starts, not after it.
        WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).getWindow().setAttributes(attrs);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//取消全屏设置

        final ValueAnimator mSizeAnimator = ValueAnimator.ofFloat(0, 1);
        mSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
                // Collapse moves the container, not the player, from zero translation to the
                // anchor position. Its size grows from the two screen values by the deltas: at 1
                // the width is getScreenHeight plus widthDelta.
                ViewAnimatorHelper.of(container).translateXY(startX * animatedValue, startY * animatedValue);
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                lp.width = (int) (NineShowApplication.getScreenHeight(context) + widthDelta * animatedValue );
                lp.height = (int) (NineShowApplication.getScreenWidth(context) + heightDelta * animatedValue);
                container.requestLayout();
            }
        });

        mSizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // resetSize runs before restoreLayout, so the container is back to its recorded
                // size before it is hidden and emptied.
                mSizeAnimator.cancel();
                resetSize();
                restoreLayout();
                animating = false;
            }
        });
        mSizeAnimator.setDuration(700);
        mSizeAnimator.start();
    }

    private void resetSize() {
        // With duration 0 the animator jumps to value 1. Translation goes to 0 and the size to
        // videoWidth - widthDelta, which is the container's measured width from expand.
        final ValueAnimator mSizeAnimator = ValueAnimator.ofFloat(0, 1);
        mSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
                ViewAnimatorHelper.of(container).translateXY(0, 0);
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                lp.width = (int) (videoWidth - widthDelta * animatedValue);
                lp.height = (int) (videoHeight - heightDelta * animatedValue);
                container.requestLayout();
            }
        });
        mSizeAnimator.setDuration(0);
        mSizeAnimator.start();
    }

    public void onBackPressed() {
        // expanded turns false as soon as collapse starts, so a second back press during the
        // collapse finishes the activity; an activity already finishing is left alone.
        if (expanded) {
            collapse();
        } else {
            if (((Activity) context).isFinishing()) return;
            ((Activity) context).finish();
        }
    }

    /**
     * Called when the player is ready to be detached
     *
     * @param playerView the player is used in expandable video panel
     */
    protected abstract void onPlayerDetached(IjkVideoViewNew playerView);
}
