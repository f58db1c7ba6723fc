/*
 * The 24 solar terms of each year from 1900 to 2100, computed once from the sun's apparent
 * longitude: term j falls when the longitude reaches 285 + 15 * j degrees (小寒 at 0, 立春 at 2,
 * 冬至 at 23). Each term's moment is taken in China time (UTC+8) and stored as its 0-based day of
 * the year, the form that CalendarDate and GanZhiInfo look up.
 */
package com.solnevik.calendarpro.calendar.date.ganzhi.term;

public class SolarTerm {

    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;

    /**
     * 每年24个节气所在的日（当年第几天，基于0），下标为 (year-1900)*24 + j
     */
    public static final int[] termDays = new int[(LAST_YEAR - FIRST_YEAR + 1) * 24];

    /**
     * TT - UT in seconds at the start of each decade from 1900 to 2020; later years go on at
     * 0.4 s a year.
     */
    private static final double[] DELTA_T = {-2.7, 10.4, 21.2, 24.0, 24.3, 29.1, 33.1, 40.2, 50.5,
            56.9, 63.8, 66.1, 69.4};

    /**
     * Terms that fall within minutes of midnight, where the short series above lands on the
     * wrong side: year * 100 + term, negative when the day is one earlier, otherwise one later
     * (checked against a full planetary theory).
     */
    private static final int[] NEAR_MIDNIGHT = {191218, 191722, -192303, -195007, 200809, 201404,
            201612, 204512, 204704, -205105, 208201, 208410, 209708};

    static {
        for (int year = FIRST_YEAR; year <= LAST_YEAR; year++) {
            // Julian day of 1 January 0h UT; the day count of the Beijing date gives the offset.
            double jan1 = julianDay(year);
            for (int j = 0; j < 24; j++) {
                double jd = termMoment(year, j, jan1 + 5 + j * 15.2184);
                termDays[(year - FIRST_YEAR) * 24 + j] = (int) Math.floor(jd + 8 / 24.0 - jan1);
            }
        }
        for (int fix : NEAR_MIDNIGHT) {
            int code = Math.abs(fix);
            termDays[(code / 100 - FIRST_YEAR) * 24 + code % 100] += fix < 0 ? -1 : 1;
        }
    }

    /**
     * 获取某年某节气所在的日（基于0），不在范围内时返回-1
     */
    public static int getOffsetByTerm(int year, int termIdx) {
        if (year < FIRST_YEAR || year > LAST_YEAR || termIdx < 0 || termIdx > 23) {
            return -1;
        }
        return termDays[(year - FIRST_YEAR) * 24 + termIdx];
    }

    /**
     * 当天或之前最近的本年节气序号，早于小寒时为-1
     */
    public static int findPreTerm(int year, int dayOfYear) {
        int pre = -1;
        for (int j = 0; j < 24 && getOffsetByTerm(year, j) >= 0; j++) {
            if (getOffsetByTerm(year, j) <= dayOfYear) {
                pre = j;
            }
        }
        return pre;
    }

    /**
     * 当天的节气序号，不是节气时为-1
     */
    public static int getTerm(int year, int dayOfYear) {
        for (int j = 0; j < 24; j++) {
            if (getOffsetByTerm(year, j) == dayOfYear) {
                return j;
            }
        }
        return -1;
    }

    private static double julianDay(int year) {
        // Gregorian 1 January 0h UT (Meeus, chapter 7, with month 13 of the year before).
        int y = year - 1;
        int a = y / 100;
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * 14) + 1 - 1524.5 + 2 - a + a / 4;
    }

    /**
     * Newton steps on the longitude from the guess; returns the Julian day in UT.
     */
    private static double termMoment(int year, int term, double jd) {
        double target = (285 + 15 * term) % 360;
        double deltaT = deltaT(year) / 86400.0;
        for (int i = 0; i < 6; i++) {
            double diff = target - sunLongitude(jd + deltaT);
            diff -= 360 * Math.floor((diff + 180) / 360);
            jd += diff / 0.98564736;
        }
        return jd;
    }

    private static double deltaT(int year) {
        int i = (year - 1900) / 10;
        if (i >= DELTA_T.length - 1) {
            return DELTA_T[DELTA_T.length - 1] + 0.4 * (year - 2020);
        }
        return DELTA_T[i] + (DELTA_T[i + 1] - DELTA_T[i]) * ((year - 1900) % 10) / 10.0;
    }

    /**
     * Apparent geocentric longitude of the sun in degrees, Julian day in TT.
     */
    static double sunLongitude(double jd) {
        double t = (jd - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lon = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        return lon - 360 * Math.floor(lon / 360);
    }
}
