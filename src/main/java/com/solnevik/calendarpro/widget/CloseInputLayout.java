/*
 * A LinearLayout that hides the soft keyboard when a touch starts outside a chosen EditText. Until
 * setEditText is called it only passes events through.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solnevik.calendarpro.utils.InputMethodHelper;

public class CloseInputLayout extends LinearLayout {
    public CloseInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private EditText editText;

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    private Rect visibleRect = new Rect();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (editText != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Checked only on ACTION_DOWN, so a drag that starts inside the field and moves
                // out does not hide the keyboard.
                editText.getGlobalVisibleRect(visibleRect);
                if (!visibleRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodHelper.hideInpout(editText);
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch meant for
        // a child.
        return super.dispatchTouchEvent(ev);
    }

}
