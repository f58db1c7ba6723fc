/*
 * Lets the user pick the end date of a repeating event with three wheels for year, month and day,
 * and keeps the choice in one shared Calendar. setRepeatAndStart derives a default end date from
 * the repeat type and the start time. setCalendar and updatePickers then push that date into the
 * wheels; for monthly rules they pin the day, and for yearly rules the month and the day. Wheel
 * changes flow back through onYearChanged, onMonthChanged and onDayChanged into the Calendar and
 * out to the OnDateChangeListener. The wheels and the Calendar exist only after onFinishInflate,
 * so the public setters must not be called before inflation finishes.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.event.storage.EventCacheRefresher;
import com.solnevik.calendarpro.exception.RepeatRule;
import com.solnevik.calendarpro.exception.WeekNames;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 重复日期的结束时间选择器
 */
public class RepeatEndPickerView extends LinearLayout {

    /**
     * The selected end date: every wheel handler writes it, the day formatter reads its month, and
     * getCalendar hands out copies of it. It is null until initPickers runs.
     */
    Calendar calendar;
    /**
     * Null means no repeat rule. Type 6 locks the day wheel, and type 7 locks both the month and
     * day wheels (see updatePickers and adjustDayRange).
     */
    RepeatRule repeatRule;

    @Bind(R.id.year)
    NumberPicker mYear;
    @Bind(R.id.month)
    NumberPicker mMonth;
    @Bind(R.id.day)
    NumberPicker mDay;
    OnDateChangeListener dateChangeListener;
    /**
     * Day of month captured by each updatePickers call. Under monthly or yearly rules,
     * adjustDayRange keeps the day wheel on this day, or on the month's last day when the month is
     * shorter.
     */
    int originalDay;
    /**
     * Remembered so setRepeatAndStart can reapply the enabled state after a rule change.
     */
    boolean numberEnabled;
    /**
     * True while updatePickers loads the wheels, so their change callbacks leave the calendar
     * alone and call no listener.
     */
    private boolean loading;

