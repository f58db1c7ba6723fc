/*
 * Root drawer of the home screen. Before the children see a touch, it asks the DataListener for
 * the calendar page on screen; when that page closes its drag-to-create box because the touch fell
 * outside it, the rest of that gesture is swallowed so it does not also tap or swipe underneath.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solnevik.calendarpro.calendar.BaseCalendarItem;

public class MainRootView extends DrawerLayout {

    private DataListener dataListener;
    /**
     * 本次手势已用于关闭拖动框
     */
    private boolean swallowGesture;

    public MainRootView(Context context) {
        this(context, null);
    }

    public MainRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            BaseCalendarItem item = dataListener == null ? null : dataListener.getItem();
            swallowGesture = item != null && item.hideDragEvent(ev);
        }
        if (swallowGesture) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                swallowGesture = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface DataListener {
        /**
         * 当前显示的日历页, 不在日程页时为null
         */
        BaseCalendarItem getItem();
    }
}
