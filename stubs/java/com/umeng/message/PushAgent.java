/*
 * Stand-in for the Umeng push SDK's PushAgent (not served; the push service can't be had here).
 * register hands out a device token kept in the app's preferences, aliases are kept in memory,
 * and deliver hands a pushed custom payload to the handler that was set, on the main thread, as
 * the push service would.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.b.d;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UHandler handler;
    public final Map<String, String> aliases = new HashMap<>();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UHandler handler) {
        this.handler = handler;
    }

    public void onAppStart() {
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("push_agent", Context.MODE_PRIVATE);
        if (!sp.contains("token")) {
            sp.edit().putString("token", UUID.randomUUID().toString()).apply();
        }
        final String token = sp.getString("token", "");
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public String getRegistrationId() {
        return context.getSharedPreferences("push_agent", Context.MODE_PRIVATE).getString("token", "");
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.put(type, alias);
        callback.onMessage(true, alias);
    }

    public void deliver(final String custom) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (handler instanceof UmengMessageHandler) {
                    ((UmengMessageHandler) handler).dealWithCustomMessage(context, new d(custom));
                }
            }
        });
    }
}
