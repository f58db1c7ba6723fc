/*
 * A WebView that turns on JavaScript in every constructor and passes its current URL to WNLFBUtils
 * whenever the view resumes or pauses.
 */
package com.solnevik.feedback.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WFBWebView extends WebView {

    public WFBWebView(Context context) {
        super(context);
        init();
    }

    public WFBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WFBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public WFBWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @TargetApi(11)
    public WFBWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    /**
     * Called by all five constructors, so JavaScript is enabled however the view is created.
     */
    private void init() {
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
    }

    /**
     * Pairs with onPause: onArticleBegin and onArticleEnd both receive getUrl(), which is null
     * before any page has loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        WNLFBUtils.onArticleBegin(getUrl());
    }

    @Override
    public void onPause() {
        super.onPause();
        WNLFBUtils.onArticleEnd(getUrl());
    }

}
