/*
 * Exercises the app's small picker dialogs on a plain Activity. Each test shows a dialog, taps its
 * views through tap or calls its okay handler directly, and records what the dialog's listener
 * reports in the got list. Selection is read from each item view's isSelected flag, and the date
 * and time tests set NumberPicker values and read back the Calendar or event times built from
 * them.
 */
package com.solnevik.calendarpro.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.widget.DatePickerView;
import com.solnevik.calendarpro.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own activity and an
     * empty got list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> got = new ArrayList<>();

    /** The bound clicks are debounced until the main looper runs again, as between two taps. */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void advanceDialogKeepsNoAlarmExclusiveOfTheOffsets() {
        // Starts with the 15-minute offset selected; the listener appends the reported list to
        // got.
        AdvanceDialog dialog = new AdvanceDialog(activity, new ArrayList<>(Arrays.asList(15)))
                .setAdvanceSelectListener(got::addAll);
        dialog.show();
        assertTrue(dialog.findViewById(R.id.item_alarm_15).isSelected());
        assertEquals("15分钟前", ((TextView) dialog.findViewById(R.id.item_alarm_15).findViewById(R.id.item_name)).getText().toString());
        // Choosing 5 minutes adds an offset and choosing no alarm then clears every offset;
        // choosing one hour clears no alarm again, and deselecting that last offset brings no
        // alarm back, so okay reports the single value -1.
        tap(dialog, R.id.item_alarm_5);
        tap(dialog, R.id.item_no_alarm);
        assertFalse(dialog.findViewById(R.id.item_alarm_15).isSelected());
        assertFalse(dialog.findViewById(R.id.item_alarm_5).isSelected());
        tap(dialog, R.id.item_alarm_1_h);
        assertFalse(dialog.findViewById(R.id.item_no_alarm).isSelected());
        tap(dialog, R.id.item_alarm_1_h);
        assertTrue(dialog.findViewById(R.id.item_no_alarm).isSelected());
        tap(dialog, R.id.okay);
        assertEquals(Arrays.asList(-1), got);
    }

    @Test
    public void repeatHandleDialogReportsTheChosenIndex() {
        // Index 0 is preselected; picking item 2 moves the selection there and off item 0.
        RepeatHandleDialog dialog = new RepeatHandleDialog(activity, 0).setSelectItemListener(got::add);
        dialog.show();
        tap(dialog, R.id.item_2);
        assertTrue(dialog.findViewById(R.id.item_2).isSelected());
        assertFalse(dialog.findViewById(R.id.item_0).isSelected());
        tap(dialog, R.id.okay_id);

        // Created with index 1 and confirmed untouched, this dialog reports 0, not its initial 1.
        RepeatHandleDialog update = new RepeatHandleDialog(activity, 1).setSelectItemListener(got::add);
        update.show();
        tap(update, R.id.okay_id);
        assertEquals(2, got.get(0));
        assertEquals(0, got.get(1));
        // Confirming closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void userSexDialogReportsZeroOrOne() {
        UserSexDialog dialog = new UserSexDialog(activity).setSexListener(got::add).setValue(1);
        dialog.show();
        tap(dialog, R.id.okay);
        // An out-of-range value 5 comes out as 0.
        new UserSexDialog(activity).setSexListener(got::add).setValue(5).onClickOkay();
        assertEquals(1, got.get(0));
        assertEquals(0, got.get(1));
    }

    @Test
    public void userBirthDialogRefusesAFutureDate() {
        Calendar future = Calendar.getInstance();
        future.add(Calendar.YEAR, 1);
        // A date a year ahead is refused: the listener is not called, the dialog stays open and a
        // toast explains why.
        UserBirthDialog dialog = new UserBirthDialog(activity).setDate(future.getTime()).setDateListener(got::add);
        dialog.show();
        tap(dialog, R.id.okay);
        assertTrue(got.isEmpty());
        assertTrue(dialog.isShowing());
        assertEquals("生日不应该晚于当前日期", ShadowToast.getTextOfLatestToast());

        Calendar birth = Calendar.getInstance();
        birth.set(1990, Calendar.MARCH, 31);
        // After setDate with a past date, the same dialog reports a Calendar with that year, month
        // and day.
        dialog.setDate(birth.getTime());
        tap(dialog, R.id.okay);
        Calendar picked = (Calendar) got.get(0);
        assertEquals(1990, picked.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, picked.get(Calendar.MONTH));
        assertEquals(31, picked.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void datePickerWritesThePickedValuesBackIntoItsCalendar() {
        UserBirthDialog dialog = new UserBirthDialog(activity);
        DatePickerView picker = (DatePickerView) dialog.findViewById(R.id.date_picker);
        // With all-day off, the hour and minute pickers feed into getCalendar.
        picker.setAllDay(false);
        Calendar start = Calendar.getInstance();
        start.set(2023, Calendar.DECEMBER, 31, 10, 17);
        picker.setCalendar(start);
        // loading a date runs no change rule: December to January keeps the given year
        start.set(2024, Calendar.JANUARY, 31, 10, 17);
        picker.setCalendar(start);
        Calendar c = picker.getCalendar();
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(17, c.get(Calendar.MINUTE));

        ((NumberPicker) picker.findViewById(R.id.month)).setValue(2);
        ((NumberPicker) picker.findViewById(R.id.hour)).setValue(8);
        ((NumberPicker) picker.findViewById(R.id.min)).setValue(7);
        // February 2024 has no 31st, so the day is clamped to 29, the last day of that leap
        // February; minute picker value 7 gives minute 35, five minutes per step.
        c = picker.getCalendar();
        assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
        assertEquals(29, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(35, c.get(Calendar.MINUTE));

        // December wraps to January of the next year when the year picker is hidden
        ((NumberPicker) picker.findViewById(R.id.month)).setValue(12);
        ((NumberPicker) picker.findViewById(R.id.month)).setValue(1);
        // From 2024, setting 12 and then 1 counts as a forward wrap and moves the year on to 2025.
        assertEquals(2025, picker.getCalendar().get(Calendar.YEAR));
    }

    @Test
    public void eventTimeDialogEndTurnedBackFromJanuaryToDecemberPullsTheStartToItsDay() {
        EventInfo info = new EventInfo();
        // Event times are stored in seconds, hence the division by 1000.
        info.startTime = new GregorianCalendar(2024, Calendar.DECEMBER, 20, 9, 0).getTimeInMillis() / 1000;
        info.endTime = new GregorianCalendar(2025, Calendar.JANUARY, 10, 10, 0).getTimeInMillis() / 1000;
        // setSelectType(false) edits the end: turning its month back from January 2025 to December
        // lands on 2024-12-10, and the start, now after that end, is moved to the same day at
        // 09:55, five minutes before the end.
        EventTimeDialog dialog = new EventTimeDialog(activity, info).setSelectType(false);
        ((NumberPicker) dialog.findViewById(R.id.month)).setValue(12);
        dialog.onClickOkay();
        assertEquals(new GregorianCalendar(2024, Calendar.DECEMBER, 10, 10, 0).getTimeInMillis() / 1000, info.endTime);
        assertEquals(new GregorianCalendar(2024, Calendar.DECEMBER, 10, 9, 55).getTimeInMillis() / 1000, info.startTime);
    }

    @Test
    public void eventTimeDialogAllDaySwitchIgnoresACancelledPress() {
        EventTimeDialog dialog = new EventTimeDialog(activity, new EventInfo());
        View allDay = dialog.findViewById(R.id.all_day_button);
        // A down followed by a cancel is not a click, so the switch stays off.
        allDay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        allDay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertFalse(allDay.isSelected());
    }
}
