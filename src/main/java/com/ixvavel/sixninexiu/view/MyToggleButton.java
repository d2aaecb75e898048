package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob: the knob sits on the right and the
 * track is coloured when on. A tap flips it and tells the listener.
 */
public class MyToggleButton extends View {

    private static final int ON_COLOR = Color.rgb(255, 106, 106);
    private static final int OFF_COLOR = Color.rgb(221, 221, 221);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private OnToggleStateChangeListener listener;

    public MyToggleButton(Context context) {
        this(context, null);
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the redraw and the callback, so the listener gets the new
                // state.
                on = !on;
                invalidate();
                if (listener != null) {
                    listener.onToggleStateChanged(on);
                }
            }
        });
    }

    /** Sets the state without telling the listener. */
    public void setStatus(boolean on) {
        // Does not call the listener, so code can sync the switch from stored settings without
        // triggering the change handler.
        this.on = on;
        invalidate();
    }

    public void setOnToggleStateChangeListener(OnToggleStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 50 by 30 dp default; an exact size from the parent wins, and an at-most size caps it.
        int width = resolveSize(dp(50), widthMeasureSpec);
        int height = resolveSize(dp(30), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the height gives round ends: a 30 dp track at density 2 is 60 px tall, so the
        // radius is 30 px.
        float radius = height / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor(on ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);

        float inset = dp(2);
        // The knob's centre sits one radius in from an end, so the knob fills that end, less the 2
        // dp inset left as a coloured rim.
        float knobX = on ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, track.centerY(), radius - inset, paint);
    }

    private int dp(float value) {
        // Truncates to whole pixels: 2 dp at density 1.5 gives 3 px, and 15 dp at 1.5 gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnToggleStateChangeListener {
        /** The new state, after a tap. */
        void onToggleStateChanged(boolean isOn);
    }
}
