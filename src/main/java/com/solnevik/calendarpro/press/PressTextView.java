/*
 * Fades the text view while it is pressed, scaling from the opacity last set through setAlpha
 * rather than from full opacity, so a half-transparent label stays proportionally dimmer when
 * pressed.
 */
package com.solnevik.calendarpro.press;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以显示按压效果的TextView
 * <p>
 */

public class PressTextView extends AppCompatTextView {
    /**
     * The opacity to return to after a press; taken from the view at construction and
     * afterwards changed only by the overridden setAlpha.
     */
    private float alpha = 1;

    public PressTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        alpha = getAlpha();
    }

    @Override
    public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        super.setAlpha(alpha);
        this.alpha = alpha;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isClickable() && isEnabled()) {
                    // super.setAlpha bypasses the override, so the pressed value never replaces
                    // the remembered one. For example, a resting alpha of 0.5 shows 0.35 while
                    // held.
                    super.setAlpha(0.7f * alpha);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                super.setAlpha(alpha);
                break;
        }
        return super.onTouchEvent(event);
    }

}
