/*
 * One process-wide timestamp shared by all callers; canClick passes only after more than 800 ms,
 * e.g. true at t=1000, false at t=1500, true at t=1900.
 */
package com.solnevik.calendarpro.utils;

/**
 * 通用点击节流器, 800ms之内的点击被忽略
 *
 * @see {@link #canClick()}
 *
 */

public class ClickThrottle {
    private static long lastClickTime = 0;


    public synchronized static boolean canClick() {
        if (Math.abs(lastClickTime - System.currentTimeMillis()) > 800) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }
}
