/*
 * Multi-line edit text that inherits the custom cursor and paints light grey ruled lines under
 * each text row, filling at least the whole view height. The constructor builds the line paint and
 * sets a 2 dp blue cursor before the first layout applies it.
 */
package com.solnevik.calendarpro.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.solnevik.calendarpro.utils.DisplayUtils;

/**
 * 内容页面的输入框
 */

public class LineEdittextView extends FixEditText {
    private Rect lineRect;
    private Paint linePaint;

    public LineEdittextView(Context context) {
        this(context, null);
    }

    public LineEdittextView(Context context, AttributeSet attr) {
        super(context, attr);
        applyCursorStyle();
        setCursorStyle(2, 0xFF1D6CCD);
    }

    /**
     * Private to this class and separate from the parent's method of the same name; it only builds
     * the line paint.
     */
    private void applyCursorStyle() {
        lineRect = new Rect();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(0xFFEAEAEA);
        linePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int lineCount = getLineCount();
        int height = getHeight();
        int lineHeight = getLineHeight();

        //适配字体高度
        int lines = (height / lineHeight);
        // Rows fill the view, e.g. 600 px high with 50 px lines gives 12, but text with 15 lines
        // draws 15.
        if (lineCount > lines) {
            lines = lineCount;
        }

        //画横线
        for (int i = 0; i < lines; ++i) {
            int startY = (i+1) * getLineHeight(); //字体高度
            // Each rule is a filled strip 0.7 dp tall, starting 3 dp below the bottom of row i.
            lineRect.set(0, startY + DisplayUtils.dip2px(getContext(), 3), getWidth(), startY + DisplayUtils.dip2px(getContext(), 3) + DisplayUtils.dip2px(getContext(), 0.7f));
            canvas.drawRect(lineRect, linePaint);
        }
        // Drawing the lines first keeps the text painted over them.
        super.onDraw(canvas);
    }
}
