/*
 * Persists app preferences through SettingProvider, always passing the application context stored
 * by init. Every method reads that static field, so init must run before any getter or setter.
 * Named accessors wrap fixed keys: month style, first day of week, login info, message update,
 * device id and two guide flags. The generic getString, getLong, getInt, getBoolean and save
 * overloads accept any key, and their one-argument getters fall back to an empty string, 0 or
 * false.
 */
package com.solnevik.calendarpro.setting;

import android.app.Application;
import android.content.Context;

public class AppSettings {

    /**
     * Set only by init and shared by every method below; it holds the application context, not an
     * activity.
     */
    public static Context appContext;

    private static final String MONTHSTYLE = "MONTH_STYLE";
    private static final String LOGIN_INFO = "LOGIN_INFO";//记录用户登陆信息
    private static final String MESSAGE_UPDATE = "MESSAGE_UPDATE"; //消息更新
    private static final String DEVICE_ID = "DEVICE_ID"; //设备号

    /**
     * Public so callers can also read it through getBoolean with their own default. isCanLoginGuid
     * reads it with default true, so the guide counts as pending until setCanLoginGuid(false) is
     * saved.
     */
    public static final String LOGIN_GUIDE = "LOGIN_GUIDE"; //是否要引导用户登陆
    public static final String SWITCH_CREATE = "SWITCH_CREATE"; //是否要显示切换引导

    public static void init(Application application) {
        AppSettings.appContext = application.getApplicationContext();
    }

    //存取主页最后展示的月视图样式
    public static void setLastMonthStyle(int style) {
        SettingProvider.save(appContext, MONTHSTYLE, style);
    }

    public static int getLastMonthStyle() {
        // Returns 0 until a style has been stored.
        return SettingProvider.getInt(appContext, MONTHSTYLE, 0);
    }


    //设置第一天星期
    public static void setFistDayOfWeek(int day) {
        // This key is written inline here and again in getFirstDayOfWeek, so the two strings must
        // stay identical for the saved value to be found.
        SettingProvider.save(appContext, "SETTING_FIRSTDAY_OF_WEEK", day);
    }

    /**
     * The argument is only the fallback for when nothing is saved, not a value to store; for
     * example, getFirstDayOfWeek(1) returns 1 on a first run.
     */
    public static int getFirstDayOfWeek(int day) {
        return SettingProvider.getInt(appContext, "SETTING_FIRSTDAY_OF_WEEK", day);
    }


    /**
     * sp存取登陆信息
     */
    public static void setSpLoginInfo(String key) {
        SettingProvider.save(appContext, LOGIN_INFO, key);
    }

    public static boolean isCanLoginGuid() {
        return SettingProvider.getBoolean(appContext, LOGIN_GUIDE, true);
    }

    public static void setCanLoginGuid(boolean create) {
        SettingProvider.save(appContext, LOGIN_GUIDE, create);
    }

    public static boolean isCanSwitchGuide() {
        // Defaults to true, so the switch guide stays pending until setCanSwitchGuide(false) is
        // saved.
        return SettingProvider.getBoolean(appContext, SWITCH_CREATE, true);
    }

    public static void setCanSwitchGuide(boolean create) {
        SettingProvider.save(appContext, SWITCH_CREATE, create);
    }

    public static String getSpLoginInfo() {
        // An empty string means no login info has been saved; the message-update and device-id
        // getters below use the same default.
        return SettingProvider.getString(appContext, LOGIN_INFO, "");
    }


    /**
     * 消息更新
     */
    public static void setSpMessageUpdate(String key) {
        SettingProvider.save(appContext, MESSAGE_UPDATE, key);
    }

    public static String getSpMessageUpdate() {
        return SettingProvider.getString(appContext, MESSAGE_UPDATE, "");
    }


    /**
     * device 设备号
     */
    public static void setSpDeviceId(String key) {
        SettingProvider.save(appContext, DEVICE_ID, key);
    }

    public static String getSpDeviceId() {
        return SettingProvider.getString(appContext, DEVICE_ID, "");
    }


    // %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%% 通用的存取 存String的
    public static String getString(String key, String defValue) {
        return SettingProvider.getString(appContext, key, defValue);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static void save(String key, String value) {
        SettingProvider.save(appContext, key, value);
    }
    // @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ 通用的存取 存Long的

    public static long getLong(String key, long defValue) {
        return SettingProvider.getLong(appContext, key, defValue);
    }


    public static long getLong(String key) {
        return getLong(key, 0);
    }

    public static void save(String key, long value) {
        // save is overloaded by value type, so a literal call such as save(key, 5) picks the int
        // overload, not this one; pass 5L to store a long.
        SettingProvider.save(appContext, key, value);
    }
    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 通用的存取,存Int的

    public static int getInt(String key, int defValue) {
        return SettingProvider.getInt(appContext, key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static void save(String key, int value) {
        SettingProvider.save(appContext, key, value);
    }
    // ====================== 通用的存Boolean

    public static boolean getBoolean(String key, boolean defValue) {
        return SettingProvider.getBoolean(appContext, key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static void save(String key, boolean value) {
        SettingProvider.save(appContext, key, value);
    }
}
