/*
 * Computes Chinese sexagenary (stem-branch) indices 0-59 for year, month, day and hour, plus the
 * zodiac animal, the solar term and several almanac lookups (12 gods, direction gods, 28 mansions,
 * jian-chu). Day counts run from the midnight reference 1899-02-04 in baseCalendar through
 * CalendarUtils. Year and month pillars change at term boundaries supplied by SolarTerm. Each
 * stem/branch pair is folded into one index with (60 + stem*6 - branch*5) % 60. getStemsBranch
 * computes all pillars at once and wraps them in an instance read through getters, while the
 * static helpers compute single pillars and formatStemsBranchString turns an index back into two
 * characters.
 */
package com.solnevik.calendarpro.calendar.ganzhi;

import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.date.CalendarUtils;
import com.solnevik.calendarpro.calendar.date.ganzhi.term.SolarTerm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 日期干支类
 */
public class GanZhiInfo {

    //一个缓存的日历实例
    protected static final Calendar baseCalendar;

    //日历最基本的参考日1899年2月4日
    static {
        baseCalendar = Calendar.getInstance();
        // Calendar months are zero-based, so 1 is February; the later sets zero the time fields so
        // the reference instant is midnight of 1899-02-04.
        baseCalendar.set(1899, 1, 4, 0, 0);
        baseCalendar.set(Calendar.HOUR_OF_DAY, 0);
        baseCalendar.set(Calendar.MINUTE, 0);
        baseCalendar.set(Calendar.SECOND, 0);
        baseCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Returns the day stem 0-9 from the day count between calendarDate and 1899-02-04, or -1 when
     * that count is zero or negative; the +9 makes a count of 1 give stem 0 (甲).
     */
    public int getTermDay(CalendarDate calendarDate) {
        int offset = (int) calendarDate.getIntervalDays(new CalendarDate(1899, 2, 4));
        int result = -1;
        if (offset > 0) {
            offset = offset + 9;
            result = offset % 10;
        }
        return result;
    }

    /**
     * The year only advances at 立春 (term 2), so a dayofYear before that term's day counts as the
     * previous year, and -1 comes back when SolarTerm gives no 立春 offset. Example: 1899 gives stem
     * 5 and branch 11, index (60+30-55)%60 = 35, 己亥; 1984 after 立春 gives offset 85, stem 0, branch
     * 0, index 0, 甲子.
     */
    public static int getStemsBranchYear(int year, int dayofYear) {
        int offset = year - 1899; //相差的年份
        int cLichunOnyear = SolarTerm.getOffsetByTerm(year, 2);/* 获取立春 */
        if (cLichunOnyear < 0) {
            return -1;
        }
        if (cLichunOnyear > dayofYear) {
            offset = offset - 1;//立春前
        }
        // The fold (60 + s*6 - b*5) % 60 yields the one index n with n%10 == s and n%12 == b,
        // which exists because s and b share parity; the leading 60 keeps the sum non-negative
        // since b*5 is at most 55.
        return (60 + ((offset + 5) % 10) * 6 - ((offset + 5) + 6) % 12 * 5) % 60;
    }

    public static int getStemsBranchYear(CalendarDate cDate) {
        return getStemsBranchYear(cDate.getYear(), cDate.getDayofYear());
    }

    public static String getStemsBranchYearAsString(int year, int dayOfYear) {
        return formatStemsBranchString(getStemsBranchYear(year, dayOfYear));
    }

    public static String getStemsBranchYearAsString(CalendarDate calendarDate) {
        return formatStemsBranchString(getStemsBranchYear(calendarDate));
    }

    public static int getStemsBranchMonth(int year, int dayOfYear) {
        // Integer division pairs consecutive term numbers (2 and 3 both give 2), so one month
        // pillar spans two terms, and 12 per year since 1899 keeps the count running; the -2 here
        // and the +2 below cancel.
        int index = (SolarTerm.findPreTerm(year, dayOfYear) + 2) / 2 + (year - 1899) * 12 - 2;
        return (60 + ((index + 2) % 10) * 6 - (index + 2) % 12 * 5) % 60;
    }

    public static int getStemsBranchMonth(CalendarDate cDate) {
        return getStemsBranchMonth(cDate.getYear(), cDate.getDayofYear());
    }

    public static String getStemBranchMonthAsString(int year, int dayOfYear) {
        return formatStemsBranchString(getStemsBranchMonth(year, dayOfYear));
    }

    public static String getStemBranchMonthAsString(CalendarDate calendarDate) {
        return formatStemsBranchString(getStemsBranchMonth(calendarDate));
    }

    /**
     * 获取日干支（0-59），不考虑时辰。
     * @param cal
     * @return 日干支序号，早于基准日时为 -1
     */
    public static int getStemsBranchDay(Calendar cal) {
        // Stem is (offset+9)%10 and branch (offset+3)%12 of the same count, so a count of 1 gives
        // stem 0, branch 4, index 40, 甲辰.
        long offset = GanZhiInfo.getIntervalDays(baseCalendar, cal);
        int result = -1;
        // The base day itself and earlier dates give -1, which formatStemsBranchString renders as
        // an empty string.
        if (offset > 0) {
            result = (int) ((offset + 9) % 10);//0:甲，1:乙，2:丙，3:丁，4:戊，5:己，6:庚，7:辛，8:壬，9:癸
            result = (60 + result * 6 - (int) ((offset + 3) % 12) * 5) % 60;//12地支
        }

        return result;
    }

    public static String getStemsBranchDayAsString(CalendarDate calendarDate) {
        return formatStemsBranchString(getStemsBranchDay(calendarDate));
    }


    /**
     * Day stem only; unlike getStemsBranchDay it returns 0 rather than -1 for the base day and
     * earlier dates.
     */
    public static int getStemsDay(Calendar cal) {
        long offset = GanZhiInfo.getIntervalDays(baseCalendar, cal);
        int result = 0;
        if (offset > 0) {
            offset = offset + 9;
            result = (int) (offset % 10);//0:甲，1:乙，2:丙，3:丁，4:戊，5:己，6:庚，7:辛，8:壬，9:癸
        }
        return result;
    }


    /**
     * 获取时干支。23点以后会将传入的日历加一天。
     * @param calendar
     *            公历时间
     * @return 时干支序号
     */
    public static int getTermBrachHour(Calendar calendar) {
        int stemsDay = getStemsDay(calendar);
        if (stemsDay < 0) {
            return -1;
        }
        // Recomputing after the advance matters because from 23:00 the hour stem follows the next
        // day's stem.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 23) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            stemsDay = getStemsDay(calendar); /* 重新计算 */
        }
        // (h+1)/2 maps two-hour spans to branches: 23 and 0 give 0 (子), 1 and 2 give 1 (丑), 22
        // gives 11 (亥).
        int brachHour = ((calendar.get(Calendar.HOUR_OF_DAY) + 1) / 2) % 12;
        // Day stems five apart share hour stems, so after reducing to 0-4 the stem (2*stemsDay +
        // branch)%10 gives 甲 days a 甲子 hour and 乙 days a 丙子 hour.
        if (stemsDay > 4) {
            stemsDay = stemsDay - 5;
        }
        return (60 + (((stemsDay * 2) + brachHour) % 10) * 6 - brachHour * 5) % 60; // 12地支
    }

