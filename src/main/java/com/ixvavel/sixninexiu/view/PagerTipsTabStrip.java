package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A horizontally scrolling row of tabs over a ViewPager: one tab per page, titled by the
 * adapter's getPageTitle, with a line under the current tab that follows the pager's scroll. The
 * current tab gets the selected colour and size; a tap on a tab shows its page.
 */
public class PagerTipsTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    private int selectedTextColor = Color.RED;
    private int textColor = Color.DKGRAY;
    private int textSize;
    private int selectTextSize;
    private final int tabPadding;
    private final int indicatorHeight;
    private final int indicatorWidth;

    public PagerTipsTabStrip(Context context) {
        this(context, null);
    }

    public PagerTipsTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTipsTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the tab row to at least the strip's width when the tabs are narrower.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator line is never drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        textSize = sp(15);
        selectTextSize = sp(17);
        tabPadding = dp(12);
        indicatorHeight = dp(2);
        indicatorWidth = dp(16);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows one tab per page of the pager's adapter and follows the pager from now on. */
    public void setViewPager(ViewPager pager) {
        // Stops the previous pager from still moving this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        List<String> titles = new ArrayList<>();
        // A pager with no adapter gives no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title shows as an empty tab, so tab i still matches page i.
            titles.add(title == null ? "" : title.toString());
        }
        // Set before setTabTitles so the styles and the first scroll use the pager's current page.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        selectedPosition = currentPosition;
        setTabTitles(titles);
    }

    /** Replaces the tab titles; tab i still shows page i. */
    public void setTabTitles(List<String> titles) {
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            addTab(i, titles.get(i));
        }
        updateTabStyles();
        // the tabs have no place until the next layout pass
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
                invalidate();
            }
        });
    }

    /** Same as {@link #setTabTitles(List)}, for an array of titles. */
    public void updateTitles(String[] titles) {
        setTabTitles(Arrays.asList(titles));
    }

    /**
     * The text colours of the current tab and of the other tabs, as colour resource ids. The line
     * under the current tab takes the selected colour.
     */
    public void setTextColors(@ColorRes int selectedColorRes, @ColorRes int colorRes) {
        // These are resource ids, not colour values; they are resolved here.
        selectedTextColor = ContextCompat.getColor(getContext(), selectedColorRes);
        textColor = ContextCompat.getColor(getContext(), colorRes);
        updateTabStyles();
        invalidate();
    }

    /** Text size of the tabs that are not current, in pixels. */
    public void setTextSize(int px) {
        // Pixels, not sp; the default sizes are sp(15) and sp(17) turned into pixels.
        textSize = px;
        updateTabStyles();
    }

    /** Text size of the current tab, in pixels. */
    public void setTextSelectSize(int px) {
        selectTextSize = px;
        updateTabStyles();
    }

    /** The screen's own page listener; the strip listens to the pager itself and passes each event on. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The style follows selectedPosition, which changes on onPageSelected, while the line
            // follows currentPosition during the swipe.
            boolean selected = i == selectedPosition;
            tab.setTextColor(selected ? selectedTextColor : textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectTextSize : textSize);
        }
    }

    /** Scrolls so that the given tab, moved on by offset pixels, sits near the middle of the strip. */
    private void scrollToChild(int position, int offset) {
        View child = tabsContainer.getChildAt(position);
        if (child == null) {
            return;
        }
        // Centres the tab: in a 400 px strip, a 100 px tab at left 300 gives 300 - 150 = 150.
        // HorizontalScrollView.scrollTo clamps to the content, so the end tabs cannot be centred.
        int scrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        scrollTo(scrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        // The canvas scrolls with the content, so child positions serve as they are.
        float center = (current.getLeft() + current.getRight()) / 2f;
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // The last tab has no next tab, so the line stays under it.
        if (next != null && currentPositionOffset > 0f) {
            float nextCenter = (next.getLeft() + next.getRight()) / 2f;
            // Slides between centres: centres 50 and 150 at offset 0.4 give 90.
            center += (nextCenter - center) * currentPositionOffset;
        }
        indicatorPaint.setColor(selectedTextColor);
        int bottom = getHeight();
        canvas.drawRect(center - indicatorWidth / 2f, bottom - indicatorHeight, center + indicatorWidth / 2f, bottom,
                indicatorPaint);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int sp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left of the swipe, and positionOffset runs from 0 to 1
            // towards position + 1.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View child = tabsContainer.getChildAt(position);
            if (child != null) {
                // Moves the strip by the same share of the tab's width as the page has scrolled.
                scrollToChild(position, (int) (positionOffset * child.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Fires when a page is chosen, which can be before the scroll settles, so the style
            // may change mid-swipe.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles, the leftover offset is cleared and the line snaps to the
            // shown page.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
