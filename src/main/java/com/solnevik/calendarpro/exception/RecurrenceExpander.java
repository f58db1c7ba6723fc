/*
 * Expands a recurrence into the start times of its occurrences. The start itself is always the
 * first occurrence; the others keep its time of day in its zone. COUNT counts from the start and
 * UNTIL is inclusive; then the extra dates are added and the exception rules and dates removed,
 * and only times in the asked range are returned, in order.
 */
package com.solnevik.calendarpro.exception;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * expand merges the sets, occurrences walks one rule period by period, and period, with
 * addWeekDaysInMonth for monthly BYDAY, lists the candidate times inside one period. Each walk
 * runs on a clone of a Calendar set to the start, so no call moves the start. Each walk stops at
 * the smaller of the asked range end and UNTIL, so a rule without UNTIL or COUNT still ends. The
 * TreeSet keeps the merged times sorted and drops duplicates, e.g. an RDATE equal to a rule's
 * occurrence.
 */
public class RecurrenceExpander {

    /**
     * @param endInclusive 为true时包含正好在rangeEndMs的一次
     * @return rangeStartMs 到 rangeEndMs 之间各次的开始时间（毫秒）
     */
    public long[] expand(Iso8601Time dtStart, RecurrenceRule recurrence, long rangeStartMs, long rangeEndMs,
                         boolean endInclusive) throws AppException {
        TimeZone zone = TimeZone.getTimeZone(dtStart.timezone);
        long start = dtStart.toMillis(false);
        TreeSet<Long> times = new TreeSet<>();
        for (RepeatRule rule : recurrence.rrules) {
            // Rules are walked only up to rangeEndMs, while rangeStartMs is applied at the end:
            // COUNT counts from the start, so occurrences before the range still use it up.
            times.addAll(occurrences(rule, zone, start, rangeEndMs));
        }
        for (long date : recurrence.rdates) {
            times.add(date);
        }
        // Exclusions come after all additions, so an excluded time is removed even when an RDATE
        // also names it.
        for (RepeatRule rule : recurrence.exrules) {
            times.removeAll(occurrences(rule, zone, start, rangeEndMs));
        }
        for (long date : recurrence.exdates) {
            // remove compares exact milliseconds, so an EXDATE only drops an occurrence whose time
            // matches it exactly.
            times.remove(date);
        }
        List<Long> inRange = new ArrayList<>();
        for (long time : times) {
            // The range is half-open, [rangeStartMs, rangeEndMs), and closed at the end only when
            // endInclusive is true. With a range ending at 10:00, an occurrence at exactly 10:00
            // is kept only for true.
            if (time >= rangeStartMs && (time < rangeEndMs || endInclusive && time == rangeEndMs)) {
                inRange.add(time);
            }
        }
        long[] result = new long[inRange.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = inRange.get(i);
        }
        return result;
    }

    private static List<Long> occurrences(RepeatRule rule, TimeZone zone, long start, long limit)
            throws AppException {
        // A FREQ that did not parse leaves freq at 0 and makes the whole expand call fail.
        if (rule.freq < 4 || rule.freq > 8) {
            throw new AppException("不支持的重复规则: " + rule);
        }
        long until = Long.MAX_VALUE;
        if (rule.parRepeatEnd() != null) {
            until = rule.parRepeatEnd().getTimeInMillis();
        }
        // UNTIL is compared with <= below, so an occurrence exactly at UNTIL is kept. An empty or
        // unreadable UNTIL makes parRepeatEnd return null, which leaves only the range end.
        long end = Math.min(limit, until);
        int interval = Math.max(1, rule.interval);
        // Dates are stepped on a Calendar in the event's zone, so a daily 09:00 stays 09:00 local
        // time across a daylight-saving change.
        Calendar base = Calendar.getInstance(zone);
        base.setTimeInMillis(start);
        List<Long> out = new ArrayList<>();
        if (start <= end) {
            out.add(start);
        }
        // step counts base periods and jumps by the interval. With INTERVAL=2 weekly, steps 0, 2
        // and 4 are the start's week and every other week after it.
        for (int step = 0; ; step += interval) {
            Calendar period = (Calendar) base.clone();
            List<Long> candidates = period(rule, period, step);
            if (period.getTimeInMillis() > end) {
                return out;
            }
            for (long time : candidates) {
                // A week or month can hold days before the start, and the start itself is already
                // in out.
                if (time <= start) {
                    continue;
                }
                if (time > end || rule.count > 0 && out.size() >= rule.count) {
                    return out;
                }
                out.add(time);
            }
            // This stops the walk when COUNT is met at a period's last candidate, e.g. COUNT=1
            // right after step 0. Without it, the loop would walk on to end.
            if (rule.count > 0 && out.size() >= rule.count) {
                return out;
            }
        }
    }