    public RepeatEndPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are added to this view here, so the layout must supply year, month and day
        // pickers. Binding must come next because initPickers uses the bound fields, and
        // initPickers must precede updatePickers because it creates the Calendar.
        LayoutInflater.from(getContext()).inflate(R.layout.repeat_end_date_picker_view_layout, this, true);
        ButterKnife.bind(this);
        initPickers();
        updatePickers();
    }

    /**
     * Disabling turns off all three wheels. Enabling under a rule keeps the month wheel off for
     * yearly rules (type 7) and the day wheel off for monthly and yearly rules (types 6 and 7).
     * The year wheel is on in every enabled case.
     */
    public void setNumberEnable(boolean enable) {
        numberEnabled = enable;
        if (!enable) {
            mYear.setEnabled(false);
            mMonth.setEnabled(false);
            mDay.setEnabled(false);
        } else if (repeatRule != null) {
            mYear.setEnabled(true);
            mMonth.setEnabled(repeatRule.freq != 7);
            mDay.setEnabled(repeatRule.freq == 7 || repeatRule.freq == 6 ? false : enable);
        } else {
            mYear.setEnabled(true);
            mMonth.setEnabled(true);
            mDay.setEnabled(true);
        }

    }

    /**
     * Stores the rule and proposes a default end date shortly after the start, based on
     * repeat.freq; repeat must not be null. Types not handled below leave the end date equal to
     * the start. The month and day wheels first take the remembered enabled state, and then the
     * monthly and yearly cases switch off the wheels whose values are fixed.
     */
    public void setRepeatAndStart(RepeatRule repeat, long start) {
        repeatRule = repeat;
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(start);
        Calendar newTime = Calendar.getInstance();
        newTime.setTimeInMillis(start);
        mMonth.setEnabled(numberEnabled);
        mDay.setEnabled(numberEnabled);

        switch (repeat.freq) {
            // daily
            case 4:
                // Example: interval 3 starting on the 1st gives the 5th. Intervals 0 and 1 both
                // give the next day.
                if (repeat.interval <= 1) {
                    newTime.add(Calendar.DATE, 1);
                } else {
                    newTime.add(Calendar.DATE, repeat.interval + 1);
                }
                break;
            // weekly
            case 5: {
                // Interval 2 takes a fixed 15-day step; every other interval searches for the next
                // chosen weekday.
                if (repeat.interval == 2) {
                    newTime.add(Calendar.DATE, 15);
                } else {
                    int[] days = repeat.byDay;
                    // With no weekdays set, the start's own weekday is used, converted to the
                    // rule's day numbering so that the loop below converts every entry back the
                    // same way.
                    if (days == null) {
                        days = new int[]{RepeatRule.calendarDay2Day(startCal.get(Calendar.DAY_OF_WEEK))};
                    }
                    List<Integer> ds = new ArrayList<>();
                    // ds holds Calendar.DAY_OF_WEEK values, which the scan below compares against.
                    for (int i : days) {
                        ds.add(RepeatRule.day2CalendarDay(i));
                    }
                    // Steps up to seven days until a chosen weekday is hit, then goes one day past
                    // it. Example: a Monday start with only Monday chosen reaches the next Monday
                    // on the seventh step and ends on the Tuesday after it. An empty weekday array
                    // ends seven days later with no extra day.
                    for (int i = 1; i < 8; i++) {
                        newTime.add(Calendar.DATE, 1);
                        if (ds.contains(newTime.get(Calendar.DAY_OF_WEEK))) {
                            newTime.add(Calendar.DATE, 1);
                            break;
                        }
                    }
                }
                break;
            }
            // monthly
            case 6:
                // Example: interval 2 from the 10th of a month gives the 11th two months later;
                // updatePickers then fixes the day wheel to that day.
                newTime.add(Calendar.MONTH, repeat.interval <= 1 ? 1 : repeat.interval);
                newTime.add(Calendar.DATE, 1);
                mDay.setEnabled(false);
                break;
            // yearly
            case 7:
                // Example: interval 1 from the 10th of a month gives the 11th of the same month a
                // year later; the month and day wheels are switched off.
                newTime.add(Calendar.YEAR, repeat.interval <= 1 ? 1 : repeat.interval);
                newTime.add(Calendar.DATE, 1);
                mDay.setEnabled(false);
                mMonth.setEnabled(false);
                break;
            // work days
            case 8:
                // Scans up to fourteen days for the first day that EventCacheRefresher.isWork
                // accepts and ends one day after it. If none is found, the end is fourteen days
                // after the start.
                for (int i = 1; i < 15; i++) {
                    newTime.add(Calendar.DATE, 1);
                    if (EventCacheRefresher.isWork(newTime)) {
                        newTime.add(Calendar.DATE, 1);
                        break;
                    }
                }
                break;
        }
        // setCalendar refreshes the wheels but does not notify the listener.
        setCalendar(newTime);
    }

    /**
     * Unlike setRepeatAndStart, uses the given time as it is and leaves the enabled state alone. A
     * null time keeps the current date but still stores the rule.
     */
    public void setRepeatTime(RepeatRule repeat, Calendar time) {
        repeatRule = repeat;
        setCalendar(time);
    }

    /**
     * Returns a copy, so callers cannot move the view's date by changing the result.
     */
    public Calendar getCalendar() {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(calendar.getTimeInMillis());
        return day;
    }

    private void initPickers() {
        calendar = Calendar.getInstance();

        mYear.setWrapSelectorWheel(true);
        mYear.setMinValue(1900);
        mYear.setMaxValue(2100);
        mYear.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return RepeatEndPickerView.this.getContext().getString(R.string.event_repeat_type_year_per, value);
            }
        });
        mYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!loading) onYearChanged();
            }
        });

        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mMonth.setWrapSelectorWheel(true);
        mMonth.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return RepeatEndPickerView.this.getContext().getString(R.string.event_repeat_type_month_per, value);
            }
        });
        mMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!loading) onMonthChanged(oldVal, newVal);
            }
        });

        mDay.setMinValue(1);
        // Starts at the length of the current month; updatePickers and adjustDayRange reset it
        // whenever the month changes.
        mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDay.setWrapSelectorWheel(true);
        mDay.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // The weekday next to each day comes from the shared Calendar's year and month, so
                // the labels follow the other wheels. DAY_OF_WEEK runs from 1 to 7, hence the
                // minus one when indexing the names.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(calendar.getTimeInMillis());
                cal.set(Calendar.DAY_OF_MONTH, value);
                return RepeatEndPickerView.this.getContext().getString(R.string.event_alarm_time_day_week
                        , value
                        , WeekNames.names[cal.get(Calendar.DAY_OF_WEEK) - 1]);
            }
        });
        mDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!loading) onDayChanged();
            }
        });
    }

    public void setDateChangeListener(OnDateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    /**
     * oDay is the day of month held before the caller moved the Calendar to the 1st. For monthly
     * and yearly rules, the day wheel is pinned to originalDay cut to the month's length, so an
     * original 31 moved into a 30-day month shows 30. Otherwise the wheel spans the new month and
     * the day is clamped, so the 31st of March moved to April becomes the 30th.
     */
    private void adjustDayRange(int oDay) {
        if (repeatRule != null && (repeatRule.freq == 6 || repeatRule.freq == 7)) {
            Calendar cal = Calendar.getInstance();
            // Using day 1 makes getActualMaximum measure exactly the chosen month.
            cal.set(mYear.getValue(), mMonth.getValue() - 1, 1);
            int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            day = cal.getActualMaximum(Calendar.DAY_OF_MONTH) < originalDay ? day : originalDay;
            mDay.setMinValue(day);
            mDay.setMaxValue(day);
            mDay.setValue(day);
            calendar.set(Calendar.DAY_OF_MONTH, day);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.set(mYear.getValue(), mMonth.getValue() - 1, 1);
            mDay.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));

            calendar.set(Calendar.DAY_OF_MONTH, oDay > mDay.getMaxValue() ? mDay.getMaxValue() : oDay);
        }
    }

    private void onYearChanged() {
        int oDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Moving to the 1st first stops a day from rolling into the next month when the year
        // changes, as the 29th of February would in a non-leap year. The saved oDay is passed on
        // to adjustDayRange.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.YEAR, mYear.getValue());
        adjustDayRange(oDay);
        notifyChange();
    }

    private void onMonthChanged(int oldValue, int newValue) {
        int oDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The same reset to the 1st as in onYearChanged; without it, the 31st of January moved to
        // February would land in March.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, mMonth.getValue() - 1);
        adjustDayRange(oDay);
        notifyChange();
    }

    private void onDayChanged() {
        calendar.set(Calendar.DATE, mDay.getValue());
        notifyChange();
    }

    /**
     * A null time is ignored.
     */
    public void setCalendar(Calendar time) {
        if (time != null) {
            setCalendar(time.getTimeInMillis());
        }

    }

    /**
     * Replaces the date and redraws the wheels without notifying the listener.
     */
    public void setCalendar(long time) {
        calendar.setTimeInMillis(time);
        updatePickers();
    }

    private void updatePickers() {
        // Captured before any range change, so later month and year moves can pin the day to it.
        originalDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (repeatRule != null) {
            // Yearly: the month and day wheels each offer only one value, the current one.
            if (repeatRule.freq == 7) {
                mMonth.setMinValue(calendar.get(Calendar.MONTH) + 1);
                mMonth.setMaxValue(calendar.get(Calendar.MONTH) + 1);
                mDay.setMinValue(calendar.get(Calendar.DAY_OF_MONTH));
                mDay.setMaxValue(calendar.get(Calendar.DAY_OF_MONTH));
            } else if (repeatRule.freq == 6) {
                mDay.setMinValue(originalDay);
                mDay.setMaxValue(originalDay);
                mMonth.setMaxValue(12);
                mMonth.setMinValue(1);
            } else {
                //重置月日
                mMonth.setMaxValue(12);
                mMonth.setMinValue(1);
                mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                mDay.setMinValue(1);
            }
        } else {
            mMonth.setMaxValue(12);
            mMonth.setMinValue(1);
            mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            mDay.setMinValue(1);
        }

        // Values are set after the ranges, and each range includes its current value.
        loading = true;
        mYear.setValue(calendar.get(Calendar.YEAR));
        mMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        mDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));

        mYear.rebind();
        mMonth.rebind();
        mDay.rebind();
        loading = false;
    }

    private void notifyChange() {
        if (dateChangeListener != null) {
            dateChangeListener.onChange(calendar);
        }
    }

    public interface OnDateChangeListener {
        void onChange(Calendar calendar);
    }

}
