/*
 * Root layout of the screens that draw under a translucent status bar: it takes the status bar
 * height as its top padding, so its content starts below the bar. This form serves platforms
 * before API 20, which hand the insets to fitSystemWindows.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InsetLinearLayout extends LinearLayout {

    public InsetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void applyTopInset(int top) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        applyTopInset(insets.top);
        return true;
    }
}
