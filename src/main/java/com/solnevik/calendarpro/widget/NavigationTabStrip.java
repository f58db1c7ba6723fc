/*
 * A row of equal-width text tabs with a bar under the selected one, tied to a ViewPager: a tap on
 * a tab shows its page, and a page change moves the selection.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps one shared selection, index, that three paths write and onDraw reads: setViewPager sets a
 * starting value, a finished tap on the strip sets it and moves the pager, and the pager's
 * onPageSelected callback sets it when the page changes any other way. Every tab gets an equal
 * slot of getWidth() divided by the title count, and both hit-testing and drawing use that slot
 * width. setViewPager only changes which tab is highlighted and never moves the pager itself, so
 * the caller must pass the index of the page already on screen.
 */
public class NavigationTabStrip extends View implements ViewPager.OnPageChangeListener {

    private static final int ACTIVE_COLOR = 0xFFF1A31B;
    private static final int INACTIVE_COLOR = 0xFF808080;

    /**
     * Starts empty, so onDraw and onTouchEvent return early until setTitles runs; setTitles leaves
     * index unchanged.
     */
    String[] titles = new String[0];
    ViewPager viewPager;
    int index;

    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar thickness in pixels, converted from 2dp once in the constructor.
     */
    float stripHeight;

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // SP units make the title size follow the user's font scale setting.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        stripPaint.setColor(ACTIVE_COLOR);
        stripHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    public void setTitles(String... titles) {
        this.titles = titles;
        invalidate();
    }

    /**
     * Follows the pager from now on and selects the tab at index.
     */
    public void setViewPager(ViewPager viewPager, int index) {
        // Detaches from the previous pager first, so an old pager can no longer change index.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        this.index = index;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the view does not take the gesture and the touch goes on to
        // other handlers.
        if (titles.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Maps x to a slot: width 900 with 3 titles gives 300px slots, so x = 650 gives 2.16,
            // truncated to tab 2.
            int tab = (int) (event.getX() / (getWidth() / (float) titles.length));
            // Keeps the tab in range when the lift lands on or past the right edge: x = 900 gives
            // 3, clamped to 2.
            tab = Math.max(0, Math.min(titles.length - 1, tab));
            index = tab;
            if (viewPager != null) {
                // If the page changes, the pager calls onPageSelected, which sets index to this
                // same value again.
                viewPager.setCurrentItem(tab);
            }
            invalidate();
        }
        // Returning true on ACTION_DOWN is needed for Android to send the later ACTION_UP to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) titles.length;
        // Centres the text vertically. ascent is negative, so height 48, ascent -15 and descent 4
        // give 24 + 5.5 = 29.5.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < titles.length; i++) {
            textPaint.setColor(i == index ? ACTIVE_COLOR : INACTIVE_COLOR);
            canvas.drawText(titles[i], tabWidth * i + tabWidth / 2f, baseline, textPaint);
        }
        // The bar spans the middle half of its slot: a 300px slot gives an inset of 75, so the bar
        // runs from 75 to 225.
        float inset = tabWidth / 4f;
        canvas.drawRect(tabWidth * index + inset, getHeight() - stripHeight,
                tabWidth * (index + 1) - inset, getHeight(), stripPaint);
    }

    /**
     * Left empty, so the bar jumps to its new tab when a page is selected instead of following the
     * swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        index = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
