/*
 * Keeps user-related values in a private SharedPreferences file named user_update_manager, reached
 * through one lazily created instance. The save overloads skip values that look empty: a long of
 * 0, or a string that is empty or "0". Such a save leaves any earlier value in place, so deleteKey
 * and delete are the only ways to remove data.
 */
package com.solnevik.calendarpro.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solnevik.calendarpro.utils.AppContext;

/**
 * 用户相关数据的 SharedPreferences 存取
 */
public class UserUpdateManager {

    private static UserUpdateManager instance;
    private SharedPreferences preferences = null;

    private UserUpdateManager() {
        preferences = AppContext.getContext().getSharedPreferences("user_update_manager",
                Context.MODE_PRIVATE);
    }

    public static UserUpdateManager getInstance() {
        if (instance == null) {
            // Created on the first call, and the constructor reads AppContext.getContext(), so
            // that context must be ready by then.
            instance = new UserUpdateManager();
        }
        return instance;
    }

    public void delete() {
        preferences.edit().clear().apply();
    }

    //保存和用户相关的数据
    public void save(String key, long time) {
        // A time of 0 is never written, so it can't overwrite a stored value; use deleteKey to
        // clear a key instead.
        if (time != 0) {
            preferences.edit().putLong(key, time).apply();
        }
    }



    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }


    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }


    public void save(String key, String value) {
        if (TextUtils.isEmpty(value) || value.equals("0")) {

        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * 删除 SharedPreference 对象 key
     */
    public void deleteKey(String key) {
        preferences.edit().remove(key).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }


}
