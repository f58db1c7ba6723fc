/*
 * A view that draws a filled circle in a color set at runtime, or nothing while no color is set.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class EventTypeColorView extends View {
    /**
     * -1 means no color and skips drawing; since -1 is also opaque white as an ARGB int, setting
     * white draws nothing too.
     */
    int    color = -1;
    Paint paint;

    public EventTypeColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
        // postInvalidate lets the color be changed from any thread.
        postInvalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centred, with a radius of half the width only, so a view shorter than it is wide clips
        // the circle.
        if (color != -1)
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
    }
}
