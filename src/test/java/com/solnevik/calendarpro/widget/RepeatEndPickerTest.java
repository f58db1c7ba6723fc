/*
 * Opens the repeat dialog for a monthly rule that starts 10 January 2027 at 09:00 and then opens
 * its end panel. It reads the end date the picker proposes, switches "forever" off and turns the
 * year wheel, then checks the date again.
 */
package com.solnevik.calendarpro.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.dialog.RepeatDialog;
import com.solnevik.calendarpro.exception.RepeatRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class RepeatEndPickerTest {

    /** The end panel of the repeat dialog proposes the day after the next occurrence. */
    @Test
    public void theProposedEndOfAMonthlyRepeatKeepsItsDay() {
        AppStart.servers.hashCode();
        Activity activity = Robolectric.setupActivity(Activity.class);
        RepeatRule monthly = new RepeatRule();
        monthly.parse("FREQ=MONTHLY");
        // GregorianCalendar months are zero-based constants, and the time is taken in the default
        // time zone.
        long start = new GregorianCalendar(2027, Calendar.JANUARY, 10, 9, 0).getTimeInMillis();
        RepeatDialog dialog = new RepeatDialog(activity, monthly, start);
        dialog.show();
        dialog.findViewById(R.id.repeat_end_group).performClick();
        // Idling runs the work the click posted, so the end picker has its date before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RepeatEndPickerView picker = (RepeatEndPickerView) dialog.findViewById(R.id.repeat_end_picker);
        // Monthly from 10 January: the next occurrence is 10 February, so the day after is
        // 2027-02-11; %tF prints yyyy-MM-dd.
        assertEquals("2027-02-11", String.format("%tF", picker.getCalendar()));
        // with "forever" off, turning the year wheel keeps the pinned day
        dialog.findViewById(R.id.repeat_end_forever).performClick();
        ((NumberPicker) dialog.findViewById(R.id.year)).setValue(2028);
        // Only the year changes: 2028 with the same month and day gives 2028-02-11.
        assertEquals("2028-02-11", String.format("%tF", picker.getCalendar()));
    }
}
