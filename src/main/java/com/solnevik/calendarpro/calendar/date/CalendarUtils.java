/*
 * Static helpers on plain Calendars, handing on to CalendarDate, which already does the work.
 */
package com.solnevik.calendarpro.calendar.date;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * 按格式输出日期，如 yyyyMMdd
     */
    public static String formate(Calendar calendar, String pattern) {
        return CalendarDate.toDateString(calendar.getTimeInMillis(), pattern);
    }

    /**
     * 两个日期间隔的天数（按本地日历日），end 在 begin 之后为正
     */
    public static long getIntervalDays(Calendar begin, Calendar end) {
        return new CalendarDate(end).getIntervalDays(new CalendarDate(begin));
    }
}
