/*
 * One repeat rule in RRULE text, e.g. "FREQ=WEEKLY;UNTIL=20250301T235959;BYDAY=MO,WE". freq uses
 * the app's codes: 4 daily, 5 weekly, 6 monthly, 7 yearly, 8 work days (FREQ=WEEKDAY, Monday to
 * Friday); 0 is a frequency the app does not handle. byDay holds week days 0 (Sunday) to 6
 * (Saturday), byDayNum the matching ordinals ("2MO" is the second Monday, 0 means every one).
 * until is an RFC 2445 time, "" for forever. toString prints the rule back; INTERVAL appears only
 * above 1, so a parsed rule and an equal rule built in code print the same text.
 */
package com.solnevik.calendarpro.exception;

import android.text.TextUtils;

import java.util.Calendar;

public class RepeatRule {

    private static final String[] FREQ_NAMES = {"DAILY", "WEEKLY", "MONTHLY", "YEARLY", "WEEKDAY"};
    private static final String[] DAY_NAMES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    public int freq;
    public int interval;
    public int count;
    public String until = "";
    public int byDayCount;
    public int[] byDay;
    public int[] byDayNum;

    public void parse(String rule) {
        freq = 0;
        interval = 0;
        count = 0;
        until = "";
        byDayCount = 0;
        byDay = null;
        byDayNum = null;
        if (TextUtils.isEmpty(rule)) {
            return;
        }
        if (rule.toUpperCase().startsWith("RRULE:")) {
            rule = rule.substring(6);
        }
        for (String part : rule.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim().toUpperCase();
            String value = part.substring(eq + 1).trim();
            if ("FREQ".equals(key)) {
                freq = indexOf(FREQ_NAMES, value.toUpperCase()) + 4;
                freq = freq < 4 ? 0 : freq;
            } else if ("INTERVAL".equals(key)) {
                interval = Integer.parseInt(value);
            } else if ("COUNT".equals(key)) {
                count = Integer.parseInt(value);
            } else if ("UNTIL".equals(key)) {
                until = value;
            } else if ("BYDAY".equals(key)) {
                parseByDay(value);
            }
        }
    }

    private void parseByDay(String value) {
        String[] items = value.split(",");
        byDay = new int[items.length];
        byDayNum = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim().toUpperCase();
            // The last two letters name the day; anything before them is the ordinal.
            byDay[i] = indexOf(DAY_NAMES, item.substring(item.length() - 2));
            String num = item.substring(0, item.length() - 2).replace("+", "");
            byDayNum[i] = num.isEmpty() ? 0 : Integer.parseInt(num);
        }
        byDayCount = items.length;
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (freq >= 4 && freq <= 8) {
            sb.append("FREQ=").append(FREQ_NAMES[freq - 4]);
        }
        if (!TextUtils.isEmpty(until)) {
            sb.append(";UNTIL=").append(until);
        }
        if (count > 0) {
            sb.append(";COUNT=").append(count);
        }
        if (interval > 1) {
            sb.append(";INTERVAL=").append(interval);
        }
        if (byDayCount > 0 && byDay != null) {
            sb.append(";BYDAY=");
            for (int i = 0; i < byDayCount; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                if (byDayNum != null && byDayNum[i] != 0) {
                    sb.append(byDayNum[i]);
                }
                sb.append(DAY_NAMES[byDay[i]]);
            }
        }
        return sb.length() > 0 && sb.charAt(0) == ';' ? sb.substring(1) : sb.toString();
    }

    /**
     * 重复结束时间，永远重复时为null
     */
    public Calendar parRepeatEnd() {
        if (TextUtils.isEmpty(until)) {
            return null;
        }
        try {
            Iso8601Time time = new Iso8601Time();
            time.parse(until);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time.toMillis(false));
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calendar.DAY_OF_WEEK 转为规则中的星期（0为周日）
     */
    public static int calendarDay2Day(int calendarDay) {
        return calendarDay - Calendar.SUNDAY;
    }

    /**
     * 规则中的星期转为 Calendar.DAY_OF_WEEK
     */
    public static int day2CalendarDay(int day) {
        return day + Calendar.SUNDAY;
    }
}
