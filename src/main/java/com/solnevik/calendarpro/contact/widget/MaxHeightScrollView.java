/*
 * Acts as a ScrollView whose height never exceeds maxHeight, which is read from the styleable with
 * a default of 200sp, and otherwise shrinks to fit its content.
 */
package com.solnevik.calendarpro.contact.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;

import com.solnevik.calendarpro.R;

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight = 0;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxHeight = (int) ta.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 200f, getResources().getDisplayMetrics()));
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 查看child的高度
        int childHeight = getChildAt(0).getMeasuredHeight();
        // Clamps to the child's measured height: a 350px child under a 300px limit gives 300, and
        // a 120px child gives 120. Child 0 is read, so a child must be present.
        int height = childHeight > maxHeight ? maxHeight : childHeight;

        // The width from the ScrollView's own measure pass is kept.
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
