/*
 * The InsetLinearLayout of API 20 and above, where the status bar height comes as WindowInsets.
 */
package com.solnevik.calendarpro.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;

@TargetApi(20)
public class InsetLinearLayout20 extends InsetLinearLayout {

    public InsetLinearLayout20(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        applyTopInset(insets.getSystemWindowInsetTop());
        return insets.consumeSystemWindowInsets();
    }
}
