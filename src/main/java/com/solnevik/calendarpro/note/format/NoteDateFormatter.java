/*
 * Turns a note's millisecond timestamp into a short label. It gives 今天 or 昨天 plus the time when
 * the date is today or one day apart from it, and otherwise month and day plus time, e.g. 03月05日
 * 14:30.
 */
package com.solnevik.calendarpro.note.format;

import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.date.DateBuilder;

public class NoteDateFormatter {
    public static String formatNoteDate(long timeMillis) {
        DateBuilder dateBuilder = DateBuilder.create().setTimeInMillis(timeMillis);
        if (dateBuilder.isToday()) {
            return "今天 " + dateBuilder.toFormatString("HH:mm");
        } else if (dateBuilder.getIntervalDays(CalendarDate.getInstance()) == 1) {
            return "昨天 " + dateBuilder.toFormatString("HH:mm");
        } else {
            return dateBuilder.toFormatString("MM月dd日 HH:mm");
        }
    }
}
