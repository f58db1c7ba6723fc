/*
 * A compound view of number pickers (year, month, day, hour and minute in five-minute steps) that
 * edits one shared Calendar. onFinishInflate inflates the layout, binds the pickers, sets their
 * ranges and formatters, then copies the calendar into them. Each picker's change callback writes
 * its value back into the calendar and reports it through the OnDateChangeListener, while
 * setCalendar goes the other way and loads the pickers without notifying. The all-day mode hides
 * the hour and minute pickers and shows the year picker instead.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.exception.WeekNames;

import java.util.Calendar;

public class DatePickerView extends LinearLayout {
    @Bind(R.id.year) NumberPicker mYear;
    @Bind(R.id.month) NumberPicker mMonth;
    @Bind(R.id.day) NumberPicker mDay;
    @Bind(R.id.hour) NumberPicker mHour;
    @Bind(R.id.min) NumberPicker mMin;
    @Bind(R.id.time_group) View mTimeGroup;
    /**
     * Created in initPickers, so it is null until inflation finishes; getCalendar or setCalendar
     * before that throws a NullPointerException.
     */
    Calendar calendar;
    OnDateChangeListener dateChangeListener;


    /**
     * Besides visibility, this decides whether wrapping the month picker also changes the year.
     */
    boolean allDay;
    /**
     * True while refreshPickers loads the pickers, so their change callbacks leave the calendar
     * alone and call no listener.
     */
    private boolean loading;

    public DatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        allDay = false;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.date_picker_view_layout, this, true);
        ButterKnife.bind(this);
        // The year is hidden by default and shown only in all-day mode through setAllDay.
        mYear.setVisibility(GONE);
        initPickers();
        refreshPickers();
    }

    /**
     * 设置数字选择器是否可用
     */
    public void setNumberEnable(boolean enable) {
        mYear.setEnabled(enable);
        mMonth.setEnabled(enable);
        mDay.setEnabled(enable);
        mHour.setEnabled(enable);
        mMin.setEnabled(enable);
    }

    /**
     * 返回当前日期的一个新的副本
     */
    public Calendar getCalendar() {
        // A copy is returned so callers cannot change the view's state without going through
        // setCalendar.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.calendar.getTimeInMillis());
        return calendar;
    }

    private void initPickers() {
        calendar = Calendar.getInstance();
        //年
        mYear.setWrapSelectorWheel(true);
        mYear.setMinValue(1900);
        mYear.setMaxValue(2100);
        mYear.setFormatter(new NumberPicker.Formatter() {
            @Override public String format(int value) {
                return getContext().getString(R.string.event_repeat_type_year_per, value);
            }
        });
        mYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!loading) onYearChanged();
            }
        });
        //月
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mMonth.setWrapSelectorWheel(true);
        mMonth.setFormatter(new NumberPicker.Formatter() {
            @Override public String format(int value) {
                return getContext().getString(R.string.event_repeat_type_month_per, value);
            }
        });
        mMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!loading) onMonthChanged(oldVal, newVal);
            }
        });
        //日
        mDay.setMinValue(1);
        // A first bound from the current month; refreshPickers and setDay reset it whenever the
        // month or year changes.
        mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDay.setWrapSelectorWheel(true);
        mDay.setFormatter(new NumberPicker.Formatter() {
            @Override public String format(int value) {
                Calendar tCalendar = Calendar.getInstance();
                tCalendar.setTimeInMillis(calendar.getTimeInMillis());
                // A copy of the calendar with the picker's day is used to find the weekday, and
                // DAY_OF_WEEK runs 1 to 7, so Sunday (1) reads DAY_NAMES[0].
                tCalendar.set(Calendar.DAY_OF_MONTH, value);
                return getContext().getString(R.string.event_alarm_time_day_week, value,
                        WeekNames.DAY_NAMES[tCalendar.get(Calendar.DAY_OF_WEEK) - 1]);
            }
        });
        mDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!loading) onDayChanged();
            }
        });
        //小时
        mHour.setMinValue(0);
        mHour.setMaxValue(23);
        mHour.setWrapSelectorWheel(true);
        mHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!loading) onHourChanged();
            }
        });
        mHour.setFormatter(new NumberPicker.Formatter() {
            @Override public String format(int value) {
                return value < 10 ? "0" + value : String.valueOf(value);
            }
        });
        //分钟
        mMin.setMinValue(0);
        // The picker holds an index from 0 to 11 and every step is five minutes, so index 7 shows
        // and stores 35.
        mMin.setMaxValue(11);
        mMin.setWrapSelectorWheel(true);
        mMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!loading) onMinuteChanged();
            }
        });
        mMin.setFormatter(new NumberPicker.Formatter() {
            @Override public String format(int value) {
                int minute = value * 5;
                return minute < 10 ? "0" + minute : String.valueOf(minute);
            }
        });

    }

    public void setDateChangeListener(OnDateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    private void setDay(int day) {
        Calendar calendar = Calendar.getInstance();
        // A temporary calendar on the first of the picked year and month gives that month's length
        // without disturbing the shared one.
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Clamps to the month's length: day 31 moved into April becomes 30.
        this.calendar.set(Calendar.DAY_OF_MONTH, day > mDay.getMaxValue() ? mDay.getMaxValue() : day);
    }

    private void onYearChanged() {
        int day = this.calendar.get(Calendar.DAY_OF_MONTH);
        // Setting the day to 1 first stops a lenient roll-over, since Feb 29 2016 set to 2017
        // would otherwise become March 1; setDay then restores the clamped day.
        this.calendar.set(Calendar.DAY_OF_MONTH, 1);
        this.calendar.set(Calendar.YEAR, mYear.getValue());
        setDay(day);
        notifyDateChanged();
    }

    /**
     * 月份变换
     * 1~12月
     */
    private void onMonthChanged(int oldM, int newM) {
        int day = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.calendar.set(Calendar.DAY_OF_MONTH, 1);
        this.calendar.set(Calendar.MONTH, mMonth.getValue() - 1);
        // Only when the year picker is hidden does wrapping past December or January carry into
        // the year, looping between 1900 and 2100.
        if (!allDay) {
            //在12和1月交替时需要更新年
            if (oldM == 12 && newM == 1) {
                int year = mYear.getValue() + 1;
                if (year > 2100) year = 1900;
                // The year picker moves here without running its own change handler; setDay reads
                // it right after to work out the month's length.
                loading = true;
                mYear.setValue(year);
                loading = false;
                this.calendar.set(Calendar.YEAR, year);
            }
            if (oldM == 1 && newM == 12) {
                int year = mYear.getValue() - 1;
                if (year < 1900) year = 2100;
                loading = true;
                mYear.setValue(year);
                loading = false;
                this.calendar.set(Calendar.YEAR, year);
            }
        }
        setDay(day);
        notifyDateChanged();
    }

    private void onDayChanged() {
        // The day maximum already matches the current month, so the value is written as is.
        calendar.set(Calendar.DAY_OF_MONTH, mDay.getValue());
        notifyDateChanged();
    }

    private void onHourChanged() {
        calendar.set(Calendar.HOUR_OF_DAY, mHour.getValue());
        notifyDateChanged();
    }

    private void onMinuteChanged() {
        // Converts the picker index back into minutes.
        calendar.set(Calendar.MINUTE, mMin.getValue() * 5);
        notifyDateChanged();
    }

    /**
     * 设置日历
     */
    public void setCalendar(Calendar calendar) {
        // A null calendar is ignored and leaves the pickers as they are.
        if (calendar != null)
            setCalendar(calendar.getTimeInMillis());
    }

    /**
     * 设置日历
     */
    public void setCalendar(long timeInMillis) {
        // Loads the pickers without calling the change listener.
        calendar.setTimeInMillis(timeInMillis);
        refreshPickers();
    }


    /**
     * 设置全天
     * 不会触发日期改变的事件
     */
    public void setAllDay(boolean b) {
        allDay = b;
        // All-day shows only date pickers, swapping the time group for the year.
        mTimeGroup.setVisibility(b ? View.GONE : View.VISIBLE);
        mYear.setVisibility(b ? VISIBLE : GONE);
    }

    private void refreshPickers() {
        loading = true;
        mYear.setValue(calendar.get(Calendar.YEAR));
        mMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        // The maximum is set before the value so day 31 is not cut to a shorter month's last day.
        mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        int min = calendar.get(Calendar.MINUTE);
        // Minutes round up to the next five-minute step: 17 becomes 20 (index 4), and 58 becomes 0
        // (index 0), while the calendar still holds 58 and its hour is not changed.
        if (min % 5 != 0) {
            min = ((min / 5) * 5 + 5) % 60;
        }
        mMin.setValue(min / 5);
        mYear.rebind();
        mMonth.rebind();
        mDay.rebind();
        mHour.rebind();
        mMin.rebind();
        loading = false;
    }

    private void notifyDateChanged() {
        if (dateChangeListener != null) {
            // The live calendar is passed, not a copy, so a listener that changes it changes this
            // view's state.
            dateChangeListener.onChange(calendar);
        }
    }

    public static interface OnDateChangeListener {
        void onChange(Calendar calendar);
    }

}
