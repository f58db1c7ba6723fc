/*
 * Keeps the app's settings in one SharedPreferences file. Each save is applied at once, so a
 * getter called right after it reads the new value.
 */
package com.solnevik.calendarpro.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingProvider {

    private static final String PREF_NAME = "app_settings";

    /**
     * Each call looks the file up again by name in private mode, so callers never keep the
     * preferences object themselves.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // save gives no success result.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Keys must be read with the type they were saved with; for example, getString on a key saved
     * by the int overload throws ClassCastException.
     */
    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
