/*
 * Grid cell image that shows its selected state: when selected it is dimmed and carries a check
 * mark in its top-right corner.
 */
package com.solnevik.calendarpro.picture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SelectImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.drawColor(0x66000000);
            float r = Math.min(getWidth(), getHeight()) / 8f;
            float cx = getWidth() - r * 1.5f;
            float cy = r * 1.5f;
            paint.setColor(0xFFE84C3D);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(r * 1.4f);
            canvas.drawText("✓", cx, cy + r * 0.5f, paint);
        }
    }
}
