/*
 * Tells the phone makers' systems apart, from the build fields and the system properties they set.
 */
package com.solnevik.util;

import android.os.Build;
import android.text.TextUtils;

public class RomChecker {

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"));
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || !TextUtils.isEmpty(getProperty("ro.build.version.opporom"));
    }

    private static String getProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
