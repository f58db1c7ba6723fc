/*
 * Makes an opaque activity window translucent, so the screen below shows through a dialog-like
 * activity. Activity.convertToTranslucent is hidden, so it is called by reflection; a platform
 * without it leaves the window as it is.
 */
package com.solnevik.calendarpro.utils;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

public class WindowUtils {

    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> callback = null;
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    callback = c;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", callback, ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, null, null);
        } catch (Throwable ignored) {
        }
    }
}
