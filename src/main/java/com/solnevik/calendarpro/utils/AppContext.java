/*
 * Static holder for the Context that the other helpers read; getContext returns null until
 * initContext has been called.
 */
package com.solnevik.calendarpro.utils;

import android.content.Context;

public class AppContext {

    private static Context context;

    public static void initContext(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
