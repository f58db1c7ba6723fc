/*
 * Custom view that hides itself for a count of one or less and otherwise draws count filled
 * rectangles in faint translucent black. The top edge of each rectangle steps down by a fixed
 * spacing. The value passed to setCount drives both visibility and how many rectangles onDraw
 * paints.
 */
package com.solnevik.calendarpro.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.solnevik.calendarpro.utils.DisplayUtils;

public class MessageLineView extends View {
    private int spacing;
    private int count;
    RectF rect;
    Paint paint;

    public MessageLineView(Context context) {
        this(context, null);
    }

    public MessageLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setCount(int count) {
        this.count = count;
        // Zero and negative counts also hide the view; only counts of two or more show it and
        // request a new layout.
        if (count <= 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            requestLayout();
        }
    }

    private void init(Context context) {
        // Spacing is computed once here through DisplayUtils.dip2px and reused by every onDraw
        // call.
        spacing = DisplayUtils.dip2px(context, 2.0f);
        rect = new RectF();
        paint = new Paint();
        // ARGB colour with alpha 0x19 over black, about ten percent opacity.
        paint.setColor(0x19000000);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < count; i++) {
            rect.set(0, i * spacing, getWidth(), getHeight());
            canvas.drawRect(rect, paint);
        }
    }
}
