/*
 * Bottom dialog for picking a birth date. Unlike the centered dialogs, it inflates and binds its
 * picker in the constructor, so setDate can fill the picker before the dialog is shown. Okay
 * checks the picked time against CalendarDate.getInstance(). If the time is later, it shows a
 * toast and stays open; otherwise it hands the Calendar to the listener and closes.
 */
package com.solnevik.calendarpro.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.core.BottomDialog;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.widget.DatePickerView;

import java.util.Calendar;
import java.util.Date;

public class UserBirthDialog extends BottomDialog {


    @Bind(R.id.date_picker)
    DatePickerView mDatePicker;
    private DateSelectListener dateListener;

    public UserBirthDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_user_birth);
        ButterKnife.bind(this);
        mDatePicker.setAllDay(true);
    }


    public UserBirthDialog setDate(Date date) {
        // A null date leaves the picker at whatever value it already holds.
        if (date != null) {
            mDatePicker.setCalendar(date.getTime());
        }
        return this;
    }

    @OnClick(R.id.okay)
    public void onClickOkay() {
        // Only a strictly later time is refused; an equal timestamp passes and the dialog closes.
        if (mDatePicker.getCalendar().getTimeInMillis() > CalendarDate.getInstance().getTimeInMillis()) {
            ToastUtils.showShortToast(getContext(), "生日不应该晚于当前日期");
        } else {
            if (dateListener != null) {
                dateListener.selectDate(mDatePicker.getCalendar());
            }
            dismiss();
        }
    }

    /**
     * Overriding cancel sends the cancel button, and any other caller of cancel(), to a plain
     * dismiss.
     */
    @OnClick(R.id.cancel)
    @Override
    public void cancel() {
        dismiss();
    }

    public UserBirthDialog setDateListener(DateSelectListener dateListener) {
        this.dateListener = dateListener;
        return this;
    }

    public interface DateSelectListener {
        void selectDate(Calendar calendar);
    }
}
