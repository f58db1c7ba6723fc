/*
 * Drives a panel for editing a custom repeat rule. A type picker (values 0–3, shown as day, week,
 * month and year labels) chooses the frequency, and beneath it either an interval picker or a row
 * of seven weekday toggles supplies the detail. show() slides the panel in and loads an existing
 * RepeatRule into the widgets through bindRule. Picker changes and weekday clicks keep the summary
 * label mRepeatTypeItem current, and complete() reads the widgets back into a new RepeatRule. The
 * two collapsible groups open and close with height animations in switchView, and the click
 * handlers keep at most one of them open.
 */
package com.solnevik.calendarpro.dialog;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.exception.RepeatRule;
import com.solnevik.calendarpro.exception.WeekNames;
import com.solnevik.calendarpro.utils.ClickThrottle;
import com.solnevik.calendarpro.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Description : 自定义重复handle
 */
public class CustomRepeatHandle implements NumberPicker.OnValueChangeListener {


    /**
     * Frequency picker; its index 0–3 is what bindRule, complete and onValueChange map to and from
     * the freq codes 4–7.
     */
    @Bind(R.id.repeat_type_select)
    NumberPicker mRepeatSelect;
    /**
     * Interval picker; setValue resets its range to 1–365, 1–11 or 1–99 depending on the
     * frequency.
     */
    @Bind(R.id.repeat_type_value_select)
    NumberPicker mRepeatTypeValueSelect;
    @Bind(R.id.repeat_type_value)
    TextView mRepeatTypeValue;
    /**
     * Summary label, rewritten after every change to the frequency, interval or weekdays.
     */
    @Bind(R.id.repeat_type_value_item)
    TextView mRepeatTypeItem;
    /**
     * Collapsible group holding the value pickers, toggled by onClickTypeValue.
     */
    @Bind(R.id.repeat_type_value_select_group)
    View mRepeatTypeSelectGroup;
    /**
     * Collapsible group holding the frequency picker, toggled by onClickType.
     */
    @Bind(R.id.repeat_type_select_group)
    View mRepeatTypeGroup;
    /**
     * Weekday toggle row; it and mSelectNumberGroup are switched so that exactly one is visible,
     * the row only for weekly repeats.
     */
    @Bind(R.id.repeat_type_value_week)
    View mWeekView;
    @Bind(R.id.repeat_type_text)
    TextView mRepeatTypeText;
    @Bind(R.id.repeat_type_value_select_number)
    View mSelectNumberGroup;

    /**
     * Tracks only show() and close() calls, for isShow().
     */
    private boolean shown = false;
    private View rootView;

    /**
     * The root view must contain every bound id, because binding happens before initPickers reads
     * the fields.
     */
    public CustomRepeatHandle(View v) {
        rootView = v;
        ButterKnife.bind(this, rootView);

        initPickers();
    }

