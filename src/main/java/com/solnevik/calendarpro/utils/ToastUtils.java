/*
 * Short and long toasts. showToast shows the "msg" text of a server reply, or a fallback string
 * when the reply is null or carries no message.
 */
package com.solnevik.calendarpro.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;

public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, JSONObject reply) {
        showToast(context, reply, R.string.net_error);
    }

    public static void showToast(Context context, JSONObject reply, int fallbackResId) {
        String msg = reply == null ? null : reply.getString("msg");
        showShortToast(context, TextUtils.isEmpty(msg) ? context.getString(fallbackResId) : msg);
    }

    /**
     * For callers without a context: the application context is used.
     */
    public static void toast(String msg) {
        showShortToast(AppContext.getContext(), msg);
    }
}
