/*
 * Converts dp to pixels with the screen density and reads the status bar height.
 */
package com.solnevik.calendarpro.utils;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dip2pxf(context, dp) + 0.5f);
    }

    public static float dip2pxf(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The platform's status_bar_height dimension, or 25dp when the platform has none.
     */
    public static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : (int) (25 * res.getDisplayMetrics().density + 0.5f);
    }
}
