/*
 * Lets the user edit an event's start, end and all-day flag in a bottom dialog, working on
 * millisecond copies of the EventInfo times and writing them back only when okay is pressed. One
 * end is selected at a time, and the shared date picker shows and edits that end. Each picker
 * change updates the selected end, pushes the other end away if the two would cross, and refreshes
 * the labels. Callers can choose which end starts selected and register a listener that is told
 * after the write-back.
 */
package com.solnevik.calendarpro.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.BottomDialog;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.widget.DatePickerView;
import com.solnevik.calendarpro.widget.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EventTimeDialog extends BottomDialog implements DatePickerView.OnDateChangeListener, SwitchButton.OnCheckChangeListener {

    @Bind(R.id.all_day_button)
    SwitchButton mAllDayView;

    @Bind(R.id.start_year)
    TextView mStartYear;

    @Bind(R.id.start_date)
    TextView mStartDate;

    @Bind(R.id.end_year)
    TextView mEndYear;

    @Bind(R.id.end_date)
    TextView mEndDate;

    @Bind(R.id.start_tag)
    View mStartTag;

    @Bind(R.id.end_tag)
    View mEndTag;

    @Bind(R.id.date_picker)
    DatePickerView mDatePicker;

    @Bind(R.id.start_time_group)
    View mStartGroup;

    @Bind(R.id.end_time_group)
    View mEndGroup;
    @Bind(R.id.time_select_center)
    View  mSelectCenterView;
    /**
     * The patterns come from string resources through the application context. All-day labels use
     * yearFormat and monthDayFormat, and timed labels use yearTimeFormat and timeFormat.
     */
    private SimpleDateFormat yearTimeFormat = new SimpleDateFormat(AppContext.getContext().getString(R.string.date_format_1), Locale.getDefault());
    private SimpleDateFormat yearFormat = new SimpleDateFormat(AppContext.getContext().getString(R.string.date_format_2), Locale.getDefault());
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat(AppContext.getContext().getString(R.string.date_format_3), Locale.getDefault());
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * This decides which end the picker edits (true means start), what updateDatePicker loads, and
     * which value onChange overwrites.
     */
    private boolean startSelected = true;
    private EventInfo eventInfo;

    /**
     * EventInfo stores seconds, so the constructor multiplies by 1000 and onClickOkay divides
     * back.
     */
    private long startMillis;
    private long endMillis;
    private boolean allDay;
    private TimeSelectListener listener;

    public EventTimeDialog(@NonNull Context context, EventInfo eventInfo) {
        super(context);
        setContentView(R.layout.dialog_event_time_select_layout);
        ButterKnife.bind(this);

        this.eventInfo = eventInfo;
        mAllDayView.setSwitchCheckListener(this);
        allDay = eventInfo.allDay == 1;
        mAllDayView.setOpen(allDay, false);
        startMillis = eventInfo.startTime * 1000L;
        endMillis = eventInfo.endTime * 1000L;

        // The labels and picker are filled before the change listener is attached, so setCalendar
        // and setAllDay here cannot reach onChange yet.
        updateLabels();
        updateDatePicker();
        mDatePicker.setAllDay(allDay);
        mDatePicker.setDateChangeListener(this);
        updateSelectionStyles();
    }

    private void updateDatePicker() {
        mDatePicker.setCalendar(startSelected ? startMillis : endMillis);
    }


    /**
     * Reloads the picker with the chosen end's time and restyles both groups, then returns this so
     * it can be chained with setTimeSetListener.
     */
    public EventTimeDialog setSelectType(boolean startSelect) {
        startSelected = startSelect;
        updateDatePicker();
        updateSelectionStyles();
        return this;
    }

    public EventTimeDialog setTimeSetListener(TimeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    private void updateLabels() {
        mStartYear.setText((allDay ? yearFormat : yearTimeFormat).format(startMillis));
        mStartDate.setText((allDay ? monthDayFormat : timeFormat).format(startMillis));
        mEndYear.setText((allDay ? yearFormat : yearTimeFormat).format(endMillis));
        mEndDate.setText((allDay ? monthDayFormat : timeFormat).format(endMillis));
    }

    private void updateSelectionStyles() {
        mStartTag.setVisibility(startSelected ? View.VISIBLE : View.INVISIBLE);
        mEndTag.setVisibility(startSelected ? View.INVISIBLE : View.VISIBLE);
        // Alpha 0xff draws the selected end opaque and 0x88 dims the other one; the year lines
        // split the same way on a different base colour.
        mStartDate.setTextColor(startSelected ? 0xff333333 : 0x88333333);
        mEndDate.setTextColor(!startSelected ? 0xff333333 : 0x88333333);

        mEndYear.setTextColor(startSelected ? 0x88777777 : 0xff777777);
        mStartYear.setTextColor(!startSelected ? 0x88777777 : 0xff777777);

        mStartGroup.setSelected(startSelected);
        mEndGroup.setSelected(!startSelected);
        mSelectCenterView.setSelected(startSelected);
    }

    @OnClick(R.id.okay)
    public void onClickOkay() {
        // This is the only write-back, so cancelling leaves eventInfo unchanged.
        eventInfo.allDay = allDay ? 1 : 0;
        // Integer division drops the sub-second part; for example, 90500 ms becomes 90 s.
        eventInfo.startTime = startMillis / 1000;
        eventInfo.endTime = endMillis / 1000;

        // The listener runs after eventInfo is updated, so it can read the new times there; it
        // receives only the all-day flag directly.
        if (listener != null) {
            listener.onTimeSelect(allDay);
        }
        dismiss();
    }

    @Override
    @OnClick(R.id.cancel)
    public void cancel() {
        dismiss();
    }

    @OnClick(R.id.start_time_group)
    public void onClickStartDate() {
        startSelected = true;
        updateDatePicker();
        updateSelectionStyles();
        EventTracker.onEvent("sche.set.begin", null);
    }

    @OnClick(R.id.end_time_group)
    public void onClickEndDate() {
        startSelected = false;
        updateDatePicker();
        updateSelectionStyles();
        EventTracker.onEvent("sche.set.end", null);
    }

    /**
     * Toggling all-day leaves both millisecond values as they are; only the label formats and the
     * picker mode change.
     */
    @Override
    public void onCheckChange(boolean check) {
        allDay = check;
        updateLabels();
        mDatePicker.setAllDay(allDay);
    }

    @Override
    public void onChange(Calendar calendar) {
        // Keeps end strictly after start by moving the end that is not being edited. For example,
        // with end at 10:00, picking start 10:00 sets endMillis to start + 300000 ms, which is
        // 10:05. When end is being edited, start is pulled back to five minutes before the new end
        // instead.
        if (startSelected) {
            startMillis = calendar.getTimeInMillis();
            if (endMillis <= startMillis) {
                endMillis = startMillis + 5 * 60 * 1000;
            }
        } else {
            endMillis = calendar.getTimeInMillis();
            if (endMillis <= startMillis) {
                startMillis = endMillis - 5 * 60 * 1000;
            }
        }
        // The picker is not reloaded here, so it keeps showing the edited end even if the other
        // end's label has jumped.
        updateLabels();
    }

    public interface TimeSelectListener {
        void onTimeSelect(boolean allDay);
    }
}
