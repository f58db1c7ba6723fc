/*
 * A chainable date helper over a CalendarDate copy: the factories copy the given time, the
 * setters return this so steps chain (clone(c).fixFirstWeekDate().addDays(3)), and the queries
 * hand on to CalendarDate, which holds the date arithmetic, lunar data and week setting.
 */
package com.solnevik.calendarpro.calendar.date;

import java.util.Calendar;

public class DateBuilder {

    /**
     * The single CalendarDate this builder changes in place; every factory wraps a newly built
     * CalendarDate, and every setter below returns this same builder rather than a new one.
     */
    private final CalendarDate date;

    private DateBuilder(CalendarDate date) {
        this.date = date;
    }

    /**
     * 当前时间
     */
    public static DateBuilder create() {
        return new DateBuilder(new CalendarDate());
    }

    public static DateBuilder clone(Calendar calendar) {
        return new DateBuilder(new CalendarDate(calendar));
    }

    public static DateBuilder from(Calendar calendar) {
        // Same as clone(calendar); both names build the same kind of builder.
        return clone(calendar);
    }

    public DateBuilder setTimeInMillis(long timeInMillis) {
        date.setTimeInMillis(timeInMillis);
        return this;
    }

    public DateBuilder addDays(int days) {
        date.addDays(days);
        return this;
    }

    /**
     * 移到本周（按设置的每周首日）的第一天
     */
    public DateBuilder fixFirstWeekDate() {
        date.fixFirstWeekDate();
        return this;
    }

    /**
     * 移到本周（按设置的每周首日）中星期为dayOfWeek的那天
     */
    public DateBuilder setDayOfWeek(int dayOfWeek) {
        date.fixFirstWeekDate();
        // After the move to the week's first day, the step is (target - firstWeekday + 7) % 7.
        // With Monday as the first day (getDayOfWeek 2, since 1 is Sunday) and dayOfWeek 1: (1 - 2
        // + 7) % 7 = 6, the week's last day. For dayOfWeek 1 to 7 the step stays within 0..6, so
        // the result never leaves that week.
        date.addDays((dayOfWeek - date.getDayOfWeek() + 7) % 7);
        return this;
    }

    public CalendarDate toCalendar() {
        // Hands out a clone, not the held date, so later builder steps are not seen through the
        // returned object.
        return date.clone();
    }

    public boolean isToday() {
        return date.isToday();
    }

    public LunarInfo getLunarInfo() {
        return date.getLunarInfo();
    }

    public int getYear() {
        return date.getYear();
    }

    /**
     * 月份，从1开始
     */
    public int getMonth() {
        return date.getMonth();
    }

    public int getDate() {
        // Day of the month, read from CalendarDate.getDay.
        return date.getDay();
    }

    /**
     * 星期，1为周日
     */
    public int getWeek() {
        return date.getDayOfWeek();
    }

    public int getDayOfWeekInMonth() {
        return date.getDayOfWeekInMonth();
    }

    public int getWeekInMonth() {
        return date.getWeekOfMonth();
    }

    public int getActualMaximum(int field) {
        return date.getActualMaximum(field);
    }

    public boolean isWeekEnd() {
        return date.isWeekEnd();
    }

    public boolean sameDay(Calendar calendar) {
        return date.sameDay(new CalendarDate(calendar));
    }

    public boolean sameMonth(Calendar calendar) {
        return date.sameMonth(new CalendarDate(calendar));
    }

    public String toFormatString(String pattern) {
        return date.toDateString(pattern);
    }

    /**
     * 到calendar的间隔天数，calendar在后为正，如昨天到今天为1
     */
    public long getIntervalDays(Calendar calendar) {
        // The argument is the receiver and this builder's date the argument, the same order
        // CalendarUtils.getIntervalDays uses; swapping them flips the sign.
        return new CalendarDate(calendar).getIntervalDays(date);
    }

    /**
     * 星期的中文数字，如"一"
     */
    public String getWeekCNNum() {
        return date.getWeekCNNum();
    }

    public long getTimeInMillils() {
        return date.getTimeInMillis();
    }
}
