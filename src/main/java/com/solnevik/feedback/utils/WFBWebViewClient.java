/*
 * Reports navigation to WNLFBUtils: a page start ends the previously finished URL and records a
 * click on the new one, and a page finish begins that URL.
 */
package com.solnevik.feedback.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WFBWebViewClient extends WebViewClient {
    private static final String TAG = "WFBWebViewClient";
    private String mPreLoadUrl = "";

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!TextUtils.isEmpty(mPreLoadUrl)) {
            WNLFBUtils.onArticleEnd(mPreLoadUrl);
            mPreLoadUrl = "";
        }
        WNLFBUtils.onArticleClick(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A repeated finish for the same URL, compared case-insensitively, is ignored so begin is
        // not reported twice.
        if (mPreLoadUrl.equalsIgnoreCase(url)) {
            return;
        }
        this.mPreLoadUrl = url;
        FBLogger.logD("当前地址:%s",url);
        WNLFBUtils.onArticleBegin(url);
    }


}
