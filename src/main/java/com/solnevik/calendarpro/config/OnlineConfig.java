/*
 * Keeps server-sent configuration strings in a private SharedPreferences file and exposes them as
 * raw strings or parsed JSON. updateConfig runs on a background thread through loadConfigFromNet.
 * It throttles itself to one request per day per version, Base64-decodes every returned value into
 * preferences, and makes HolidayManager reload when holiday or festival keys change. Readers such
 * as HolidayManager.loadFromDisk see only what the last successful update stored.
 */
package com.solnevik.calendarpro.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.AppEnv;
import com.solnevik.calendarpro.config.model.ConfigResponse;
import com.solnevik.calendarpro.event.storage.EventCacheRefresher;
import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.EncodingUtils;

import java.util.Set;

import retrofit2.Response;

public class OnlineConfig {
    private static volatile OnlineConfig instance;
    /**
     * Backs both reads and writes; stores the config values alongside the bookkeeping keys
     * key_last_update, key_lastrequest and key_lastrequest_ver.
     */
    private SharedPreferences preferences;
    /**
     * The constructor overwrites this value. It is sent with each request and recorded as
     * key_lastrequest_ver.
     */
    private static String version = "1";


    public static OnlineConfig getInstance() {
        if (instance == null) {
            synchronized (OnlineConfig.class) {
                if (instance == null) {
                    instance = new OnlineConfig();
                }
            }
        }
        return instance;
    }

    private OnlineConfig() {
        preferences = AppContext.getContext().getApplicationContext().
                getSharedPreferences("online_config", Context.MODE_PRIVATE);
        version = String.valueOf(1020010);
    }

    /**
     * Retrofit execute blocks, so the update runs on a new thread; any failure is printed and
     * dropped.
     */
    public void loadConfigFromNet() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    updateConfig();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }.start();
    }

    public JSONObject getConfigParamsAsJSONObject(Context context, String key) {
        return getConfigParamsAsJSONObject(context, key, null);
    }

    public String getConfigParams(Context context, String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public String getItemConfigParams(Context context, String key, String itemKey, String defaultValue) {
        JSONObject config = getConfigParamsAsJSONObject(context, key);
        if (config != null && config.containsKey(itemKey)) {
            return config.getString(itemKey);
        }
        return defaultValue;
    }

    /**
     * Parses the stored string, or defaultValue when the key is absent. If parsing throws, it
     * retries with defaultValue, and null results when both fail.
     */
    public JSONObject getConfigParamsAsJSONObject(Context context, String key, String defaultValue) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(getConfigParams(context, key, defaultValue));
        } catch (Throwable throwable) {
            if (defaultValue != null) {
                try {
                    jsonObject = JSON.parseObject(defaultValue);
                } catch (Throwable ignored) {
                }
            }
        }
        return jsonObject;
    }

    public void updateConfig() throws Throwable {
        String lastUpdate = preferences.getString("key_last_update", "");
        long lastRequest = preferences.getLong("key_lastrequest", 0);
        String lastRequestVersion = preferences.getString("key_lastrequest_ver", "0");
        // With the same version, a request made less than 86400000 ms (one day) ago is skipped.
        // The abs also skips when the stored time lies less than a day in the future.
        if (lastRequestVersion.equalsIgnoreCase(version)) {
            if (Math.abs(lastRequest - System.currentTimeMillis()) < 86400000) {
                return;
            }
        } else {
            // A changed version sends an empty lastUpdate so the server returns the complete set.
            lastUpdate = "";
        }
        Response<ConfigResponse> rsp = AppEnv.instance.getCFGServer()
                .getAllConfig("android-wnl-pro", version, lastUpdate)
                .execute();
        // Returning here leaves key_lastrequest unchanged, so the next call tries again at once.
        if (rsp == null || !rsp.isSuccessful()) return;
        boolean isFestivalChange = false;
        SharedPreferences.Editor editor = preferences.edit();
        ConfigResponse body = rsp.body();
        if (body != null && body.status == 1 && body.msg != null) {
            JSONObject configMsg = body.msg;
            Set<String> strings = configMsg.keySet();
            for (String key : strings) {
                String value = configMsg.getString(key);
                // Stored decoded, so getConfigParams returns plain text.
                value = EncodingUtils.base64Decode(value);
                editor.putString(key, value);
                if ("Vocation_ZH_CN".equals(key) || "Festival_ZH_CN".equals(key)) {
                    isFestivalChange = true;
                }
            }
            editor.putString("key_last_update", body.r);
            editor.putString("key_lastrequest_ver", version);
        }
        // Written even when status is not 1, so such a reply still blocks requests for a day.
        editor.putLong("key_lastrequest", System.currentTimeMillis());
        editor.apply();

        // Runs after apply; the in-memory preferences already hold the new values, so loadFromDisk
        // sees them.
        if (isFestivalChange) {
            //如果有节日的变化则重新加载节日
            HolidayManager.getInstance().loadFromDisk(AppContext.getContext());
            EventCacheRefresher.refreshWorkCacheAndRemind();
        }
    }


}
