package com.ixvavel.sixninexiu.lib.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * An ImageButton that shows a ripple on touch: a translucent circle that grows from the point
 * touched until it covers the button, then fades.
 */
public class RippleImageButton extends ImageButton {

    private static final int RIPPLE_DURATION_MS = 300;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX;
    private float rippleY;
    private float rippleRadius;
    private ValueAnimator animator;

    public RippleImageButton(Context context) {
        this(context, null);
    }

    public RippleImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public RippleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ripplePaint.setColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button shows no ripple. Every event still goes to super, so clicks and the
        // pressed state behave as usual.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            startRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        rippleX = x;
        rippleY = y;
        // The radius is the distance to the farthest corner, so the circle ends up covering the
        // whole button. For example, a 100x40 button touched at (30,10) gives hypot(70,30) ≈ 76.2.
        final float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        // A new touch restarts the ripple from zero. Without the cancel, two animators would write
        // the same fields.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RIPPLE_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                rippleRadius = maxRadius * fraction;
                // Alpha falls from 40 of 255 (about 16% opaque) to 0 as the circle grows.
                ripplePaint.setAlpha((int) (40 * (1f - fraction)));
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once the animator has ended or been cancelled, the circle is no longer drawn.
        if (animator != null && animator.isRunning()) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the updates from invalidating a view that has left the window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