    /**
     * Moves period to the first day of the step-th period after the start's and returns the
     * occurrences in that period.
     */
    private static List<Long> period(RepeatRule rule, Calendar period, int step) {
        List<Long> times = new ArrayList<>();
        Calendar day = (Calendar) period.clone();
        // This is read before period moves, so monthly and yearly rules get the start's day of
        // month.
        int dayOfMonth = period.get(Calendar.DAY_OF_MONTH);
        switch (rule.freq) {
            case 4:
                period.add(Calendar.DATE, step);
                times.add(period.getTimeInMillis());
                break;
            case 8:
                period.add(Calendar.DATE, step);
                int week = period.get(Calendar.DAY_OF_WEEK);
                if (week != Calendar.SATURDAY && week != Calendar.SUNDAY) {
                    times.add(period.getTimeInMillis());
                }
                break;
            case 5:
                // Without BYDAY, the rule repeats the start's weekday every 7 days. With BYDAY,
                // period first goes back (DAY_OF_WEEK + 5) % 7 days to its Monday: 6 from a Sunday
                // (1), 0 from a Monday (2).
                if (rule.byDayCount < 1 || rule.byDay == null) {
                    period.add(Calendar.DATE, step * 7);
                    times.add(period.getTimeInMillis());
                    break;
                }
                // Weeks run Monday to Sunday, as RRULE's default week start says.
                period.add(Calendar.DATE, -((period.get(Calendar.DAY_OF_WEEK) + 5) % 7) + step * 7);
                for (int i = 0; i < rule.byDayCount; i++) {
                    day.setTimeInMillis(period.getTimeInMillis());
                    // This gives each BYDAY day's distance from Monday: MO 0, SA 5, SU 6.
                    day.add(Calendar.DATE, (RepeatRule.day2CalendarDay(rule.byDay[i]) + 5) % 7);
                    times.add(day.getTimeInMillis());
                }
                break;
            case 6:
                period.set(Calendar.DAY_OF_MONTH, 1);
                period.add(Calendar.MONTH, step);
                if (rule.byDayCount > 0 && rule.byDay != null) {
                    addWeekDaysInMonth(rule, period, times);
                } else if (dayOfMonth <= period.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    day.setTimeInMillis(period.getTimeInMillis());
                    day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    times.add(day.getTimeInMillis());
                }
                break;
            case 7:
                period.set(Calendar.DAY_OF_MONTH, 1);
                period.add(Calendar.YEAR, step);
                // 2月29日只在闰年出现
                if (dayOfMonth <= period.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    day.setTimeInMillis(period.getTimeInMillis());
                    day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    times.add(day.getTimeInMillis());
                }
                period.set(Calendar.MONTH, Calendar.JANUARY);
                break;
        }
        // BYDAY may list days in any order, e.g. WE,MO. Sorting lets occurrences stop at the first
        // candidate past end or COUNT.
        Collections.sort(times);
        return times;
    }

    /**
     * The month's days named by BYDAY: "2MO" the second Monday, "-1FR" the last Friday, "MO"
     * every Monday.
     */
    private static void addWeekDaysInMonth(RepeatRule rule, Calendar month, List<Long> times) {
        Calendar day = (Calendar) month.clone();
        int max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < rule.byDayCount; i++) {
            int num = rule.byDayNum == null ? 0 : rule.byDayNum[i];
            // This is the date of the month's first such weekday. For a month starting on
            // Wednesday (4) and MO (2): (2 - 4 + 7) % 7 + 1 = 6.
            int first = (RepeatRule.day2CalendarDay(rule.byDay[i]) - month.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 1;
            for (int date = first, n = 1; date <= max; date += 7, n++) {
                // The month has (max - first) / 7 + 1 such days, so the last gets -1. With max 31
                // and first 6 there are four Mondays, and n = 4 gives 4 - 1 - 3 - 1 = -1.
                int fromEnd = n - 1 - (max - first) / 7 - 1;
                if (num == 0 || num == n || num == fromEnd) {
                    day.set(Calendar.DAY_OF_MONTH, date);
                    times.add(day.getTimeInMillis());
                }
            }
        }
    }
}
