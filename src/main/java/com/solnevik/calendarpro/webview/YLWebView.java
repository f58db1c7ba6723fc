/*
 * Thin WebView subclass whose constructors only forward to WFBWebView, and whose loadUrl override
 * only delegates. WebController creates it with the single-context constructor.
 */
package com.solnevik.calendarpro.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.solnevik.feedback.utils.WFBWebView;

public class YLWebView extends WFBWebView
{
    /**
     * The four-argument superclass constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YLWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    public YLWebView(Context context)
    {
        super(context);
    }
    
    public YLWebView(Context context, AttributeSet attr)
    {
        super(context, attr);
    }
    
    public YLWebView(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
    }
    
    public void loadUrl(String url)
    {
        super.loadUrl(url);
    }


}