    public static int getTermBrachHour(Calendar date, int hour) {
        if (date == null) {
            return -1;
        }
        // Works on a clone so the caller's calendar is never advanced; the rollover still depends
        // on the clone's own hour, while the branch comes from the separate hour argument, taken
        // as a clock hour.
        Calendar calendar = (Calendar) date.clone();
        int stemsDay = getStemsDay(calendar);
        if (stemsDay < 0) {
            return -1;
        }
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 23) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            stemsDay = getStemsDay(calendar); /* 重新计算 */
        }
        int brachHour = ((hour + 1) / 2) % 12;
        if (stemsDay > 4) {
            stemsDay = stemsDay - 5;
        }
        return (60 + (((stemsDay * 2) + brachHour) % 10) * 6 - brachHour * 5) % 60; // 12地支
    }


    public static String getStemBranchHourAsString(Calendar date, int hour) {
        return formatStemsBranchString(getTermBrachHour(date, hour));
    }

    public static String getStemsBranchHourAsString(CalendarDate cd, int hour) {
        // Here hour is a branch number doubled into a clock hour on a clone, so 0 gives 00:00 (子)
        // and 6 gives 12:00 (午).
        return formatStemsBranchString(getTermBrachHour(cd.clone().setHour(hour * 2)));
    }

    public static String getStemsBranchHourAsString(CalendarDate cd) {
        // Passes a clone, so a cd at 23:00 or later is not moved to the next day by
        // getTermBrachHour.
        return formatStemsBranchString(getTermBrachHour(cd.clone()));
    }

    /**
     * Pillar indices as produced by the static computations; animYear is an offset from 1900 read
     * modulo 12, and terms indexes termNames, with negative values rendered empty.
     */
    int hourStemBranch;
    int dayStemBranch;
    int yearStemBranch;
    int monthStemBranch;
    int animYear;
    int terms;


    /**
     * The input is copied into a fresh Calendar so it is not changed, and any exception is printed
     * and turned into null.
     */
    public static GanZhiInfo getStemsBranch(Calendar calendar) {
        try {
            Calendar cd = Calendar.getInstance();
            cd.setTimeInMillis(calendar.getTimeInMillis());
            int year = cd.get(Calendar.YEAR);
            int offset = year - 1899; //相差的年份
            // Zero-based day of year, so 1 January is 0; the same value is compared with the 立春
            // offset and passed to findPreTerm and getTerm.
            int dayofYear = cd.get(Calendar.DAY_OF_YEAR) - 1;
            int cLichunOnyear = SolarTerm.getOffsetByTerm(year, 2);/* 获取立春 */
            int preTerm = SolarTerm.findPreTerm(year, dayofYear);
            long offsetdays = getIntervalDays(baseCalendar, cd);
            // Unlike getStemsBranchDay, the base day itself (offsetdays 0) is accepted here,
            // giving stem 9, branch 3, index 39 (癸卯).
            if (cLichunOnyear < 0 || offsetdays < 0) {
                return null;
            }
            if (cLichunOnyear > dayofYear) {
                offset = offset - 1;//立春前
            }
            int syear = (60 + ((offset + 5) % 10) * 6 - ((offset + 5) + 6) % 12 * 5) % 60;

            //精确到整个月份，快速的办法是以1月为一月，
            //减2是起始月份，另外月支与月干需要同步，这与年支并不同步（由于立春）
            int index = (preTerm + 2) / 2 + (year - 1899) * 12 - 2;
            int smonth = (60 + ((index + 2) % 10) * 6 - (index + 2) % 12 * 5) % 60;

            //日，计算当前天和基准天的日期差
            //首先找到相差天数
            int stemsDay = (int) ((9 + offsetdays) % 10);
            int sday = (60 + stemsDay * 6 - (int) ((offsetdays + 3) % 12) * 5) % 60;
            //时辰地支
            int brachHour = ((cd.get(Calendar.HOUR_OF_DAY) + 1) / 2) % 12;
            //时干支, 基值为甲, 此值依 日干 而变
            if (cd.get(Calendar.HOUR_OF_DAY) >= 23) {
                // sday stays on the calendar day; only the stem driving the hour moves to the next
                // day from 23:00, as getTermBrachHour does by advancing its calendar.
                stemsDay = (int) ((9 + offsetdays + 1) % 10); //重新计算
            }
            if (stemsDay > 4) {
                stemsDay = stemsDay - 5;
            }
            //甲己日甲子时、乙庚日丙子 、丙辛日戊子、 丁壬日庚子、 戊癸日壬子
            int shour = (60 + ((stemsDay * 2 + brachHour) % 10) * 6 - brachHour * 5) % 60; // 12地支
            // Counts from 1900 (鼠, 0) and steps back before 立春 like the year pillar; 1984 after 立春
            // gives 84, read as 84 % 12 = 0 by getAnim, and early 1900's -1 becomes 11 (猪).
            int animal = (year - 1900);
            if (dayofYear < cLichunOnyear) { //立春前
                animal -= 1;
            }
            if (animal == -1) {
                animal = 11;
            }
            int terms = SolarTerm.getTerm(year, dayofYear);//获取节气
            return new GanZhiInfo(syear, smonth, sday, shour, animal, terms);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getStemBranchHour(Calendar date, int hour) {

        // Unlike getTermBrachHour, hour here is already a branch index, with no 23:00 rollover and
        // no check on the day count; the day stem is reduced to 0-4 and folded the same way.
        long offsetdays = getIntervalDays(baseCalendar, date);
        int brachHour = hour;
        offsetdays = (9 + offsetdays) % 10;
        if (offsetdays > 4) {
            offsetdays = offsetdays - 5;
        }
        return (int) ((60 + ((offsetdays * 2 + brachHour) % 10) * 6 - brachHour * 5) % 60); // 12地支
    }

    public static final String[] heavenlyStems = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public static final String[] earthlyBranches = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    public static final String[] animals = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    public static String formatStemsBranchString(int timeSB) {
        // Reverses the fold: index n has stem n%10 and branch n%12, so 35 gives 己亥; any negative
        // value gives an empty string.
        return timeSB < 0 ? "" : String.format("%s%s", heavenlyStems[timeSB % 10], earthlyBranches[timeSB % 12]);
    }

    /**
     * Ordered from 小寒 at 0, so 立春 is 2, the number passed to SolarTerm.getOffsetByTerm.
     */
    public static final String[] termNames = {"小寒", "大寒",
            "立春", "雨水",
            "惊蛰", "春分",
            "清明", "谷雨",
            "立夏", "小满",
            "芒种", "夏至",
            "小暑", "大暑",
            "立秋", "处暑",
            "白露", "秋分",
            "寒露", "霜降",
            "立冬", "小雪", "大雪",
            "冬至"};

    /**
     * Clock spans of the twelve hour branches in branch order, 子 first, read through getHourRange.
     */
    public static final String[] hourRanges = {"23:00-01:00",
            "01:00-03:00",
            "03:00-05:00",
            "05:00-07:00",
            "07:00-09:00",
            "09:00-11:00",
            "11:00-13:00",
            "13:00-15:00",
            "15:00-17:00",
            "17:00-19:00",
            "19:00-21:00",
            "21:00-23:00"};


    public GanZhiInfo(int stemsYear, int stemsMonth, int stemsDay,
                       int stemsHour, int animYear, int terms) {
        // The fourth argument stemsHour is stored as the hour pillar; getStemsBranch passes year,
        // month, day, hour, animal and term in that order.
        this.hourStemBranch = stemsHour;
        this.dayStemBranch = stemsDay;
        this.yearStemBranch = stemsYear;
        this.monthStemBranch = stemsMonth;
        this.animYear = animYear;
        this.terms = terms;
    }

    public int getStemsBranchHour() {
        return this.hourStemBranch;
    }


    public int getStemsBranchDay() {
        return this.dayStemBranch;
    }

    public int getStemsBranchYear() {
        return this.yearStemBranch;
    }

    public int getStemsBranchMonth() {
        return this.monthStemBranch;
    }

    public int getAnimYear() {
        return this.animYear;
    }

    /**
     * 获取节气的号码
     * @return 节气号
     */
    public int getTerms() {
        return this.terms;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Any pillar holding -1 appears as an empty string before its unit character.
        sb.append(formatStemsBranchString(yearStemBranch)).append("年 ")
                .append(formatStemsBranchString(monthStemBranch)).append("月 ")
                .append(formatStemsBranchString(dayStemBranch)).append("日 ")
                .append(formatStemsBranchString(hourStemBranch)).append("时");
        return sb.toString();
    }

    public String getAnim() {
        // animals follows the order of earthlyBranches, so the modulo picks the sign of the
        // matching branch.
        return animals[animYear % 12];
    }


    public String getStemsBranchHourAsString() {
        return formatStemsBranchString(getStemsBranchHour());
    }

    public String getStemsBranchYearAsString() {
        return formatStemsBranchString(getStemsBranchYear());
    }

    public String getStemsBranchMonthAsString() {
        return formatStemsBranchString(getStemsBranchMonth());
    }

    public String getStemsBranchDayAsString() {
        return formatStemsBranchString(getStemsBranchDay());
    }

    public String getTermsAsString() {
        // Negative term numbers render as an empty string instead of indexing termNames.
        return getTerms() < 0 ? "" : termNames[getTerms()];
    }

    public static String getHourRange(int hour) {
        // Clamps to 0-11, so an out-of-range branch number shows the nearest end span rather than
        // failing.
        hour = Math.max(0, hour);
        hour = Math.min(hour, 11);
        return hourRanges[hour];
    }

    public static long getIntervalDays(Calendar beginCal, Calendar endCal) {
        // Every day count in this class goes through this wrapper with baseCalendar as the start.
        return CalendarUtils.getIntervalDays(beginCal, endCal);
    }

    //日地支
    public static int getBranchDay(CalendarDate calendarDate) {
        long offset = getIntervalDays(baseCalendar, calendarDate);
        // Same branch formula as the day pillar; the base day and earlier give 0.
        return offset > 0 ? (int) ((offset + 3) % 12) : 0;
    }

    //日地支
    public static int getBranchDay(Calendar cal) {
        long offset = CalendarUtils.getIntervalDays(baseCalendar, cal);
        return offset > 0 ? (int) ((offset + 3) % 12) : 0;
    }



    //日干支表
    public static final String[] shenDirectionTitles = {"喜神-", "福神-", "财神-", "男贵人-", "女贵人-"};
    public static final String[] directions = {"正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北"};
    /**
     * Row is the day stem (dayIdx % 10), column follows shenDirectionTitles, and each value is a
     * 1-based index into directions.
     */
    public static int[][] shenDirectionIndex = {
            {2, 1, 2, 6, 2},
            {8, 6, 2, 6, 1},
            {6, 8, 7, 7, 8},
            {5, 4, 7, 8, 7},
            {4, 2, 1, 2, 6},
            {2, 1, 1, 1, 6},
            {8, 6, 3, 2, 6},
            {6, 8, 3, 2, 5},
            {5, 4, 5, 3, 4},
            {4, 2, 5, 4, 3}
    };

    public static String[] godNames = {"青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂", "天牢", "玄武", "司命", "勾陈"};
    /**
     * Non-leap month lengths; getStar28 adds the leap day itself.
     */
    public static final int[] daysPerMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    public static final String[] star28Names = {
            "轸水蚓宿星", "角木蛟宿星", "亢金龙宿星", "氐土貉宿星", "房日兔宿星", "心月狐宿星", "尾火虎宿星", "箕水豹宿星",
            "斗木獬宿星", "牛金牛宿星", "女土蝠宿星", "虚日鼠宿星", "危月燕宿星", "室火猪宿星", "璧水貐宿星", "奎木狼宿星",
            "娄金狗宿星", "胃土雉宿星", "昴日鸡宿星", "毕月乌宿星", "觜火猴宿星", "参水猿宿星", "井木犴宿星", "鬼金羊宿星",
            "柳土獐宿星", "星日马宿星", "张月鹿宿星", "翼火蛇宿星"
    };

    //建除 黄道黑道表
    public static final String[] jianChuNames = {"建", "除", "满", "平", "定", "执", "破", "危", "成", "收", "开", "闭"};


    //计算12神
    public static String get12Shen(int monthIdx, int dayIdx) {
        int deviation = 0;
        // Each month number maps to an even shift, with months six apart sharing one.
        switch (monthIdx % 12) {
            case 0:
                case 6:
                deviation = 8;
                break;
            case 1:
                case 7:
                deviation = 10;
                break;
            case 2:
                case 8:
                deviation = 0;
                break;
            case 4:
                case 10:
                deviation = 4;
                break;
            case 5:
                case 11:
                deviation = 6;
                break;
            case 3:
                case 9:
                deviation = 2;
                break;
        }
        // The day branch is moved back by the shift and wrapped into 0-11: monthIdx 0 with dayIdx
        // 3 gives 3-8 = -5, wrapped to 7, 玉堂,[吉]; monthIdx 2 with dayIdx 5 gives 天德,[吉].
        int dIdx = (dayIdx % 12) - deviation;
        dIdx = (dIdx >= 0 ? dIdx : (12 + dIdx));
        String suffix;
        switch (dIdx) {
            case 0:
                case 1:
                case 4:
                case 5:
                case 7:
                case 10:
                suffix = "[吉]";
                break;
            default:
                suffix = "[凶]";

        }
        return godNames[dIdx] + "," + suffix;
    }


    public static ArrayList<HashMap<String, String>> getShenDirecetionArr(int dayIdx) {
        // One map per title, with keys title and text, each text looked up in the day-stem row of
        // shenDirectionIndex.
        ArrayList<HashMap<String, String>> shenDirectionArr = new ArrayList<HashMap<String, String>>();
        int index = dayIdx % 10;
        for (int i = 0; i < shenDirectionTitles.length; i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("title", shenDirectionTitles[i]);
            item.put("text", directions[GanZhiInfo.shenDirectionIndex[index][i] - 1]);
            shenDirectionArr.add(item);
        }
        return shenDirectionArr;
    }


    public static String getStar28(int year, int month, int day) {
        // month is zero-based: the loop sums the months before it and curLeapMonth is month+1. A
        // running day count since year 1 plus a leap-day correction, shifted by 24, is taken
        // modulo 28.
        int starPeriod = 28;
        int yearSpread = year - 1;
        int yearDaysCount = yearSpread * 365;
        int monthDaysCount = 0;
        for (int i = 0; i < month; i++) {
            monthDaysCount += daysPerMonth[i];
        }
        int nowDaysCount = yearDaysCount + monthDaysCount + day;
        int lunarDayGapCount = 13;
        int leapDays = 0;
        leapDays = (((year - 1) / 4) - lunarDayGapCount);
        //判断是否是闰年２月２９号
        CalendarDate calendar = new CalendarDate();
        int curLeapMonth = month + 1;
        // The current year's leap day counts only when curLeapMonth is March or later.
        if (calendar.isLeapYear(year) && curLeapMonth >= 3) {
            leapDays++;
        }
        int index = (nowDaysCount + leapDays - 1 + 24) % starPeriod;
        return star28Names[index];
    }


    public static String getJianChuShen(CalendarDate calendar) {
        // Works on a clone and shifts the second field back by two with wraparound: 2 gives 0 (建),
        // 0 gives 10 (开), 1 gives 11 (闭).
        String[] YJSqlDatas = getYJSqlFields(calendar.clone());
        int offset = Integer.valueOf(YJSqlDatas[1]);
        offset = (offset >= 2 ? (offset - 2) : offset + 10);
        return jianChuNames[offset];
    }


    /**
     * 查询周易当日节气天干地支
     * @param calendar
     * @return
     */
    public static String[] getYJSqlFields(CalendarDate calendar) {

        // Both fields keep "-1" when findTermIndex returns null or an array whose length is not 2.
        String[] array = {"-1", "-1"};
        int[] result = findTermIndex(calendar);
        if (result != null && result.length == 2) {
            int index = result[0];
            boolean isEqual = result[1] > 0;
            // termFix rounds the term position up to a count of term pairs: index 4 gives 2, index
            // 5 gives 3, and index 4 falling exactly on the term day gives 3.
            int termFix = index % 2 == 0 ? index / 2 : index / 2 + 1;
            termFix = (isEqual && index % 2 == 0) ? termFix + 1 : termFix;
            long termDays = calendar.getIntervalDays(new CalendarDate(1901, 1, 1));
            // Both fields are numbers as strings: a day count offset by 15 modulo 60, and that
            // count offset by 5 minus termFix modulo 12, made non-negative by Math.abs.
            array[0] = (15 + termDays) % 60 + "";
            array[1] = Math.abs((5 + termDays - termFix) % 12) + "";
        }

        return array;
    }

    /**
     * 节气查询，左右临近的节气天数id
     * @param calendar1
     */
    private static int[] findTermIndex(CalendarDate calendar1) {

        // Scans the year's 24 entries of SolarTerm.termDays, starting at num*24, for the first
        // term day not before the date, noting an exact match; if none is found index0 stays 0.
        // The position returned is index0 + (num-1)*24, and an exception such as an index outside
        // termDays leaves result null.
        int[] result = null;
        try {
            int index0 = 0;
            int num = calendar1.getYear() - 1900;
            int day = calendar1.getDayofYear();
            boolean isEqual = false;
            for (int j = 0; j < 24; j ++) {
                int a = SolarTerm.termDays[num * 24 + j];
                if (a > day) {
                    isEqual = false;
                    index0 = j;
                    break;
                } else if (a == day) {
                    isEqual = true;
                    index0 = j;
                    break;
                }
            }
            result = new int[]{index0 + num * 24 - 24, isEqual ? 1 : 0};
        } catch (Exception ex) {
        }
        return result;

    }

    /**
     * 获取所有数据
     * @return
     */
    public String getAllYearString() {

        StringBuilder sb = new StringBuilder();
        // Same layout as toString but with the animal after the year and no hour pillar.
        sb.append(formatStemsBranchString(yearStemBranch)).append("[").
                append(getAnim()).append("]年 ").
                append(formatStemsBranchString(monthStemBranch)).append("月 ")
                .append(formatStemsBranchString(dayStemBranch)).append("日 ");
        return sb.toString();
    }

    /**
     * 获取所有数据
     * @return
     */
    public String getAllString() {

        StringBuilder sb = new StringBuilder();
        // Same as getAllYearString with the hour pillar appended.
        sb.append(formatStemsBranchString(yearStemBranch)).append("[").
                append(getAnim()).append("]年 ").
                append(formatStemsBranchString(monthStemBranch)).append("月 ")
                .append(formatStemsBranchString(dayStemBranch)).append("日 ")
                .append(formatStemsBranchString(hourStemBranch)).append("时");
        return sb.toString();
    }
}
