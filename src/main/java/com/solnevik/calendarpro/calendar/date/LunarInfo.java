/*
 * A lunar date (year, month, day, leap flag) with its Chinese texts, and the static conversions
 * between solar and lunar dates. The conversions run on the platform's ChineseCalendar, which
 * knows the month lengths and leap months. Both sides work on whole days: a solar date is taken
 * as that day at 00:00 UTC in a GMT ChineseCalendar, so the device zone never moves the day. The
 * lunar year is numbered like the solar year in which it begins (the year of 正月初一). Where
 * ChineseCalendar's short astronomy misses a new moon or principal term near midnight China time,
 * the two tables below set it right.
 */
package com.solnevik.calendarpro.calendar.date;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import com.solnevik.calendarpro.calendar.ganzhi.GanZhiInfo;

import java.util.Calendar;

/**
 * 农历信息
 */
public class LunarInfo {

    /**
     * 中文数字
     */
    public static final String[] chineseNumerals = CalendarDate.CHINESE_NUM;

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九",
            "十", "冬", "腊"};

    private static final String[] DATE_TENS = {"初", "十", "廿", "三"};

    /**
     * ChineseCalendar's EXTENDED_YEAR minus this is the solar year in which the lunar year begins.
     */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    /**
     * Months that begin a day off in ChineseCalendar, checked against a full ephemeris in China
     * time (UTC+8, before 1929 Beijing mean time): year * 100 + month (not leap), negative when the
     * month begins one day earlier, otherwise one day later.
     */
    private static final int[] MONTH_START_FIX = {-190604, -195401, -195502, -199812, -201207,
            201810, -202701, 203001, -205709, -207002};

    /**
     * Years whose leap month comes one month before ChineseCalendar's: year * 100 + leap month.
     */
    private static final int[] LEAP_MONTH_FIX = {191702, 192205, 198706};

    /**
     * Leap month of each lunar year from 1900 to 2100, filled on first use; -1 means not yet
     * computed.
     */
    private static final int[] leapMonths = new int[CalendarDate.MAX_YEAR - CalendarDate.MIN_YEAR + 3];

    static {
        java.util.Arrays.fill(leapMonths, -1);
    }

    private int lunarYear;
    private int lunarMonth;
    private int lunarDate;
    private boolean leap;

    /**
     * 是否在支持转换的范围内
     */
    public static boolean hasLunarInfo(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        return year >= CalendarDate.MIN_YEAR && year <= CalendarDate.MAX_YEAR;
    }

    /**
     * 公历转农历，reuse不为空时写入reuse并返回
     */
    public static LunarInfo getLunarFromSolar(Calendar calendar, LunarInfo reuse) {
        LunarInfo info = reuse == null ? new LunarInfo() : reuse;
        long day = utcDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        ChineseCalendar chinese = newChineseCalendar();
        // A month that begins a day early takes the day before ChineseCalendar's first day; one
        // that begins a day late leaves that first day to the month before.
        chinese.setTimeInMillis(day + CalendarDate.DAY);
        if (chinese.get(ChineseCalendar.DAY_OF_MONTH) != 1 || startShift(chinese) >= 0) {
            chinese.setTimeInMillis(day);
            if (chinese.get(ChineseCalendar.DAY_OF_MONTH) == 1 && startShift(chinese) > 0) {
                chinese.setTimeInMillis(day - CalendarDate.DAY);
            }
        }
        info.lunarYear = chinese.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
        info.lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
        info.lunarDate = chinese.get(ChineseCalendar.DAY_OF_MONTH) - startShift(chinese)
                + (int) ((day - chinese.getTimeInMillis()) / CalendarDate.DAY);
        info.leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        // In a LEAP_MONTH_FIX year ChineseCalendar's month m is the true leap month m - 1 and its
        // leap month m the true month m.
        if (leapFixed(info.lunarYear, info.lunarMonth - 1)) {
            info.leap = !info.leap;
            info.lunarMonth -= info.leap ? 1 : 0;
        }
        return info;
    }

    /**
     * 农历转公历，写入target的年月日，保留其时间。闰月不存在时按平月，日期超出时取当月最后一天
     */
    public static void updateSolarFromLunar(LunarInfo lunar, Calendar target) {
        boolean leap = lunar.leap && getLunarLeapMonth(lunar.lunarYear) == lunar.lunarMonth;
        int date = Math.min(lunar.lunarDate, getLunarMaxDayInMonth(lunar.lunarYear, lunar.lunarMonth, leap));
        ChineseCalendar chinese = lunarMonthStart(lunar.lunarYear, lunar.lunarMonth, leap);
        chinese.add(ChineseCalendar.DAY_OF_MONTH, date - 1 + startShift(chinese));
        Calendar solar = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
        solar.setTimeInMillis(chinese.getTimeInMillis());
        target.set(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH), solar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 农历年的闰月，0为无闰月
     */
    public static synchronized int getLunarLeapMonth(int year) {
        int index = year - CalendarDate.MIN_YEAR + 1;
        if (index < 0 || index >= leapMonths.length) {
            return 0;
        }
        if (leapMonths[index] < 0) {
            int leapMonth = 0;
            // Steps month by month through the year; add(MONTH) visits a leap month as a month of
            // its own.
            ChineseCalendar chinese = lunarMonthStart(year, 1, false);
            for (int i = 0; i < 13; i++) {
                if (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                    leapMonth = chinese.get(ChineseCalendar.MONTH) + 1;
                    break;
                }
                chinese.add(ChineseCalendar.MONTH, 1);
            }
            leapMonths[index] = leapFixed(year, leapMonth - 1) ? leapMonth - 1 : leapMonth;
        }
        return leapMonths[index];
    }

    /**
     * 农历年的月数
     */
    public static int getMonthsInLunar(int year) {
        return getLunarLeapMonth(year) > 0 ? 13 : 12;
    }

    /**
     * 农历某月的天数（29或30）
     */
    public static int getLunarMaxDayInMonth(int year, int month, boolean leap) {
        ChineseCalendar chinese = lunarMonthStart(year, month, leap);
        int days = chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH) - startShift(chinese);
        chinese.add(ChineseCalendar.MONTH, 1);
        return days + startShift(chinese);
    }

    /**
     * Days from ChineseCalendar's start of the month it stands in to the true start
     */
    private static int startShift(ChineseCalendar chinese) {
        int key = (chinese.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET) * 100
                + chinese.get(ChineseCalendar.MONTH) + 1;
        for (int fix : MONTH_START_FIX) {
            if (Math.abs(fix) == key && chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 0) {
                return fix < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    private static boolean leapFixed(int year, int leapMonth) {
        return java.util.Arrays.binarySearch(LEAP_MONTH_FIX, year * 100 + leapMonth) >= 0;
    }

    /**
     * ChineseCalendar's first day of the month; startShift gives the days to the true first day
     */
    private static ChineseCalendar lunarMonthStart(int year, int month, boolean leap) {
        if (leap ? leapFixed(year, month) : leapFixed(year, month - 1)) {
            month += leap ? 1 : 0;
            leap = !leap;
        }
        ChineseCalendar chinese = newChineseCalendar();
        chinese.clear();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        chinese.set(ChineseCalendar.MONTH, month - 1);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, 1);
        chinese.getTimeInMillis();
        return chinese;
    }

    private static ChineseCalendar newChineseCalendar() {
        return new ChineseCalendar(TimeZone.getTimeZone("GMT"));
    }

    private static long utcDay(int year, int month, int date) {
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
        utc.clear();
        utc.set(year, month, date);
        return utc.getTimeInMillis();
    }

    public int getLunarYear() {
        return lunarYear;
    }

    public int getLunarMonth() {
        return lunarMonth;
    }

    public int getLunarDate() {
        return lunarDate;
    }

    public boolean isLeap() {
        return leap;
    }

    public void setLunarYear(int lunarYear) {
        this.lunarYear = lunarYear;
    }

    public void setLunarMonth(int lunarMonth) {
        this.lunarMonth = lunarMonth;
    }

    public void setLunarMonth(int lunarMonth, boolean leap) {
        this.lunarMonth = lunarMonth;
        this.leap = leap;
    }

    public void setLunarDate(int lunarDate) {
        this.lunarDate = lunarDate;
    }

    public void setLeap(boolean leap) {
        this.leap = leap;
    }

    /**
     * 当前农历月的天数
     */
    public int getMaxDays() {
        return getLunarMaxDayInMonth(lunarYear, lunarMonth, leap);
    }

    /**
     * 节日配置中农历日期键的前缀：闰月为"R"，平月为空，使闰月不落入同号平月的节日
     */
    public String getLunarFlag() {
        return leap ? "R" : "";
    }

    /**
     * 干支纪年，如甲午年
     */
    public String getLunarYearAsString() {
        // 1984 began a 甲子 year, so the cycle index is (year - 4) mod 60.
        return GanZhiInfo.formatStemsBranchString(((lunarYear - 4) % 60 + 60) % 60) + "年";
    }

    /**
     * 农历月，如正月、闰四月、腊月
     */
    public String getLunarMonthAsString() {
        return (leap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
    }

    /**
     * 农历日，如初一、十五、廿三、三十
     */
    public String getLunarDateAsString() {
        if (lunarDate == 10) {
            return "初十";
        } else if (lunarDate == 20) {
            return "二十";
        } else if (lunarDate == 30) {
            return "三十";
        }
        return DATE_TENS[lunarDate / 10] + chineseNumerals[lunarDate % 10];
    }

    /**
     * 如闰八月初十、五月初五
     */
    public String toLunarString() {
        return getLunarMonthAsString() + getLunarDateAsString();
    }
}
