/*
 * Draws a vertical column of index letters and turns a finger sliding over it into letter
 * selections. refresh supplies the letters and resets the selection, and onMeasure sizes each row
 * from the height of a capital A plus 6dp. onTouchEvent maps the touch y to a row and reports
 * start, changes and end through TouchListener. While touched is true, onDraw puts
 * selectedDrawable behind the selected letter and uses the selected paint, and ending the gesture
 * removes the highlight.
 */
package com.solnevik.calendarpro.contact.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.solnevik.calendarpro.R;

import java.util.ArrayList;
import java.util.List;

public class LettersView extends View {

    TouchListener touchListener;
    List<String> letters = new ArrayList<>();

    private Paint bgPaint;
    private Paint textPaint;
    private Paint selectedTextPaint;

    /**
     * Row height in pixels, set in onMeasure; touch mapping divides by it and drawing multiplies
     * by it.
     */
    private float itemHeight = 0;

    float textSize = 0;
    int textColor ;
    float selectedTextSize = 0;
    int selectedTextColor = 0;
    int bgColor = 0;


    boolean touched = false;
    /**
     * Index into letters; refresh resets it to 0 and handleTouch keeps it within 0 to size - 1.
     */
    int selectedIndex = 0;
    Drawable selectedDrawable = null;

    float itemWidth = 0;
    /**
     * Cached height of a capital A in selectedTextPaint; 0 means it has not been measured yet.
     */
    float textHeight = 0;

    public LettersView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.LettersView);
        textSize = ta.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        textColor = ta.getColor(1, 0xff666666);

        selectedTextSize = ta.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        selectedTextColor = ta.getColor(3, 0xffffffff);
        bgColor = ta.getColor(4, 0xffdddddd);


        selectedDrawable = getResources().getDrawable(R.drawable.contact_letter_select_list_bg);
        ta.recycle();

        initPaints();
    }

    public void refresh(List<String> data){
        letters.clear();
        if(data != null){
            letters.addAll(data);
        }
        selectedIndex = 0;
        // The number of letters sets the view's height, so a new layout pass is requested.
        requestLayout();
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private void initPaints() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setTextSize(selectedTextSize);
        selectedTextPaint.setColor(selectedTextColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureTextHeight();

        // Example: a text height of 14px plus 6dp at a density of 2 gives rows of 26px, so 20
        // letters need 520px.
        itemHeight = textHeight + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        float height = itemHeight * letters.size();

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        itemWidth = itemHeight > specWidth ? specWidth : itemHeight;

        // The width comes straight from the spec, while the height is exactly one row per letter.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            // With no letters every event is consumed without callbacks, which also avoids reading
            // from an empty list.
            return true;
        }

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(touchListener != null){
                    // onTouchStart receives the letter selected before this touch; handleTouch may
                    // then move the selection and fire onSelect.
                    touchListener.onTouchStart(letters.get(selectedIndex));
                }
                handleTouch(event,true);
                break;
            // Covers moves and any other action; its place before the UP and CANCEL labels does
            // not matter because every branch ends with break.
            default:
                handleTouch(event,false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing touched and redrawing removes the highlight.
                touched = false;
                invalidate();
                if(touchListener != null){
                    touchListener.onTouchEnd();
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    private void handleTouch(MotionEvent event,boolean isTouch) {
        touched = true;
        // Example with 26px rows: y = 60 gives row 2, and a y above the top or below the last row
        // is clamped, so the index always names a letter.
        int index = (int) (event.getY() / itemHeight);
        if (index < 0) {
            index = 0;
        } else if (index >= letters.size()) {
            index = letters.size() - 1;
        }

        // onSelect fires only when the row changes; a press on the row already selected only
        // redraws so the highlight appears.
        if (index != selectedIndex) {
            selectedIndex = index;
            invalidate();
            if(touchListener != null){
                touchListener.onSelect(letters.get(selectedIndex));
            }
        }else if(isTouch){
            invalidate();
        }
    }

    private void measureTextHeight() {
        if (textHeight == 0) {
            Rect bounds = new Rect();
            // Measured with the selected paint, and the bounds height of A then serves as the text
            // height for every letter.
            selectedTextPaint.getTextBounds("A", 0, 1, bounds);
            textHeight = bounds.bottom - bounds.top;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }

        measureTextHeight();
        float x, y;

        for (int i = 0; i < letters.size(); i++) {
            x = getWidth() / 2;
            // The baseline sits at the row centre plus half the text height so the letter looks
            // vertically centred: with 26px rows and 14px text, row 0 draws at 13 + 7 = 20.
            y = itemHeight * (i + 0.5f) + (textHeight / 2);

            if (i == selectedIndex && touched) {
                // The highlight is a square with sides of itemWidth, centred horizontally in the
                // view and vertically in its row.
                float left = ((getWidth() - itemWidth)) / 2;
                float top = itemHeight * i + (itemHeight - itemWidth) / 2;
                float right = left + itemWidth;
                float bottom = top + itemWidth;

                selectedDrawable.setBounds((int) (left), (int) (top), (int) right, (int) bottom);
                selectedDrawable.draw(canvas);
                canvas.drawText(letters.get(i), x, y, selectedTextPaint);
                continue;
            }

            canvas.drawText(letters.get(i), x, y, textPaint);
        }
    }

    public static interface TouchListener{
        void onTouchStart(String letter);

        void onSelect(String letter);

        void onTouchEnd();

    }
}
