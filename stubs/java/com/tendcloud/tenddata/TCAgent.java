/*
 * Stand-in for the TalkingData analytics SDK's TCAgent (not served; the analytics service can't
 * be had here). It sends nothing and keeps each event it is given in EVENTS ("id|label").
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {
    public static final List<String> EVENTS = new ArrayList<>();

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static synchronized void onEvent(Context context, String id, String label) {
        EVENTS.add(id + "|" + label);
    }
}