    /**
     * Sets the default state: daily frequency, interval picker visible with range 1–365 and value
     * 1, today's weekday preselected.
     */
    private void initPickers() {
        mRepeatSelect.setMinValue(0);
        mRepeatSelect.setMaxValue(3);
        mRepeatSelect.setWrapSelectorWheel(true);
        mRepeatSelect.setValue(0);
        mRepeatSelect.setOnValueChangedListener(this);
        // Maps indices 0–3 to frequency labels; any other value falls back to its number text.
        mRepeatSelect.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr;
                switch (value) {
                    case 0:
                        tmpStr = rootView.getContext().getString(R.string.event_repeat_type_day);
                        break;
                    case 1:
                        tmpStr = rootView.getContext().getString(R.string.event_repeat_type_week);
                        break;
                    case 2:
                        tmpStr = rootView.getContext().getString(R.string.event_repeat_type_month);
                        break;
                    case 3:
                        tmpStr = rootView.getContext().getString(R.string.event_repeat_type_year);
                        break;
                    default:
                        tmpStr = String.valueOf(value);
                }
                return tmpStr;
            }
        });
        mRepeatTypeValueSelect
                .setWrapSelectorWheel(true);
        mRepeatTypeValueSelect.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        });
        mRepeatTypeValueSelect.setOnValueChangedListener(this);
        mWeekView.setVisibility(View.GONE);
        mSelectNumberGroup.setVisibility(View.VISIBLE);
        setValue(1, 365);
        updateWeekState(false);

        // The weeks array is read in the same order as mWeekViews (week_07 first, then
        // week_01..week_06), so it needs at least seven entries.
        String[] weeks = rootView.getContext().getResources().getStringArray(R.array.weeks);
        for (int i = 0; i < 7; i++) {
            TextView text = (TextView) mWeekViews[i].findViewById(R.id.item_name);
            text.setText(weeks[i]);
        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the
     * index into mWeekViews. For example, Wednesday (4) gives index 3, which is week_03.
     */
    private void updateWeekState(boolean isAll) {
        int weakDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        weakDay = weakDay - 1;
        for (int i = 0; i < mWeekViews.length; i++) {
            // With isAll true every toggle is cleared; otherwise only today's toggle is selected.
            mWeekViews[i].setSelected(!isAll && weakDay == i);
        }

        // The label always names today, even when isAll is true; the weekly branch of bindRule
        // overwrites it afterwards with refreshWeekText.
        mRepeatTypeItem.setText(rootView.getContext().getString(R.string.event_repeat_type_week_per, WeekNames
                .names[weakDay % 7]));
    }

    public boolean isShow() {
        return shown;
    }

    /**
     * oldOf is the starting x offset: the zero-duration animation jumps there, then the panel
     * slides back to 0 over 200 ms before the rule is loaded.
     */
    public void show(int oldOf, RepeatRule rule) {
        rootView.setVisibility(View.VISIBLE);
        rootView.animate().translationX(oldOf).setDuration(0).start();
        rootView.animate().translationX(0).setDuration(200).start();
        shown = true;
        bindRule(rule);
    }

    /**
     * Starts every call in numeric mode, then adjusts by freq. A null rule means daily every 1
     * with both groups collapsed. A freq outside 4–7 matches no case and leaves the pickers as
     * they were.
     */
    private void bindRule(RepeatRule rule) {
        mWeekView.setVisibility(View.GONE);
        mSelectNumberGroup.setVisibility(View.VISIBLE);

        if (rule == null) {
            mRepeatSelect.setValue(0);
            setValue(1, 365);
            mRepeatTypeGroup.setVisibility(View.GONE);
            mRepeatTypeSelectGroup.setVisibility(View.GONE);
            mRepeatTypeItem.setText(rootView.getContext().getString(R.string.event_repeat_type_day_per, 1));
        } else {
            // A non-positive interval is treated as 1. For freq 6 with interval 3, the type picker
            // goes to 2, the range to 1–11, the value to 3, and the label uses month_per with 3.
            int interval = rule.interval > 0 ? rule.interval : 1;
            switch (rule.freq) {
                case 4://按天重复
                    mRepeatSelect.setValue(0);
                    // setValue resets the picker to 1, so the interval must be applied after it,
                    // as the next line does.
                    setValue(1, 365);
                    mRepeatTypeValueSelect.setValue(interval);
                    mRepeatTypeGroup.setVisibility(View.GONE);
                    mRepeatTypeSelectGroup.setVisibility(View.VISIBLE);
                    mRepeatTypeItem.setText(rootView.getContext().getString(R.string.event_repeat_type_day_per,
                            interval));
                    break;

                case 5: //按周重复
                    mRepeatSelect.setValue(1);
                    // Clears all toggles, then selects each byDay entry at day2CalendarDay minus
                    // 1, the same DAY_OF_WEEK−1 indexing as updateWeekState. If byDay is null, the
                    // toggles keep whatever state they had.
                    if (rule.byDay != null) {
                        updateWeekState(true);
                        for (int day : rule.byDay) {
                            mWeekViews[RepeatRule.day2CalendarDay(day) - 1]
                                    .setSelected(true);
                        }
                    }

                    mRepeatTypeGroup.setVisibility(View.GONE);
                    mRepeatTypeSelectGroup.setVisibility(View.VISIBLE);
                    mWeekView.setVisibility(View.VISIBLE);
                    mSelectNumberGroup.setVisibility(View.GONE);
                    refreshWeekText();
                    break;
                case 6: //按月
                    mRepeatSelect.setValue(2);
                    setValue(1, 11);
                    mRepeatTypeValueSelect.setValue(interval);
                    mRepeatTypeGroup.setVisibility(View.GONE);
                    mRepeatTypeSelectGroup.setVisibility(View.VISIBLE);
                    mRepeatTypeItem.setText(rootView.getContext().getString(R.string.event_repeat_type_month_per,
                            interval));
                    break;
                case 7: //按年
                    mRepeatSelect.setValue(3);
                    setValue(1, 99);
                    mRepeatTypeValueSelect.setValue(interval);
                    mRepeatTypeGroup.setVisibility(View.GONE);
                    mRepeatTypeSelectGroup.setVisibility(View.VISIBLE);
                    mRepeatTypeItem.setText(rootView.getContext().getString(R.string.event_repeat_type_year_per, interval));
                    break;
            }
        }
    }

    /**
     * Slides the panel right by its own width over 200 ms and clears the shown flag.
     */
    public void close() {
        rootView.animate().translationX(rootView.getWidth()).setDuration(200).start();
        rootView.setVisibility(View.VISIBLE);
        shown = false;
    }


    /**
     * Collapses the type group if it is open; otherwise closes the value group and expands the
     * type group. It acts only when ClickThrottle.canClick() returns true.
     */
    @OnClick(R.id.repeat_type_group)
    public void onClickType() {
        if (ClickThrottle.canClick()) {
            if (mRepeatTypeGroup.getVisibility() == View.VISIBLE) {
                switchView(false, mRepeatTypeGroup);
            } else {
                switchView(false, mRepeatTypeSelectGroup);
                switchView(true, mRepeatTypeGroup);
            }
        }

    }

    /**
     * Mirror of onClickType for the value group, so the two groups are never opened together
     * through these handlers.
     */
    @OnClick(R.id.repeat_type_value_group)
    public void onClickTypeValue() {
        if (ClickThrottle.canClick()) {
            if (mRepeatTypeSelectGroup.getVisibility() == View.VISIBLE) {
                switchView(false, mRepeatTypeSelectGroup);
            } else {
                switchView(true, mRepeatTypeSelectGroup);
                switchView(false, mRepeatTypeGroup);
            }
        }
    }

    /**
     * 切换显示
     */
    public void switchView(boolean isshow, final View view) {
        // Returns early when the view is already in the requested state: showing a visible view,
        // or hiding a gone one.
        boolean show = view.getVisibility() == View.VISIBLE;
        if (isshow && show) {
            return;
        }

        if (!isshow && view.getVisibility() == View.GONE) {
            return;
        }
        if (isshow) {
            // Measuring with UNSPECIFIED gives the natural height even before the view has been
            // laid out; that height is the target of the expand.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            view.setVisibility(View.VISIBLE);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
            valueAnimator.setDuration(200);
            final int height = view.getMeasuredHeight();
            valueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                            // Height grows linearly from 0 to the measured height over 200 ms; a
                            // measured 300 px at fraction 0.5 gives 150. After the last frame the
                            // height stays at that pixel value. The layout params must be
                            // MarginLayoutParams or the cast throws.
                            params.height = (int) (height * ((Float) animation
                                    .getAnimatedValue()));
                            view.requestLayout();
                        }
                    });
            valueAnimator.start();
        } else {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
            valueAnimator.setDuration(200);
            // Collapse starts from the current laid-out height rather than a measured one.
            final int height = view.getHeight();
            valueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                            Float fv = (Float) animation
                                    .getAnimatedValue();
                            // On the final frame the height goes back to WRAP_CONTENT and the view
                            // to GONE, so the next expand measures its natural size and the
                            // visibility checks above see GONE.
                            if (fv == 1.0f) {
                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                view.setVisibility(View.GONE);
                            } else {

                                params.height = (int) (height - height * fv);
                            }
                            view.requestLayout();
                        }
                    });
            valueAnimator.start();
        }
    }

    @OnClick({R.id.week_07, R.id.week_01, R.id.week_02, R.id.week_03, R.id.week_04, R.id.week_05,
            R.id.week_06})
    public void onClickWeek(View v) {
        // Toggles the clicked day. If that left no day selected, the click is undone, so at least
        // one weekday always stays chosen through clicks.
        v.setSelected(!v.isSelected());
        refreshWeekText();

        for (int i = 0; i < mWeekViews.length; i++) {
            if (mWeekViews[i].isSelected()) {
                return;
            }
        }
        v.setSelected(true);
        refreshWeekText();
    }

    private void refreshWeekText() {
        StringBuilder weekBuilder = new StringBuilder();
        // Visits indices 1–6 first and index 0 last, so the index-0 day always ends the list. With
        // indices 0 and 3 selected, the text is names[3]、names[0].
        for (int i = 1; i < mWeekViews.length; i++) {
            if (mWeekViews[i].isSelected()) {
                if (weekBuilder.length() != 0) {
                    weekBuilder.append("、");
                }
                weekBuilder.append(WeekNames.names[i % 7]);
            }
        }
        if (mWeekViews[0].isSelected()) {
            if (weekBuilder.length() != 0) {
                weekBuilder.append("、");
            }
            weekBuilder.append(WeekNames.names[0]);
        }
        mRepeatTypeItem.setText(rootView.getContext().getString(R.string.event_repeat_type_week_per, weekBuilder
                .toString()));
    }


    /**
     * Builds a fresh rule from the current widget state; type picker index 0–3 becomes freq 4–7.
     */
    public RepeatRule complete() {
        RepeatRule rule = new RepeatRule();
        switch (mRepeatSelect.getValue()) {
            case 0://按天
                rule.freq = 4;
                rule.interval = mRepeatTypeValueSelect.getValue();
                break;
            case 1://周
                rule.freq = 5;
                // Weekly rules always get interval 1; the interval picker is hidden in this mode.
                rule.interval = 1;
                List<Integer> days = new ArrayList<>();
                // i runs 1..7 and i % 7 visits indices 1–6, then 0, matching the label order.
                // Index + 1 restores the DAY_OF_WEEK value before conversion: index 3 yields
                // calendarDay2Day(4).
                for (int i = 1; i <= mWeekViews.length; i++) {
                    if (mWeekViews[i % mWeekViews.length].isSelected()) {
                        days.add(RepeatRule.calendarDay2Day((i % mWeekViews.length) + 1));
                    }
                }
                int[] values = new int[days.size()];
                for (int i = 0; i < days.size(); i++) {
                    values[i] = days.get(i);
                }
                rule.byDay = values;
                // byDayNum is a zero-filled array the same length as byDay, and byDayCount is that
                // length.
                rule.byDayNum = new int[days.size()];
                rule.byDayCount = rule.byDay.length;
                break;
            case 2://月
                rule.freq = 6;
                rule.interval = mRepeatTypeValueSelect.getValue();
                break;
            case 3://年
                rule.freq = 7;
                rule.interval = mRepeatTypeValueSelect.getValue();
                break;

        }
        return rule;
    }

    /**
     * Besides setting the range, this always resets the selection to 1 and calls rebind, so any
     * previous interval is lost; callers set the interval afterwards.
     */
    public void setValue(int min, int max) {
        mRepeatTypeValueSelect.setMinValue(min);
        mRepeatTypeValueSelect.setMaxValue(max);
        mRepeatTypeValueSelect.setWrapSelectorWheel(true);
        mRepeatTypeValueSelect.setValue(1);
        mRepeatTypeValueSelect.rebind();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // An interval change only rewrites the label; weekly mode (index 1) has no case because
        // its interval picker is hidden.
        if (picker == mRepeatTypeValueSelect) {
            switch (mRepeatSelect.getValue()) {
                case 0:
                    mRepeatTypeItem.setText(rootView.getContext().getString(R.string.event_repeat_type_day_per,
                            mRepeatTypeValueSelect.getValue()));
                    break;
                case 2:
                    mRepeatTypeItem.setText(rootView.getContext().getString(R.string.event_repeat_type_month_per,
                            mRepeatTypeValueSelect.getValue()));
                    break;
                case 3:
                    mRepeatTypeItem.setText(rootView.getContext().getString(R.string.event_repeat_type_year_per,
                            mRepeatTypeValueSelect.getValue()));
                    break;
            }
        } else {
            // A frequency change switches the visible detail widget and resets the interval to 1
            // with the new range. The weekly case preselects today and leaves mRepeatTypeText
            // unchanged.
            switch (mRepeatSelect.getValue()) {
                case 3://年
                    mWeekView.setVisibility(View.GONE);
                    mSelectNumberGroup.setVisibility(View.VISIBLE);
                    setValue(1, 99);
                    mRepeatTypeValue.setText(R.string.event_repeat_type_year);
                    mRepeatTypeItem.setText(rootView.getContext().getString(R.string.event_repeat_type_year_per,
                            1));
                    mRepeatTypeText.setText(R.string.event_repeat_type_year_per1);
                    break;
                case 1://周
                    updateWeekState(false);
                    mWeekView.setVisibility(View.VISIBLE);
                    mSelectNumberGroup.setVisibility(View.GONE);
                    mRepeatTypeValue.setText(R.string.event_repeat_type_week);
                    break;
                case 2://月
                    mWeekView.setVisibility(View.GONE);
                    mSelectNumberGroup.setVisibility(View.VISIBLE);
                    setValue(1, 11);
                    mRepeatTypeValue.setText(R.string.event_repeat_type_month);
                    mRepeatTypeItem.setText(rootView.getContext().getString(R.string.event_repeat_type_month_per,
                            1));
                    mRepeatTypeText.setText(R.string.event_repeat_type_month_per1);
                    break;
                case 0://日
                    mWeekView.setVisibility(View.GONE);
                    mSelectNumberGroup.setVisibility(View.VISIBLE);
                    setValue(1, 365);
                    mRepeatTypeValue.setText(R.string.event_repeat_type_day);
                    mRepeatTypeItem.setText(rootView.getContext().getString(R.string.event_repeat_type_day_per,
                            1));
                    mRepeatTypeText.setText(R.string.event_repeat_type_day_per1);
                    break;
            }
        }
    }


    /**
     * Order week_07, week_01..week_06; index i throughout the class equals Calendar.DAY_OF_WEEK
     * minus 1.
     */
    @Bind({R.id.week_07, R.id.week_01, R.id.week_02, R.id.week_03, R.id.week_04, R.id.week_05,
            R.id.week_06})
    View[] mWeekViews;

}
