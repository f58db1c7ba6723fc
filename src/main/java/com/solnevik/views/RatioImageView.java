/*
 * An image view that can set its height from its width by a ratioW:ratioH proportion. In MATRIX
 * scale mode it also scales the bitmap to fill its padded area. onMeasure sets the height.
 * setImageBitmap, setFrame and onSizeChanged each rebuild the matrix from the current size and
 * drawable. An optional refreshView is shown while there is no drawable and hidden once one is
 * drawn.
 */
package com.solnevik.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.solnevik.widget.R;

public class RatioImageView extends AppCompatImageView {
    /**
     * The ratio values are read from XML as integers; 16 and 9 are the defaults.
     */
    private float ratioW = 16;

    private float ratioH = 9;

    /**
     * When true, onMeasure sets the height, and the image may be scaled past the view's width.
     */
    private boolean ratioEnabled = true;

    /**
     * The matrix is created on first use and reused after that.
     */
    private Matrix scaleMatrix;
    private View refreshView;
    /**
     * Holds any value for callers; the view itself never reads it.
     */
    private Object object;

    public RatioImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public void setRefreshView(View view){
        refreshView=view;
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @SuppressWarnings("unused")
    public void setObject(Object object) {
        this.object = object;
    }

    @SuppressWarnings("unused")
    public Object getObject() {
        return object;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.RatioImageView);
        ratioW = a.getInteger(R.styleable.RatioImageView_ratioW, 16);
        ratioH = a.getInteger(R.styleable.RatioImageView_ratioH, 9);
        ratioEnabled = a.getBoolean(R.styleable.RatioImageView_ratio, true);
        a.recycle();

        // updateScaleMatrix acts only in MATRIX mode, which is set here only when there is no
        // scale type.
        if (getScaleType() == null)
            setScaleType(ScaleType.MATRIX
                    );
    }

    @SuppressWarnings("unused")
    public void setRatio(float w, float h) {
        ratioW = w;
        ratioH = h;

        // Triggers onMeasure again so that the height follows the new ratio.
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateScaleMatrix();
    }

    private void updateScaleMatrix() {

        if (getScaleType() == ScaleType.MATRIX
                && getDrawable() != null) {
            if (scaleMatrix == null) {

                scaleMatrix = new Matrix();
            }
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop()
                    - getPaddingBottom();
            float sourceWidth = getDrawable().getIntrinsicWidth();
            float sourceHeight = getDrawable().getIntrinsicHeight();
            float k = 0, m = 0;
            // The two ratios are compared without dividing. Example: view 320x180 and image
            // 640x240 gives 115200 > 76800. Then k = 0.75 and the scaled width is 480, so m = -80
            // and the sides are cropped. With the ratio off, k becomes 0.5 and m becomes 0.
            if (sourceWidth * viewHeight > viewWidth * sourceHeight) { // image wider than the view: fit the height,
                // center horizontally
                k = viewHeight / sourceHeight;
                float ww = viewWidth / sourceWidth;
                if (ww < k && !ratioEnabled)
                    k = ww;
                m = (viewWidth - (k * sourceWidth)) * 0.5f;
            } else {
                // Otherwise the scale fills the width and the image sits at the top, so a taller
                // image is cut off at the bottom.
                k = viewWidth / sourceWidth;
            }
            scaleMatrix.setScale(k, k);
            if (m != 0)
                scaleMatrix.postTranslate(m, 0);
            setImageMatrix(scaleMatrix);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // This runs with the old size. When the size changes, View calls onSizeChanged from inside
        // super.setFrame, and that rebuilds the matrix with the new size.
        updateScaleMatrix();
        return super.setFrame(l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != 0)
            updateScaleMatrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ratioEnabled) {
            int width = MeasureSpec
                    .getSize(widthMeasureSpec);
            // Example: a width of 360 at 16:9 gives round(202.5), which is 203 px.
            setMeasuredDimension(width, Math.round((width / ratioW) * ratioH));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The refresh view is visible while there is no drawable and invisible once one exists.
        if(refreshView != null)
            refreshView.setVisibility( getDrawable() == null?View.VISIBLE:View.INVISIBLE);
    }
}
