/*
 * Text view that paints light grey ruled lines under its rows and sizes its own height to fit the
 * text. onMeasure sets the height from line count times line height plus 4 dp. onDraw draws one
 * full-width line per row, with at least as many lines as fit the height.
 */
package com.solnevik.calendarpro.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.solnevik.calendarpro.utils.DisplayUtils;

/**
 * 在内容页中存在的带有横线的TextView
 */

public class LineTextView extends TextView {
    private Rect lineBounds;

    private Paint linePaint;

    public LineTextView(Context context) {
        this(context, null);
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, 3 lines of 40 px at density 2.0 give 120 + 8 = 128 px. The width is the
        // spec size whatever its mode.
        int height = (int) (getLineCount() * getLineHeight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        //设置本身的大小
        setMeasuredDimension(width, height);
    }

    private void initPaint() {
        lineBounds = new Rect();

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(0xFFEAEAEA);
        linePaint.setAntiAlias(true);
        // drawLine uses this stroke width, so each rule is 0.7 dp thick and centered on its y.
        linePaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 0.7f));
    }

    @Override
    public void onDraw(Canvas canvas) {
        int lineCount = getLineCount();
        int height = getHeight();
        int lineHeight = getLineHeight();

        //适配字体高度
        int lines = (height / lineHeight);
        // Draws whichever is larger: the rows that fit the height (height / lineHeight) or the
        // text's line count.
        if (lineCount > lines) {
            lines = lineCount;
        }
        //画横线
        for (int i = 0; i < lines; ++i) {
            //字体高度
            int startY = (i + 1) * getLineHeight();
            // 下划线下移DisplayUtils.dip2px(getContext(), 3)
            startY += DisplayUtils.dip2px(getContext(), 3);
            float startX = 0;
            float endX = getWidth();
            canvas.drawLine(startX, startY, endX, startY, linePaint);
        }
        // The lines end up under the text because they are drawn first.
        super.onDraw(canvas);
    }
}
