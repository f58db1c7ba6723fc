/*
 * Checks the recurrence pieces: RecurrenceExpander turns a rule string and a start time into
 * occurrence times, and RepeatRule builds, prints and parses the rules the event screens use, with
 * WeekNames giving the Chinese description. expand formats each occurrence as month-day and time,
 * so results compare as strings.
 */
package com.solnevik.calendarpro.exception;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solnevik.calendarpro.calendar.date.CalendarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepeatRuleTest {

    private static List<String> expand(String rule, CalendarDate start, CalendarDate end) throws AppException {
        // Milliseconds are cleared so dtStart lands on a whole second.
        start.set(Calendar.MILLISECOND, 0);
        Iso8601Time dtStart = new Iso8601Time();
        dtStart.set(start.getTimeInMillis());
        // The window opens 1 ms before dtStart so the first occurrence falls inside it.
        long[] times = new RecurrenceExpander().expand(dtStart, new RecurrenceRule(rule, null, null, null),
                start.getTimeInMillis() - 1, end.getTimeInMillis(), false);
        List<String> days = new ArrayList<>();
        for (long time : times) {
            days.add(CalendarDate.toDateString(time, "MM-dd HH:mm"));
        }
        return days;
    }

    @Test
    public void expandsTheRulesTheEventScreensOffer() throws AppException {
        CalendarDate end = new CalendarDate(2030, 1, 1);
        assertEquals("[01-30 09:00, 01-31 09:00, 02-01 09:00]",
                expand("FREQ=DAILY;COUNT=3", new CalendarDate(2024, 1, 30, 9, 0, 0), end).toString());
        // 2024-03-04 is a Monday; with MO and WE and UNTIL the 13th, four times fall in the
        // window.
        assertEquals("[03-04 10:00, 03-06 10:00, 03-11 10:00, 03-13 10:00]",
                expand("FREQ=WEEKLY;UNTIL=20240313T235959;BYDAY=MO,WE", new CalendarDate(2024, 3, 4, 10, 0, 0), end).toString());
        // Months without a 31st are skipped.
        assertEquals("[01-31 08:00, 03-31 08:00, 05-31 08:00]",
                expand("FREQ=MONTHLY", new CalendarDate(2024, 1, 31, 8, 0, 0), new CalendarDate(2024, 6, 1)).toString());
        // Yearly from 29 February with COUNT=2 gives two 02-29 entries; the format drops the year,
        // and the second can only be 2028, the next leap year before the 2030 end.
        assertEquals("[02-29 08:00, 02-29 08:00]",
                expand("FREQ=YEARLY;COUNT=2", new CalendarDate(2024, 2, 29, 8, 0, 0), end).toString());
        // Work days: Friday, then Monday and Tuesday.
        assertEquals("[03-01 07:30, 03-04 07:30, 03-05 07:30]",
                expand("FREQ=WEEKDAY;COUNT=3", new CalendarDate(2024, 3, 1, 7, 30, 0), end).toString());
    }

    @Test(expected = AppException.class)
    public void refusesAFrequencyTheAppDoesNotHandle() throws AppException {
        // HOURLY is not a frequency the expander accepts, so it raises AppException.
        expand("FREQ=HOURLY", new CalendarDate(2024, 1, 1), new CalendarDate(2024, 2, 1));
    }

    @Test
    public void aRuleBuiltByTheDialogPrintsAndParsesBack() {
        RepeatRule rule = new RepeatRule();
        // freq 5 prints as WEEKLY, and the all-zero byDayNum leaves the days without an ordinal,
        // giving plain MO,WE.
        rule.freq = 5;
        rule.interval = 1;
        // calendarDay2Day converts java.util.Calendar weekday constants to RepeatRule's own day
        // values.
        rule.byDay = new int[]{RepeatRule.calendarDay2Day(Calendar.MONDAY), RepeatRule.calendarDay2Day(Calendar.WEDNESDAY)};
        rule.byDayNum = new int[2];
        rule.byDayCount = 2;
        Iso8601Time time = new Iso8601Time();
        time.set(new CalendarDate(2024, 3, 13, 23, 59, 59).getTimeInMillis());
        // UNTIL is set to 23:59:59 on the last day and printed in RFC 2445 basic format.
        rule.until = time.format2445();
        assertEquals("FREQ=WEEKLY;UNTIL=20240313T235959;BYDAY=MO,WE", rule.toString());
        assertEquals("每周一、三，截止到2024年3月13日", WeekNames.getRepeatString(rule, true, false));

        RepeatRule parsed = new RepeatRule();
        parsed.parse(rule.toString());
        assertEquals(5, parsed.freq);
        assertArrayEquals(rule.byDay, parsed.byDay);
        // parRepeatEnd turns the parsed UNTIL string back into a date.
        assertEquals("2024-03-13", CalendarDate.toDateString(parsed.parRepeatEnd().getTimeInMillis(), "yyyy-MM-dd"));
        assertEquals(rule.toString(), parsed.toString());
    }
}
