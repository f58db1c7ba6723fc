/*
 * Device identifiers and environment values, each fetched lazily and kept in a static field so
 * later calls skip the system services. Failures map to fixed placeholder strings instead of
 * exceptions. getDeviceId returns an id stored through AppSettings and creates it once, as an MD5
 * hex digest of build, android id, IMEI and the current time. The static density field reads
 * AppContext when the class loads, so AppContext must be initialised before this class is first
 * touched.
 */
package com.solnevik.calendarpro.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solnevik.calendarpro.AppEnv;
import com.solnevik.calendarpro.setting.AppSettings;

import java.security.MessageDigest;
import java.util.Locale;

public class DeviceInfo {
    public static float density = AppContext.getContext().getResources().getDisplayMetrics().density;
    private static String androidIdCache = null;
    private static String imeiCache = null;
    public static String packageName = "com.solnevik.calendarpro";
    public final static String language = Locale.getDefault().getLanguage();//获取语言
    public final static String country = Locale.getDefault().getCountry();//当前国家
    private static String macAddressCache = null;
    public static String versionName = "1.2.1";

    public static String getAndroidId() {
        // A cached empty string is non-null, so a failed lookup is not retried for the rest of the
        // process.
        if (androidIdCache != null) {
            return androidIdCache;
        }
        try {
            // Both an exception and an empty result are stored as the empty string.
            androidIdCache = Settings.System.getString(AppEnv.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidIdCache)) {
                androidIdCache = "";
            }
        } catch (Exception e) {
            androidIdCache = "";
        }
        return androidIdCache;
    }

    public static String getIMEI() {
        if (imeiCache != null) {
            return imeiCache;
        }
        try {
            TelephonyManager tm = (TelephonyManager) AppEnv.instance.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission, a null manager or any other error lands in the catch and
            // caches "unknow".
            imeiCache = tm.getDeviceId();
            if (TextUtils.isEmpty(imeiCache)) {
                imeiCache = "unknow";
            }
        } catch (Throwable e) {
            imeiCache = "unknow";
        }
        return imeiCache;
    }

    public static String getMacAddress() {
        if (macAddressCache != null) {
            return macAddressCache;
        }
        WifiManager wifiManager = (WifiManager) AppEnv.instance.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        macAddressCache = wifiInfo == null ? null : wifiInfo.getMacAddress();
        //拿不到是用MAC 用空的来表示吧
        if (wifiInfo == null || TextUtils.isEmpty(macAddressCache) || "::::".equals(macAddressCache)) {
            macAddressCache = "00000000";
        }

        return macAddressCache;
    }
    public static String getDeviceId() {
        // The stored id wins; a new one is generated and saved only when the stored value is
        // empty.
        String deviceId = AppSettings.getSpDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId();
            AppSettings.setSpDeviceId(deviceId);
        }
        return deviceId;
    }

    private static String generateDeviceId() {
        // The current time makes every generation differ, so only the persistence in getDeviceId
        // keeps the id stable across calls.
        String feature = Build.DEVICE + Build.VERSION.RELEASE + getAndroidId() + getIMEI() + getIMEI() + System.currentTimeMillis();
        return MD5(String.valueOf(feature));
    }

    public static String MD5(String obj) {
        MessageDigest mDigest;
        try {
            mDigest = MessageDigest.getInstance("MD5");

            byte src[] = obj.getBytes("UTF-8");

            byte[] result = mDigest.digest(src);

            // Each byte becomes two lowercase hex digits, with a leading zero below 0x10, e.g.
            // 0x0a gives "0a" rather than "a". The 16 digest bytes therefore always give 32
            // characters.
            StringBuilder sb = new StringBuilder(result.length * 2);

            for (byte value : result) {
                if ((value & 0xFF) < 0x10) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(value & 0xFF));
            }

            return sb.toString();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when hashing or UTF-8 encoding fails.
        return "";
    }
}
