/*
 * Text view that, once marked complete, draws a thin grey bar across every line of its text on top
 * of the normal text drawing.
 */
package com.solnevik.calendarpro.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solnevik.calendarpro.utils.DisplayUtils;

public class FinishLineTextView extends TextView {
    private Paint linePaint;
    private Rect lineRect;

    private boolean complete = false;

    public FinishLineTextView(Context context) {
        this(context,null);
    }

    public FinishLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Invalidates at once so the bar appears or disappears without waiting for a text change.
     */
    public void setComplete(boolean complete) {
        this.complete = complete;
        invalidate();
    }

    private void initPaint() {
        lineRect = new Rect();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(0xFFCACACA);
        linePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(complete){
            int numLine = getLineCount();
            for (int i=0;i<numLine;i++){
                int y = getLineHeight()*(i+1);
                lineRect.set(0,y-DisplayUtils.dip2px(getContext(),5),getWidth(),y-DisplayUtils.dip2px(getContext(),5)+DisplayUtils.dip2px(getContext(),1));
                canvas.drawRect(lineRect,linePaint);
            }
        }

    }
}
