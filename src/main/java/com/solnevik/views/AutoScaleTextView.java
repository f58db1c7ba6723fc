/*
 * A text view that translates all the text it gets and shrinks its font in half-pixel steps until
 * the text fits the view's width. A change of text or of width calls fitTextToWidth. The fit
 * always starts from the size read at construction, so shorter text can grow back to that size.
 * The scale_lines attribute from XML picks between a one-line width test and a two-line width
 * test.
 */
package com.solnevik.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.solnevik.util.TranslationUtil;
import com.solnevik.widget.R;

public class AutoScaleTextView extends AppCompatTextView {
    // Minimum text size for this text view
    private float minTextSize = 5;
    // Off-screen paint-object
    private Paint paint;
    /**
     * This is the font size in pixels from XML or style, and it is the upper bound of the fitting
     * loop.
     */
    private float initialTextSize;
    private int scaleLines=1;   //android:scale_lines=”2”  折中计算参数，若单行显示，值为1，若多行，值为你使用的行数。


    /**
     * Constructor
     */
    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView);
        scaleLines = a.getInteger(R.styleable.AutoScaleTextView_scale_lines, 1);
        a.recycle();
        // Create paint object
        paint = new Paint();
        initialTextSize = getTextSize();
    }

    public AutoScaleTextView(Context context){
        this(context,null);
    }
    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Set the lower text size limit
     *
     * @param minTextSize
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * Shrink the text size until the text fits the given width
     */
    protected void fitTextToWidth(String text, int width) {
        // The width is 0 while the constructor runs, so this returns before the paint, which is
        // not yet created, is used.
        if (width <=0 || text == null || text.length() == 0)
            return;
        int availableWidth =width-getPaddingLeft() - getPaddingRight();
        float textWidth;
        paint.set(this.getPaint());
        // Sizes are tried from the top down; from 20 px that is 20, 19.5, 19, and so on, down to
        // just above minTextSize. If no size fits, the current size is left unchanged.
        for (float trySize = initialTextSize; trySize > minTextSize; trySize -= 0.5f) {
            paint.setTextSize(trySize);
            if(scaleLines==1) {    //取决于android:scale_lines=”2”
                textWidth = paint.measureText(text) + 1;
                if (textWidth <= availableWidth) {
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
                    break;
                }
            }else{
                // Any scale_lines value other than 1 uses this test: half the measured width plus
                // 20 px must fit. For example, text 500 px wide needs 270 px.
                textWidth = paint.measureText(text)/2+20;
                if(textWidth <= availableWidth){
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
                    break;
                }
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        fitTextToWidth(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(w!=oldw)fitTextToWidth(this.getText().toString(), w);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Translation applies to all text, including text set from XML during construction.
        super.setText(text == null ? null : TranslationUtil.convert(text), type);
    }

}
