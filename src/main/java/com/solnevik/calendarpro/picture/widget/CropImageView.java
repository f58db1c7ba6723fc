/*
 * Image view for cropping: ImageZoomAttacher pans and zooms the image, and the crop frame is the
 * largest square centred in the view. Outside the frame the image is dimmed; getCropBitmap cuts
 * what lies inside it.
 */
package com.solnevik.calendarpro.picture.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solnevik.calendarpro.picture.zoom.ImageZoomAttacher;

public class CropImageView extends ImageView {

    private ImageZoomAttacher attacher;
    protected final Rect cropRect = new Rect();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        attacher = new ImageZoomAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The attacher is made after the super constructor, which may already set an image.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = Math.min(w, h);
        cropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        attacher.setShowRect(cropRect);
        attacher.update();
    }

    /**
     * The image inside the frame, or null when there is no image or it can't be cut.
     */
    public Bitmap getCropBitmap() {
        try {
            return attacher.getCropBitmap();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        addFrame(maskPath, new RectF(cropRect));
        canvas.drawPath(maskPath, maskPaint);
    }

    /** Adds the frame's outline, which the mask leaves clear. */
    protected void addFrame(Path path, RectF frame) {
        path.addRect(frame, Path.Direction.CW);
    }
}
