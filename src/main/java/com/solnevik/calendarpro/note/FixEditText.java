/*
 * Replaces an edit text's cursor drawables through reflection so the cursor gets a chosen width
 * and color. The constructor looks up the hidden Editor field, the editor's cursor drawable array
 * and the editor's method that recomputes cursor positions. onLayout and focus gain then call
 * applyCursorStyle, which fills that array with CursorDrawable instances and asks the editor to
 * reposition them. The editor field doubles as a done flag, so the swap runs once per view. Any
 * reflection failure is caught and printed rather than thrown.
 */
package com.solnevik.calendarpro.note;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射替换 Editor 的光标 Drawable，以自定义光标的宽度和颜色
 */
public class FixEditText extends AppCompatEditText {

    /**
     * Holds the view's Editor once fetched; while it is null the drawables have not been replaced
     * yet.
     */
    Object editor;
    Field editorField = null;
    Field cursorDrawableField = null;
    Method updateCursorsMethod = null;
    
    /**
     * Width in dp, converted to pixels when applied; the color is an ARGB int.
     */
    int cursorWidth = 2;
    int cursorColor = Color.BLUE;
    /**
     * Reused buffer for the paint's font metrics when sizing the cursor height.
     */
    Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    public FixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);

            Class<?> editorClass = Class.forName("android.widget.Editor");
            cursorDrawableField = editorClass.getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);

            updateCursorsMethod = editorClass.getDeclaredMethod("updateCursorsPositions");
            updateCursorsMethod.setAccessible(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The values reach the cursor only through applyCursorStyle, whose replacement runs once, so
     * they are read at the first layout or focus gain.
     */
    public void setCursorStyle(int cursorWidth, int cursorColor) {
        this.cursorWidth = cursorWidth;
        this.cursorColor = cursorColor;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyCursorStyle();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            applyCursorStyle();
        }
    }

    private void applyCursorStyle() {
        try {
            if (editor == null) {
                editor = editorField.get(this);
                Drawable[] cursorDrawables = (Drawable[]) cursorDrawableField.get(editor);
                for (int i = 0; i < cursorDrawables.length; i++) {
                    CursorDrawable cursorDrawable = new CursorDrawable();
                    // For example, 2 dp at density 3.0 gives a cursor 6 px wide. The 100 px height
                    // is replaced by the line height in CursorDrawable.setBounds.
                    cursorDrawable.setSize(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cursorWidth, getResources().getDisplayMetrics())), 100);
                    getPaint().getFontMetricsInt(fontMetrics);
                    // Uses the full font height from top to bottom, e.g. top -38 and bottom 10
                    // give a 48 px cursor.
                    cursorDrawable.setLineHeight(fontMetrics.bottom - fontMetrics.top);
                    cursorDrawable.setColor(cursorColor);
                    cursorDrawables[i] = cursorDrawable;
                }
                // Makes the editor recompute cursor bounds so the new drawables are positioned and
                // sized at once.
                updateCursorsMethod.invoke(editor);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * GradientDrawable whose height is pinned to the line height whatever bounds it is given.
     */
    static class CursorDrawable extends GradientDrawable {

        private int lineHeight = 0;
        private Rect bounds = new Rect();

        @Override
        public void setBounds(@NonNull Rect bounds) {
            // Routes the Rect overload through the int overload so both paths apply the height
            // clamp.
            setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            // Keeps left, top and right but replaces the bottom, e.g. top 120 with a lineHeight of
            // 48 always ends at 168.
            super.setBounds(left, top, right, top + lineHeight);
        }

        public CursorDrawable setLineHeight(int height) {
            this.lineHeight = height;
            // Reapplies the current bounds so the new height takes effect without waiting for the
            // next setBounds call.
            setBounds(getBounds());
            return this;
        }
    }
}
