/*
 * Pager that keeps three BaseCalendarItem pages side by side and moves between them by scrolling
 * itself horizontally. Both the intercept and touch callbacks route events through handleTouch. A
 * horizontal drag past the touch slop claims the gesture and scrolls with the finger. On release,
 * the distance or a fling decides whether to animate one page width left, one page width right, or
 * back to 0. Touches are ignored while that animation runs, and when it ends every page gets
 * scrollEight.
 */
package com.solnevik.calendarpro.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.utils.AppContext;

/**
 * 左右滑动翻页的日历容器
 */
public class HScrollCalendarView extends FrameLayout {


    float downX, downY, deltaX, deltaY;
    boolean dragging = false;
    ValueAnimator scrollAnimator;
    public boolean animating = false;
    float touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();
    /**
     * Set by onFling to 1 for a rightward fling (previous page) or 2 for a leftward one (next
     * page), and reset to 0 on each down.
     */
    int swipeDirection = 0;

    public DateSelectListener dateListener;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layout();
    }

    /**
     * Places children by pageType rather than by index and ignores their measured size. Each page
     * is exactly one view width, so scrolling by the width reveals a neighbour.
     */
    public void layout() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            BaseCalendarItem item = (BaseCalendarItem) getChildAt(i);
            if (item.pageType == 0) {
                getChildAt(i).layout(-getWidth(), 0, 0, getHeight());
            } else if (item.pageType == 1) {
                getChildAt(i).layout(0, 0, getWidth(), getHeight());
            } else {
                getChildAt(i).layout(getWidth(), 0, getWidth() * 2, getHeight());
            }
        }

    }


    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Pixels per second; a fling only counts when its horizontal speed exceeds this, whatever
        // its distance.
        final int minFlingVelocity = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                return false;
            }
            if (e1.getX() - e2.getX() > 0 && Math.abs(velocityX) > minFlingVelocity) {
                swipeDirection = 2;
            } else if (e2.getX() - e1.getX() > 0 && Math.abs(velocityX) > minFlingVelocity) {
                swipeDirection = 1;
            }
            // Returning false leaves every decision to handleTouch, which reads swipeDirection on
            // release.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    };
    private GestureDetectorCompat gestureDetector;

    public HScrollCalendarView(Context context) {
        this(context, null);
    }

    public HScrollCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    public void setDateListener(DateSelectListener listener) {
        dateListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(handleTouch(ev)){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(handleTouch(ev)){
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public boolean isCanAnimation(){
        return true;
    }

    /**
     * Returns true only while a horizontal drag is active. That makes onInterceptTouchEvent take
     * the stream away from child pages and onTouchEvent consume it.
     */
    private boolean handleTouch(MotionEvent ev){
        boolean flag = false;
        if (animating || !isCanAnimation()) {
            return flag;
        }

        // Fed every event, including the down, so onFling sees the whole gesture.
        gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                swipeDirection = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A drag past a fifth of the width, or a fling, flips the page; with width 1080,
                // scrollX must fall below -216 for the previous page. The settled hooks run right
                // after the animation starts, not when it finishes.
                if (getScrollX() < -getWidth() / 5 || swipeDirection == 1) {
                    showPreviousPage();
                    onPreviousPageSettled();
                } else if (getScrollX() > getWidth() / 5 || swipeDirection == 2) {
                    showNextPage();
                    onNextPageSettled();
                } else {
                    smoothScrollTo(0, false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Until a drag starts, deltas are measured from the first down; once dragging, from
                // the previous event, because downX and downY are then updated below. A finger
                // moving left gives a positive deltaX, which scrolls toward the right-hand page.
                deltaX = downX - ev.getX();
                deltaY = downY - ev.getY();
                // A drag starts once movement is mainly horizontal and at least touchSlop. The
                // parent is then stopped from intercepting, so vertical scrollers don't take the
                // gesture.
                if (!dragging && Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) >= touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    downX = ev.getX();
                    downY = ev.getY();
                    scrollByDelta((int) deltaX);
                }
                break;
        }
        flag = dragging;
        return flag;
    }

    protected void onNextPageSettled() {

    }

    protected void onPreviousPageSettled() {

    }


    protected void showPreviousPage() {
        smoothScrollTo(-getWidth(), true);
    }


    protected void showNextPage() {
        smoothScrollTo(getWidth(), true);
    }

    /**
     * One animator is reused: its update listener is attached only when it is created, while the
     * start and end listeners are replaced on every call. Nothing happens when the scroll is
     * already at x, and the duration is always 300 ms.
     */
    public void smoothScrollTo(int x, boolean hasAnimate) {
        int endX = x;
        int startX = getScrollX();
        if (startX != endX) {
            if (scrollAnimator != null) {
                // Cancelling a running scroll fires its cancel callback, which clears animating,
                // so animating is set again right after.
                scrollAnimator.cancel();
            }
            animating = true;
            if (scrollAnimator == null) {
                scrollAnimator = ValueAnimator.ofInt(startX, endX);
                scrollAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
                scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        scrollTo(value, getScrollY());
                    }
                });
            }
            scrollAnimator.removeAllListeners();
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // resetStatus needs all three page types present, because getViewByType
                    // returns null for a missing one.
                    resetStatus();
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }
            });
            scrollAnimator.setDuration(300);
            scrollAnimator.setIntValues(startX, endX);
            scrollAnimator.start();
        }
    }

    /**
     * Linear search over the children by pageType; the first match wins, and it returns null when
     * none matches.
     */
    public BaseCalendarItem getViewByType(int type) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            BaseCalendarItem item = (BaseCalendarItem) getChildAt(i);
            if (item.pageType == type) {
                return item;
            }
        }
        return null;
    }


    public void resetStatus() {
        getViewByType(0).scrollEight();
        getViewByType(1).scrollEight();
        getViewByType(2).scrollEight();
    }

    public interface DateSelectListener {
        void date(CalendarDate date);
    }


    private void scrollByDelta(int dx) {
        if (dx != 0) {
            scrollBy(dx, getScrollY());
        }
    }

}
