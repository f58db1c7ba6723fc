/*
 * Static debug and error logging under one tag; it formats with String.format when arguments are
 * given, and the public LOG flag switches all output off.
 */
package com.solnevik.feedback.utils;

import android.util.Log;

public class FBLogger {

    private final static String TAG = "FBLogger"; // 自定义的Tag
    public static boolean LOG = true;

    public static void logD(String format, Object... args) {
        if (LOG) {
            // Only a null array skips formatting; a call with no arguments passes an empty array,
            // so a % in format must still be escaped.
            if (args == null) {
                Log.d(TAG, format);
            }
            else {
                Log.d(TAG, String.format(format, args));
            }
        }
    }

    public static void logE(Throwable t, String format, Object... args) {
        if (LOG) {
            if (args == null) {
                Log.e(TAG, format, t);
            }
            else {
                Log.e(TAG, String.format(format, args), t);
            }
        }
    }
}
