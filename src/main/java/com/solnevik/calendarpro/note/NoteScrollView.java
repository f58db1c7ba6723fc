/*
 * ScrollView that takes over touch events once a single move exceeds the touch slop. Both the
 * intercept and the touch handler pass the event to ScrollView first. They then force the result
 * to true whenever handeleEvent reports a large enough move.
 */
package com.solnevik.calendarpro.note;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.solnevik.calendarpro.utils.AppContext;

/**
 * 手指移动超过 touchSlop 时拦截并消费触摸事件的 ScrollView。
 */
public class NoteScrollView extends ScrollView {
    /**
     * Position of the last event, reset to 0 on up or cancel.
     */
    float lastX, lastY;
    float deltaX, deltaY;
    /**
     * Read once from the application context when the view is created.
     */
    float touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();

    public NoteScrollView(Context context) {
        super(context);
    }

    public NoteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        if (handeleEvent(ev)) {
            // Super still sees the event, so its drag tracking stays in step even though its
            // result is replaced.
            super.onInterceptTouchEvent(ev);
            intercept = true;
        } else {
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touch;
        if (handeleEvent(ev)) {
            super.onTouchEvent(ev);
            touch = true;
        } else {
            touch = super.onTouchEvent(ev);
        }
        return touch;
    }

    public boolean handeleEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, not from the down. With a 24 px
                // slop, one move from y 100 to 70 gives 30 and is taken, while a slow drag in 10
                // px steps never is.
                deltaX = lastX - ev.getX();
                deltaY = lastY - ev.getY();
                lastX = ev.getX();
                lastY = ev.getY();
                if (Math.abs(deltaY) >= touchSlop || Math.abs(deltaX) >= touchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastX = lastY = 0;
        }
        return false;
    }
}
