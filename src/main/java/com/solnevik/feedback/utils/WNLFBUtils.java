/*
 * Article tracking for the web pages: a click counts the page as shown ("artim"), and the time
 * between a page's begin and its end is kept as its reading time in seconds ("arttime"). Pages
 * are named by their URL. Everything goes through WFBAgent; before WFBAgent.init nothing is
 * recorded.
 */
package com.solnevik.feedback.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.solnevik.feedback.WFBAgent;

import java.util.HashMap;
import java.util.Map;

public class WNLFBUtils {

    private static final Map<String, Long> BEGIN_TIMES = new HashMap<>();

    public static synchronized void onArticleBegin(String url) {
        if (!TextUtils.isEmpty(url)) {
            BEGIN_TIMES.put(url, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Only a page that has begun is reported, once per begin.
     */
    public static synchronized void onArticleEnd(String url) {
        Long begin = TextUtils.isEmpty(url) ? null : BEGIN_TIMES.remove(url);
        if (begin != null) {
            long seconds = (SystemClock.elapsedRealtime() - begin) / 1000;
            try {
                WFBAgent.get().onTimeEvent("arttime", url, null, 1, seconds);
            } catch (Exception e) {
                FBLogger.logE(e, "onArticleEnd");
            }
        }
    }

    public static void onArticleClick(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            WFBAgent.get().onCountEvent("artim", url, null);
        } catch (Exception e) {
            FBLogger.logE(e, "onArticleClick");
        }
    }
}
