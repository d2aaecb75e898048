/*
 * Draws a white rounded bubble with a curved arrow as its own background, and flips itself so the
 * arrow faces one of four ways. The arrow is always drawn in the bottom ARROW_HEIGHT band,
 * arrowOffset pixels from the left. setArrowPosition picks the horizontal and vertical mirroring.
 * onDraw applies it to the layout and again to each child, so the content itself reads unflipped.
 */
package com.ixvavel.readnews.widget.popwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FitPopupWindowLayout extends RelativeLayout {

    private Path bodyPath;
    private Path arrowPath;

    /**
     * TOP, RIGHT, LEFT and BOTTOM are 1 to 4; AnchoredPopupWindow passes one left/right value and
     * one top/bottom value.
     */
    public static final int POSITION_TOP = 1;
    public static final int POSITION_RIGHT = POSITION_TOP + 1;
    public static final int POSITION_LEFT = POSITION_RIGHT + 1;
    public static final int POSITION_BOTTOM = POSITION_LEFT + 1;

    /**
     * Pixel size of the arrow band; AnchoredPopupWindow reserves this same height as a bottom
     * margin under the content.
     */
    public static final int ARROW_HEIGHT = 50;
    public static final int ARROW_WIDTH = 50;

    private static final int CORNER_RADIUS = 20;

    private Paint paint;

    private int horizontalAlign = POSITION_LEFT;
    private int verticalAlign = POSITION_BOTTOM;
    /**
     * Distance in pixels from the left edge to where the arrow starts, before any mirroring.
     */
    private int arrowOffset = 20;

    public FitPopupWindowLayout(Context context) {
        this(context, null);
    }

    public FitPopupWindowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitPopupWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bodyPath = new Path();
        arrowPath = new Path();

        // Giving the layout a background, even a transparent one, makes it draw itself, so onDraw
        // runs.
        setBackgroundColor(Color.TRANSPARENT);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    private Path buildArrowPath() {
        Point topLeft = new Point(arrowOffset, getMeasuredHeight() - ARROW_HEIGHT);

        arrowPath.reset();
        arrowPath.moveTo(topLeft.x, topLeft.y);

        // Curves from the arrow start to a point ARROW_WIDTH to the right on the same line, with
        // one control point pulled down to the bottom edge, so the fill bulges into the arrow
        // band.
        arrowPath.cubicTo(topLeft.x, getMeasuredHeight(), topLeft.x, topLeft.y, topLeft.x + ARROW_WIDTH, topLeft.y);

        return arrowPath;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The body covers everything above the arrow band.
        RectF shape = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight() - ARROW_HEIGHT);

        bodyPath.reset();
        bodyPath.addRoundRect(shape, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);

        Path mArrowPath = buildArrowPath();
        bodyPath.addPath(mArrowPath);

        canvas.drawPath(bodyPath, paint);

        // Flipping the layout moves the arrow. TOP leaves it at the bottom, BOTTOM flips it to the
        // top, and RIGHT mirrors it to the right side. Children get the same scale, so the two
        // flips cancel and their content stays upright. Pairs outside these four leave the current
        // scale as it is.
        if (horizontalAlign == POSITION_LEFT && verticalAlign == POSITION_TOP) {
            setScaleX(1);
            setScaleY(1);
            scaleChildren(1, 1);
        } else if (horizontalAlign == POSITION_LEFT && verticalAlign == POSITION_BOTTOM) {
            setScaleX(1);
            setScaleY(-1);
            scaleChildren(1, -1);
        } else if (horizontalAlign == POSITION_RIGHT && verticalAlign == POSITION_TOP) {
            setScaleX(-1);
            setScaleY(1);
            scaleChildren(-1, 1);
        } else if (horizontalAlign == POSITION_RIGHT && verticalAlign == POSITION_BOTTOM) {
            setScaleX(-1);
            setScaleY(-1);
            scaleChildren(-1, -1);
        }
    }

    private void scaleChildren(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setScaleX(x);
            getChildAt(i).setScaleY(y);
        }
    }

    /**
     * The values are stored crosswise: the first becomes horizontalAlign and the second
     * verticalAlign, matching the left/right then top/bottom order AnchoredPopupWindow passes.
     */
    public void setArrowPosition(int vertical, int horizontal, int alignOffset) {
        horizontalAlign = vertical;
        verticalAlign = horizontal;
        arrowOffset = alignOffset;

        invalidate();
    }

}
