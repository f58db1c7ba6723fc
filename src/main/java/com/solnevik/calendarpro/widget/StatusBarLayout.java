/*
 * A LinearLayout that adds the status bar height to its top padding, so its content starts below
 * the status bar.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solnevik.calendarpro.utils.DisplayUtils;

public class StatusBarLayout extends LinearLayout {
    public StatusBarLayout(Context context) {
        this(context, null);
    }

    public StatusBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPadding();
    }

    /**
     * Applies only from API level 19. Each call adds the height again on top of the current
     * padding.
     */
    public void initPadding() {
        if (Build.VERSION.SDK_INT >= 19) {
            this.setPadding(getPaddingLeft(),
                    getPaddingTop() + DisplayUtils.getStatusBarHeight(getContext().getResources()),
                    getPaddingRight(),
                    getPaddingBottom());
        }
    }
}
