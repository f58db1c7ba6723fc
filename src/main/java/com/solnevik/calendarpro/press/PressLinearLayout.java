/*
 * Gives a whole row of child views a pressed look by lowering the layout's opacity to 0.7 on touch
 * down and setting it to 1 on up or cancel. The event is then passed on to the normal LinearLayout
 * handling.
 */
package com.solnevik.calendarpro.press;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可以显示按压效果的LinearLayout
 * <p>
 */

public class PressLinearLayout extends LinearLayout {

    public PressLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled layout gets no fade at all.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isClickable() && isEnabled()) {
                    setAlpha(0.7f);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
        }
        return super.onTouchEvent(event);
    }
}
