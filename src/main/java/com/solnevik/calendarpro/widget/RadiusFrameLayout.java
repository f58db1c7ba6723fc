/*
 * Frame layout that clips its children to a rounded rectangle inside its padding, with a 4dp
 * radius by default. updateClipPath rebuilds the path when the radius or the size changes.
 * dispatchDraw draws the children into an offscreen layer and then paints the inverse-filled path
 * with DST_OUT, which clears the child pixels outside the path. When a background is set, the
 * children are drawn unclipped.
 */
package com.solnevik.calendarpro.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class RadiusFrameLayout extends FrameLayout {
    private float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    private Path clipPath = new Path();
    private RectF clipRect = new RectF();
    /**
     * Its DST_OUT mode turns drawing the inverse-filled path into a mask over what is already in
     * the layer.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadiusFrameLayout(Context context) {
        this(context, null);
    }

    public RadiusFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        setClipRectRadius(cornerRadius);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RadiusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));    // 这就是实现圆角的核心代码了
        setClipRectRadius(cornerRadius);
    }

    public void setClipRectRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateClipPath();
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getBackground() == null) {
            // The separate layer confines the mask to the children, leaving whatever lies beneath
            // the view untouched.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.drawPath(clipPath, paint);

            canvas.restoreToCount(saveCount);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath();
    }

    private void updateClipPath() {
        // The path follows the padding; from the constructor it runs before sizing with width and
        // height 0, so onSizeChanged rebuilds it once the real size is known.
        clipRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CCW);
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
    }
}
