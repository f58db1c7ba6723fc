/*
 * ScrollView that reports every vertical scroll change to an optional listener as a delta.
 */
package com.solnevik.calendarpro.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {


    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ScrollListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener!=null){
            // The delta is the new offset minus the old one, so scrolling from 100 to 130 reports
            // 30 and scrolling back reports -30.
            scrollListener.scrollY(t - oldt);
        }
    }


    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public interface ScrollListener {
        void scrollY(int y);
    }
}
