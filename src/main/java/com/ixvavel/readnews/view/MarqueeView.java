package com.ixvavel.readnews.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * One line of text that cycles through a list of strings, each sliding up out of view as the
 * next slides in. A tap reports the position and the view of the string on show.
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL_MS = 3000;
    private static final int ANIM_DURATION_MS = 500;

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each string stays for the flip interval; the first half second of it is the slide in.
        setFlipInterval(INTERVAL_MS);
        // The new string enters from one height below and the old one leaves to one height above,
        // so the text scrolls upward.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /** Shows the strings from the first, and cycles through them when there is more than one. */
    public void setTextList(List<String> texts) {
        // Flipping stops before the views are cleared. An empty list leaves the view blank, and a
        // single string is shown without flipping.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            addView(createItem(i, texts.get(i)));
        }
        if (texts.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private TextView createItem(final int position, String text) {
        final TextView item = new TextView(getContext());
        item.setText(text);
        item.setSingleLine();
        item.setEllipsize(TextUtils.TruncateAt.END);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setTextColor(Color.GRAY);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Filling the view makes each slide move by exactly one line.
        item.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // position is fixed when the item is built, so it is the index in the list
                    // given to setTextList.
                    onItemClickListener.onItemClick(position, item);
                }
            }
        });
        return item;
    }

    /** A vertical slide between two offsets given as fractions of the view's own height. */
    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION_MS);
        return animation;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
