/*
 * Shows a row of equally wide tab items, each a FrameLayout whose first child is the label, and
 * marks the chosen one with the selected colour and optional bold text. A click or a setSelect
 * call restyles every item and reports the index to the OnRadioItemListener.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.calendarpro.R;

import java.util.List;

public class TabSwitchRadioGroup extends LinearLayout implements View.OnClickListener {
    private OnRadioItemListener listener;
    private int selectedColor;
    /**
     * Both colours are 0 until setStyle is called, so setStyle has to come before setData.
     */
    private int unselectedColor;
    private boolean boldSelected;

    public TabSwitchRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(int selectedColor, int unselectedColor, boolean bold) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        this.boldSelected = bold;
    }

    /**
     * Replaces all items, and the first item starts selected whatever was selected before. Items
     * are inflated without a parent, so their root layout params are ignored and onLayout
     * positions them instead.
     */
    public void              setData(List<String> data) {
        this.removeAllViews();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                View         view  = inflate(getContext(), R.layout.tab_switch_item_layout, null);
                FrameLayout  t     = (FrameLayout) view;
                TextView     title = (TextView) t.getChildAt(0);
                title.setText(data.get(i));
                // item ids start at a fixed base so the index can be recovered on click
                view.setId(1002030 + i);
                view.setOnClickListener(this);
                view.setSelected(i == 0);
                title.setTextColor(i == 0 ? selectedColor : unselectedColor);
                title.getPaint().setFakeBoldText(i == 0 && boldSelected);
                addView(view);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int count = getChildCount();
        if (count > 0) {
            // Splits the width evenly and overrides the LinearLayout placement. Example: 1000 px
            // and three items give 333 px each, leaving one pixel unused at the right.
            int w = getWidth() / count;
            for (int idx = 0; idx < count; idx++) {
                View view = getChildAt(idx);
                if (view != null) {
                    view.layout(idx * w, 0, (idx + 1) * w, getHeight());
                }
            }
        }
    }

    public int setSelect(int position) {
        // Negative positions select the first item and positions past the end select the last.
        // The adjusted index is both returned and passed to the listener.
        int idx = position < 0 ? 0 : (position >= getChildCount() ? Math.max(getChildCount() - 1, 0) : position);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setSelected(i == idx);
            FrameLayout frameLayout = (FrameLayout) view;
            TextView               title       = (TextView) frameLayout.getChildAt(0);
            title.setTextColor(i == idx ? selectedColor : unselectedColor);
            title.getPaint().setFakeBoldText(i == idx && boldSelected);
        }

        if (listener != null) {
            listener.onRadioItem(idx);
        }
        return idx;
    }

    public void setOnRadioListener(OnRadioItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Reverses the id scheme from setData; a view with any other id is ignored.
        int idx = (v.getId() - 1002030);
        if (idx >= 0 && idx < getChildCount()) {
            for (int i = 0; i < getChildCount(); i++) {
                View          view = getChildAt(i);
                view.setSelected(i == idx);
                FrameLayout  frameLayout = (FrameLayout) view;
                TextView     title       = (TextView) frameLayout.getChildAt(0);
                title.setTextColor(i == idx ? selectedColor : unselectedColor);
                title.getPaint().setFakeBoldText(i == idx && boldSelected);
            }
            if (listener != null) {
                listener.onRadioItem(idx);
            }
        }
    }

    public interface OnRadioItemListener {
        void onRadioItem(int index);
    }
}
