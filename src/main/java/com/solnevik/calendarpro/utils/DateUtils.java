/*
 * Static day and minute arithmetic on millisecond times in the device's zone. Day counts are
 * local calendar days, so getIntervalDays(0, t) is the day index of t since the epoch, the value
 * stored in the start_day and end_day columns.
 */
package com.solnevik.calendarpro.utils;

import com.solnevik.calendarpro.calendar.date.CalendarDate;

import java.util.Calendar;
import java.util.TimeZone;

public class DateUtils {

    /**
     * 当天零点
     */
    public static long clearTime(long timeInMillis) {
        return CalendarDate.clearTime(timeInMillis);
    }

    /**
     * 去掉秒和毫秒
     */
    public static long clearSecond(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 间隔天数，end 在 start 之后为正
     */
    public static long getIntervalDays(long start, long end) {
        return new CalendarDate(end).getIntervalDays(new CalendarDate(start));
    }

    /**
     * 当天的第几分钟
     */
    public static int getMin(long timeInMillis) {
        return new CalendarDate(timeInMillis).getJulianMinus();
    }

    /**
     * 把timeZone中的时刻换成本地相同钟点的时刻
     */
    public static long getZoneTime(long timeInMillis, String timeZone) {
        Calendar zoned = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        zoned.setTimeInMillis(timeInMillis);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(zoned.get(Calendar.YEAR), zoned.get(Calendar.MONTH), zoned.get(Calendar.DAY_OF_MONTH),
                zoned.get(Calendar.HOUR_OF_DAY), zoned.get(Calendar.MINUTE), zoned.get(Calendar.SECOND));
        return local.getTimeInMillis();
    }

    /**
     * 是否正好是零点
     */
    public static boolean isZero(long timeInMillis) {
        return new CalendarDate(timeInMillis).getJulianSeconds() == 0;
    }

    public static boolean isZero(Calendar calendar) {
        return isZero(calendar.getTimeInMillis());
    }
}
