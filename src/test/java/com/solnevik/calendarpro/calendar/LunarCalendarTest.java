/*
 * Checks CalendarDate's conversion between Gregorian and lunar dates against known days: lunar
 * year, month and day names, leap months, stem-branch pillars, solar terms, and the 伏 and 九 day
 * names, plus NoteDateFormatter's relative labels. Each test builds CalendarDate objects from
 * Gregorian fields and reads lunar values back. The leap-month and new-moon tests also set lunar
 * fields and read the resulting Gregorian date, so both directions of the conversion are
 * exercised.
 */
package com.solnevik.calendarpro.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.ganzhi.GanZhiInfo;
import com.solnevik.calendarpro.note.format.NoteDateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    @Test
    public void springFestivalIsFirstDayOfTheLunarYearWithItsStemBranchPillars() {
        // 2024-02-10 is lunar new year's day and falls after 立春 on 4 February, so both the lunar
        // year and the stem-branch year are already 甲辰.
        CalendarDate festival = new CalendarDate(2024, 2, 10, 10, 0, 0);
        assertEquals(2024, festival.getLunarYear());
        assertEquals("正月初一", festival.toLunarString());
        assertEquals("甲辰年", festival.getLunarYearAsString());
        assertEquals("龙", festival.getAnimal());
        assertEquals("甲辰", festival.getStemsBranchYearAsString());
        assertEquals("丙寅", festival.getStemsBranchMonthAsString());
        assertEquals("甲辰", festival.getStemsBranchDayAsString());
        // Before 立春 the stem-branch year is still the old one.
        assertEquals("癸卯", GanZhiInfo.getStemsBranchYearAsString(new CalendarDate(2024, 2, 3)));
        assertEquals("腊月廿四", new CalendarDate(2024, 2, 3).toLunarString());
    }

    @Test
    public void leapMonthDaysConvertBothWays() {
        // 2023-03-22 opens the leap second month, so that lunar year counts 13 months, and the day
        // before still belongs to the regular second month.
        CalendarDate day = new CalendarDate(2023, 3, 22);
        assertTrue(day.isLunarLeapMonth());
        assertEquals("闰二月初一", day.toLunarString());
        assertEquals(2, day.getLunarLeapMonth());
        assertEquals(13, day.getMonthsInLunar());
        assertFalse(new CalendarDate(2023, 3, 21).isLunarLeapMonth());

        // setLunarDate keeps the current lunar month, leap flag included: day 15 of 闰二月 is
        // 2023-04-05, while setLunarMonth(2, false) moves to the regular second month and gives
        // 2023-03-06, 30 days earlier.
        day.setLunarDate(15);
        assertEquals("2023-04-05", day.toDateString("yyyy-MM-dd"));
        day.setLunarMonth(2, false);
        assertEquals("2023-03-06", day.toDateString("yyyy-MM-dd"));
        // The static form returns 0 for a year with no leap month.
        assertEquals(0, CalendarDate.getLunarLeapMonth(2024));
    }

    @Test
    public void monthStartsFollowTheNewMoonJustBeforeMidnight() {
        // The new moon falls at 23:56 China time on 6 February 2027, so 腊月 2026 has 29 days.
        CalendarDate eve = new CalendarDate(2027, 2, 5);
        assertEquals("腊月廿九", eve.toLunarString());
        assertEquals(29, eve.getDaysInLunar());
        CalendarDate festival = new CalendarDate(2027, 2, 6);
        assertEquals(2027, festival.getLunarYear());
        assertEquals("正月初一", festival.toLunarString());
        CalendarDate day = new CalendarDate(2027, 2, 20);
        assertEquals("正月十五", day.toLunarString());

        // Lunar day 1 from 正月十五 goes back 14 days to the festival; lunar day 30 in a 29-day month
        // leaves the date on the 29th, 2027-02-05, so the day is clamped to the month's length.
        day.setLunarDate(1);
        assertEquals("2027-02-06", day.toDateString("yyyy-MM-dd"));
        eve.setLunarDate(30);
        assertEquals("2027-02-05", eve.toDateString("yyyy-MM-dd"));
    }

    @Test
    public void solarTermsFallOnTheirDays() {
        assertEquals("立春", new CalendarDate(2024, 2, 4).getTermsAsString());
        assertEquals("", new CalendarDate(2024, 2, 5).getTermsAsString());
        assertEquals("冬至", new CalendarDate(2024, 12, 21).getTermsAsString());
        // A term minutes after midnight China time: 小满 of 2008 fell early on 21 May.
        assertEquals("小满", new CalendarDate(2008, 5, 21).getTermsAsString());
        // 一九 starts on 冬至, so it is checked on the same 2024 date as the term above.
        assertEquals("初伏", new CalendarDate(2024, 7, 15).getDogDayName());
        assertEquals("一九", new CalendarDate(2024, 12, 21).getColdName());
    }

    @Test
    public void noteDatesReadTodayAndYesterday() {
        // The relative labels depend on the real clock, so only their prefixes are checked; a 2020
        // date shows month, day and 24-hour time with no year.
        long now = System.currentTimeMillis();
        assertTrue(NoteDateFormatter.formatNoteDate(now).startsWith("今天 "));
        assertTrue(NoteDateFormatter.formatNoteDate(now - CalendarDate.DAY).startsWith("昨天 "));
        assertEquals("03月05日 14:30",
                NoteDateFormatter.formatNoteDate(new CalendarDate(2020, 3, 5, 14, 30, 0).getTimeInMillis()));
    }
}
