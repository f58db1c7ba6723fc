/*
 * Produces a lighter variant of a hex color by blending each RGB channel toward white by the given
 * fraction.
 */
package com.solnevik.calendarpro.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

    public static int getSecondColor(String color, float alpha) {
        try {
            if (TextUtils.isEmpty(color)) {
                color = "#ff0000";
            }
            int co = Color.parseColor(color);
            int red = Color.red(co);
            int green = Color.green(co);
            int blue = Color.blue(co);
            // Each channel moves alpha of the way to 255, e.g. red 100 with alpha 0.5 gives
            // 155*0.5+100 = 177 after truncation. Empty input uses #ff0000, an unparsable string
            // returns Color.RED, and the result is always opaque.
            int newred = (int) ((255 - red) * alpha + red);
            int newgreen = (int) ((255 - green) * alpha + green);
            int newblue = (int) ((255 - blue) * alpha + blue);
            return Color.rgb(newred, newgreen, newblue);
        } catch (Exception e) {
            return Color.RED;
        }
    }

}
