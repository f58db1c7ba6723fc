/*
 * A tab bar made of a TabSwitchRadioGroup of labels and an indicator strip that slides under the
 * selected tab. The indicator's width is the view width divided by the tab count. It is set in
 * onMeasure or in setData, whichever runs once both the width and the tabs are known. Tab clicks
 * reach onRadioItem through the group, which stores the index, forwards it to the outer listener
 * and animates the indicator. setSelect changes the selection from code along the same route.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solnevik.calendarpro.R;

import java.util.List;

public class TabSwitchLayout extends LinearLayout implements TabSwitchRadioGroup.OnRadioItemListener {
    private int selectedIndex = 0;
    private TabSwitchRadioGroup radioGroup;
    private LinearLayout indicator;
    private int indicatorColor;
    private int activeColor;
    private int inactiveColor;
    private boolean boldSelected;
    private List<String> tabs;
    private TabSwitchRadioGroup.OnRadioItemListener radioListener;
    int tabWidth;
    int measuredWidth = 0;


    private boolean animateIndicator = true;

    public TabSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0 to 3 follow the TabSwitchLayout styleable order: active colour, inactive
        // colour, bold flag and indicator colour, each with a default.
        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.TabSwitchLayout);
        activeColor = ta.getColor(0, 0xfff1a31b);
        inactiveColor = ta.getColor(1, 0xff808080);
        boldSelected = ta.getBoolean(2, false);
        indicatorColor = ta.getColor(3, 0xff333333);
        ta.recycle();

        inflate(context, R.layout.tab_switch_layout, this);
        radioGroup = (TabSwitchRadioGroup) findViewById(R.id.order_nav);
        indicator = (LinearLayout) findViewById(R.id.move_tag);
        indicator.getChildAt(0).setBackgroundColor(indicatorColor);
        radioGroup.setOnRadioListener(this);
        // The group's colours must be set before setData inflates any tab, because the items read
        // them at that moment.
        radioGroup.setStyle(activeColor, inactiveColor, boldSelected);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();

        // tabWidth is computed only once here; later changes go through setData. Example: 1080 px
        // and three tabs give 360 px, and index 2 places the indicator at 720 px with no
        // animation.
        if (tabs != null && !tabs.isEmpty() && measuredWidth > 0 && tabWidth == 0) {
            tabWidth = measuredWidth / tabs.size();
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = tabWidth;
            indicator.setLayoutParams(params);
            indicator.animate().translationX(selectedIndex * tabWidth).setDuration(0).start();
        }
    }


    /**
     * Repeating the current index does nothing. radioGroup.setSelect calls back into onRadioItem,
     * so the outer listener also hears about selections made from code. The indicator is then
     * animated to the index the group returns.
     */
    public void setSelect(final int position) {
        if (position == selectedIndex) {
            return;
        }

        int idx = radioGroup.setSelect(position);
        this.selectedIndex = idx;

        final int finalIdx = idx;
        indicator.post(new Runnable() {
            @Override
            public void run() {
                indicator.animate().translationX(tabWidth * finalIdx).setDuration(200).start();
            }
        });
    }

    public void setData(List<String> tabs) {
        setData(tabs, 0);
    }

    public void setData(List<String> tabs, int selectIdx) {
        this.selectedIndex = selectIdx;
        this.tabs = tabs;
        radioGroup.setData(tabs);
        // A null or empty list clears the tabs and hides the indicator; tabWidth keeps its old
        // value.
        if (tabs == null || tabs.isEmpty()) {
            indicator.setVisibility(GONE);
            return;
        }

        indicator.setVisibility(VISIBLE);
        radioGroup.setSelect(selectedIndex);

        // If the view has already been measured, the indicator is sized and placed here, because
        // the one-time sizing in onMeasure may already have run.
        if (measuredWidth != 0) {
            tabWidth = measuredWidth / this.tabs.size();
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = tabWidth;
            indicator.setLayoutParams(params);
            indicator.animate().translationX(selectedIndex * tabWidth).setDuration(0).start();
        }
    }

    @Override
    public void onRadioItem(int index) {
        // The indicator moves to the new tab over 200ms; while tabWidth is still 0, it stays at
        // the left.
        this.selectedIndex = index;
        if (radioListener != null) {
            radioListener.onRadioItem(index);
        }
        indicator.animate().translationX(tabWidth * index).setDuration(200).start();
    }

    public void setOnRadioListener(TabSwitchRadioGroup.OnRadioItemListener listener) {
        radioListener = listener;
    }
}
