/*
 * Thin wrapper over TCAgent: the lifecycle calls forward activity resume and pause, and onEvent
 * builds a dotted id and reports it with the application context.
 */
package com.solnevik.calendarpro.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tendcloud.tenddata.TCAgent;

public class EventTracker {
    public static void onActivityResume(Activity activity) {
        TCAgent.onResume(activity);
    }

    public static void onActivityPause(Activity activity) {
        TCAgent.onPause(activity);
    }
    public static void onEvent(@NonNull String id,@Nullable String label,@Nullable String...subEvent) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Sub-events are joined with dots, e.g. id "a" with {"b","c"} gives "a.b.c"; a null label
        // is sent as an empty string.
        if (subEvent != null) {
            for (String sub : subEvent) {
                id += "." + sub;
            }
        }

        TCAgent.onEvent(AppContext.getContext(), id, label == null?"":label);
    }
}
