/*
 * Dims the image to 70% opacity while a clickable, enabled view is pressed and sets full opacity
 * again when the touch ends. Every event still goes to the normal ImageView handling, so clicks
 * and press states keep working.
 */
package com.solnevik.calendarpro.press;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以显示按压效果的ImageView
 * <p>
 */

public class PressImage extends AppCompatImageView {
    public PressImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isClickable() && isEnabled()) {
                    // Only ACTION_DOWN dims, so a finger sliding off the view leaves it dimmed
                    // until UP or CANCEL arrives.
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
