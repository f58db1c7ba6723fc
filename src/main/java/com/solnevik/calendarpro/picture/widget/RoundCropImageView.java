/*
 * Crop view for avatars: the same square cut as CropImageView, with a round frame left clear.
 */
package com.solnevik.calendarpro.picture.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundCropImageView extends CropImageView {

    public RoundCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFrame(Path path, RectF frame) {
        path.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2, Path.Direction.CW);
    }
}
