/*
 * Week-day names indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first), and the text of a repeat
 * rule that the event screens show, e.g. 每天, 每2周, 每周一、三, 每月, 工作日, 不重复.
 */
package com.solnevik.calendarpro.exception;

import android.text.TextUtils;

import com.solnevik.calendarpro.calendar.date.CalendarDate;

import java.util.Calendar;

/**
 * The RepeatRule overload builds the text from the parsed fields, and the String overload parses
 * an RRULE first. A null rule gives 不重复; a frequency outside 4 to 8 gives an empty string with no
 * end or count.
 */
public class WeekNames {

    /**
     * 日、一 … 六，用于"周%s"
     */
    public static final String[] names = CalendarDate.CHINESE_WEEK;
    /**
     * Both aliases refer to the same array as names, so a change to one shows in all three.
     */
    public static final String[] WEEK_NAMES = names;
    public static final String[] DAY_NAMES = names;

    /**
     * 星期日 … 星期六
     */
    public static final String[] NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 重复规则的描述
     *
     * @param withEnd   加上结束日期
     * @param withCount 加上重复次数
     */
    public static String getRepeatString(RepeatRule rule, boolean withEnd, boolean withCount) {
        if (rule == null) {
            return "不重复";
        }
        // An interval of 0 or 1 prints no number (每周); 2 prints 每2周.
        int interval = Math.max(1, rule.interval);
        String every = interval > 1 ? "每" + interval : "每";
        StringBuilder sb = new StringBuilder();
        switch (rule.freq) {
            case 4:
                sb.append(every).append("天");
                break;
            case 5:
                sb.append(every).append("周");
                if (rule.byDayCount > 0 && rule.byDay != null) {
                    // Monday first and Sunday last, as the week picker lists them.
                    for (int i = 1; i <= 7; i++) {
                        for (int j = 0; j < rule.byDayCount; j++) {
                            // i % 7 turns 7 into 0, so Sunday is printed after Saturday. The break
                            // prints a day named twice in BYDAY only once.
                            if (rule.byDay[j] == i % 7) {
                                // The first day follows 周 directly and later ones follow 、, giving
                                // 每周一、三.
                                sb.append(sb.charAt(sb.length() - 1) == '周' ? "" : "、").append(names[i % 7]);
                                break;
                            }
                        }
                    }
                }
                break;
            case 6:
                sb.append(every).append(interval > 1 ? "个月" : "月");
                break;
            case 7:
                sb.append(every).append("年");
                break;
            case 8:
                sb.append("工作日");
                break;
            default:
                return "";
        }
        Calendar end = rule.parRepeatEnd();
        if (withEnd && end != null) {
            // If UNTIL fails to parse, parRepeatEnd returns null and the end date is left out.
            sb.append("，截止到").append(CalendarDate.toDateString(end.getTimeInMillis(), "yyyy年M月d日"));
        }
        if (withCount && rule.count > 0) {
            sb.append("，共").append(rule.count).append("次");
        }
        return sb.toString();
    }

    /**
     * 系统日历事件的重复规则描述
     */
    public static String getRepeatString(String rrule, boolean withEnd) {
        if (TextUtils.isEmpty(rrule)) {
            return getRepeatString((RepeatRule) null, withEnd, withEnd);
        }
        RepeatRule rule = new RepeatRule();
        rule.parse(rrule);
        // withEnd is passed for both the end date and the count.
        return getRepeatString(rule, withEnd, withEnd);
    }
}
