/*
 * Checks stored coordinates before a map is shown. A place without a position keeps -1 (or an
 * empty string), so only numbers within latitude and longitude range count, and 0,0 does not.
 */
package com.solnevik.calendarpro.utils;

import android.text.TextUtils;

public class ConvertUtils {

    public static boolean isAvailedMap(String lat, String lon) {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return false;
        }
        return isAvailedMap(stringToDouble(lat), stringToDouble(lon));
    }

    public static boolean isAvailedMap(double lat, double lon) {
        return lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180 && !(lat == 0 && lon == 0)
                && !(lat == -1 && lon == -1);
    }

    /**
     * Text that is not a number gives -1, the value of a place without a position.
     */
    public static double stringToDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
