/*
 * A GregorianCalendar subclass that adds 1-based month accessors, day and week arithmetic,
 * lunar-calendar fields, stem-branch (GanZhi) values, zodiac signs and the summer and winter count
 * periods. Lunar data comes from LunarInfo and stem-branch data from GanZhiInfo, and both are
 * computed lazily and cached per instance. The overridden set, add and setTimeInMillis clear the
 * lunar cache, so any change of the date forces a recompute on the next lunar read. Lunar setters
 * work the other way: they change a LunarInfo and then write the matching solar date back into
 * this calendar through LunarInfo.updateSolarFromLunar.
 */
package com.solnevik.calendarpro.calendar.date;

import com.solnevik.calendarpro.calendar.ganzhi.GanZhiInfo;
import com.solnevik.calendarpro.calendar.date.ganzhi.term.SolarTerm;
import com.solnevik.calendarpro.setting.AppSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 日期的封装。添加日历、农历、八字、二十四节气、十二生肖等功能
 */
@Deprecated
public class CalendarDate extends GregorianCalendar {
	/**
	 * 表示星期的中文名称
	 */
	public static final String[] CHINESE_WEEK = { "日", "一", "二", "三", "四", "五",
			"六" };
	/**
	 * 表示数字的中文名称
	 */
	public static final String[] CHINESE_NUM = { "零", "一", "二", "三", "四", "五",
			"六", "七", "八", "九", "十" };

	/**
	 * 农历年份
	 */
	public static final int LUNAR_YEAR = 101;
	/**
	 * 农历月
	 */
	public static final int LUNAR_MONTH = 102;
	/**
	 * 农历日期
	 */
	public static final int LUNAR_DATE = 103;

	/**
	 * 闰月
	 */
	public static final int LUNAR_LEAP = 104;

	/**
	 * 1天的毫秒
	 */
	public static final long DAY = 24 * 60 * 60 * 1000;

	/**
	 * Parser for compact yyyyMMdd strings, used only by createFromString. It is one static
	 * instance shared by all callers.
	 */
	private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat(
			"yyyyMMdd", Locale.CHINA);

	/**
	 * 支持转化的最小年份
	 */
	public static final int MIN_YEAR = 1901;

	/**
	 * 支持转换的最大年份
	 */
	public static final int MAX_YEAR = 2099;

	/**
	 * One SimpleDateFormat per pattern string, created on first use by parseString and reused
	 * after that. Patterns are built with the default locale.
	 */
	private static ConcurrentHashMap<String, SimpleDateFormat> formatCache = new ConcurrentHashMap<String, SimpleDateFormat>();

	/**
	 * Shared instance that getNOW resets to the current time on every call.
	 */
	private static final CalendarDate nowCalendar = new CalendarDate();

	/**
	 * Lunar data for the current instant, or null when a date change has cleared it. The set, add
	 * and setTimeInMillis overrides null it, and getLunarInfo rebuilds it.
	 */
	private LunarInfo lunarInfoCache = null;

	private boolean pendingFlag = false;

	private boolean checkedFlag = false;

	public CalendarDate(CalendarDate date) {
        this();
        setTimeInMillis(date.getTimeInMillis());
	}

    /**
     * dayOfYear is a 0-based offset: the date is moved to the first day of the year and then
     * dayOfYear days are added. So 0 gives the first day and 31 gives the 32nd day. This differs
     * from the five-argument constructor, which passes dayOfYear to setDayOfYear as a 1-based
     * value.
     */
    public CalendarDate(int year, int dayOfYear) {
        this();
        setYear(year);
        set(Calendar.DAY_OF_YEAR, 1);
        add(Calendar.DAY_OF_MONTH, dayOfYear);
    }

	/**
	 * 设置年月日，月份从1开始
	 */
	public CalendarDate setDate(int year, int month, int date) {
		set(year, month - 1, date);
		return this;
	}

    /**
     * Parses yyyyMMdd with the shared compact format. Returns null instead of throwing when the
     * string does not parse.
     */
    public static CalendarDate createFromString(String date) {
		Date d = null;
        CalendarDate calendar = null;
		try {
            d = compactDateFormat.parse(date);
            calendar = new CalendarDate(d.getTime());
		} catch (ParseException e) {
        }
		return calendar;
	}

	/**
	 * 清除分、秒和毫秒，保留小时
	 * 
	 * @return
	 */
	public CalendarDate clearHourNext() {
		set(Calendar.MINUTE, 0);
		set(Calendar.SECOND, 0);
		set(Calendar.MILLISECOND, 0);
		return this;
	}

	public CalendarDate(Calendar calendar) {
        this();
        setTimeInMillis(calendar.getTimeInMillis());
	}

	public CalendarDate(Date date) {
        this();
        setTimeInMillis(date.getTime());
	}

	public CalendarDate() {
		super();
	}

    public CalendarDate(int year, int month, int date) {
        this();
        set(year, month - 1, date);
    }

	/**
	 * 获取当天零点起已过的毫秒数
	 * 
	 * @return
	 */
	public long getTimes() {
		// Milliseconds since local midnight, found by subtracting the start of the same day on a
		// copy. For 01:30 this gives 5400000.
		long today = getTimeInMillis();
		CalendarDate c2 = CalendarDate.getInstance();
		c2.setTimeInMillis(getTimeInMillis());
		c2.clearTime();
		return today - c2.getTimeInMillis();
	}

    public CalendarDate(int year, int month, int date, int hour, int minute,
                        int second) {
        this();
        set(year, month - 1, date, hour, minute, second);
    }

	/**
	 * 基于毫秒
	 * 
	 * @param timeInMillis
	 */
	public CalendarDate(long timeInMillis) {
		this();
		this.setTimeInMillis(timeInMillis);
	}

	public CalendarDate(int year, int dayOfYear, int hour, int minute, int second) {
        this();
        setYear(year);
        setDayOfYear(dayOfYear);
        setTime(hour, minute, second);
	}

    public void setDayOfYear(int dayOfYear) {
        set(Calendar.DAY_OF_YEAR, dayOfYear);
    }

	public void setTime(int hour, int minute, int second) {
		set(Calendar.HOUR_OF_DAY, hour);
		set(Calendar.MINUTE, minute);
		set(Calendar.SECOND, second);
		set(Calendar.MILLISECOND, 0);
	}

	@Override
	public void set(int i, int j) {
		// Every single-field change goes through here, so the cached lunar data is dropped before
		// anything else can read it.
		super.set(i, j);
		// 日期变换已发生
		lunarInfoCache = null;
	}

	/**
	 * 获取一个日期的实例
	 * 
	 * @return date
	 */
	public static CalendarDate getInstance() {
		return new CalendarDate();
	}

	/**
	 * 解析日期字符串
	 * 
	 * @param date
	 *            日期的字符串
	 * @param datePattern
	 *            时间格式，详见SimpleDateFormat
	 * @return Date
	 * @throws ParseException
	 *             解析错误抛出的异常
	 */

	public static CalendarDate parseString(String date, String datePattern)
			throws ParseException {
		// Looks up a cached formatter first and creates and stores one only on a miss. Parse
		// failures propagate as ParseException.
		SimpleDateFormat sdf = formatCache.get(datePattern);
		if (sdf == null) {
			sdf = new SimpleDateFormat(datePattern);
			formatCache.put(datePattern, sdf);
		}
		return new CalendarDate(sdf.parse(date).getTime());
	}

	/**
	 * 清空时间信息
	 * 
	 * @return
	 */
	public CalendarDate clearTime() {
		set(Calendar.HOUR_OF_DAY, 0);
		set(Calendar.MINUTE, 0);
		set(Calendar.SECOND, 0);
		set(Calendar.MILLISECOND, 0);
		return this;
	}

	/**
	 * 返回一个新的日期对象，该日期对象的时间为当前日期对象的零点零时
	 * 
	 * @return
	 */
	public CalendarDate getBeginOfDay() {
		// Works on a clone, so this instance keeps its time of day.
		return this.clone().clearTime();
	}

	public long getBeginOfDayMs() {
		return this.getBeginOfDay().getTimeInMillis();
	}

	public long getEndOfDayMs() {
		// The next local midnight minus one millisecond, so the result ends in .999. getEndOfDay,
		// by contrast, stops at 23:59:59.000.
		CalendarDate clone = clone();
		clone.clearTime();
		clone.addDays(1);
		return clone.getTimeInMillis() - 1;
	}

	/**
	 * 返回一个新的日期对象，该日期对象的时间为当前日期对象的23:59:59
	 * 
	 * @return
	 */
	public CalendarDate getEndOfDay() {
		CalendarDate c = this.clone();
		c.clearTime();
		c.add(Calendar.DATE, 1);
		c.add(Calendar.SECOND, -1);
		return c;

	}

	/**
	 * 获取两个日期间的间隔日数，当前日期在前时为负值
	 * 
	 * @param c
	 * @return
	 */
	public long getIntervalDays(CalendarDate c) {
		// A null argument counts as zero days apart.
		if (c == null)
			return 0;
		// Both instants are truncated to local midnight and shifted by their zone and DST offset,
		// so dividing by DAY counts local calendar days. Example in UTC+8: local midnight of the
		// second day after the epoch is 57600000 ms, plus 28800000 gives 86400000, which is day 1.
		// The result is positive when this date is later than c.
		long n1 = this.clearTime(getTimeInMillis()) + this.getUTCOffset();
		long n2 = this.clearTime(c.getTimeInMillis()) + c.getUTCOffset();
		return (n1 / DAY) - (n2 / DAY);
	}

	public int getSpaceDays(CalendarDate c) {
        // Same as getIntervalDays without the sign.
        return Math.abs((int) getIntervalDays(c));
	}

	/**
	 * Uses a fresh Calendar in the default zone, so truncation follows the device's local
	 * midnight.
	 */
	public static long clearTime(long timeInMillis) {
        Calendar date = Calendar.getInstance();
		date.setTimeInMillis(timeInMillis);
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		return date.getTimeInMillis();
	}

	/**
	 * 获取两个日期间的间隔月数，当前日期在前时为负值
	 * 
	 * @param c
	 * @return
	 */
	public int getIntervalMonths(CalendarDate c) {
		// Counts calendar months only and ignores the day. Example: year Y month 1 against year
		// Y-1 month 11 gives 12 + (1 - 11) = 2.
		return (this.getYear() - c.getYear()) * 12 + (this.getMonth() - c.getMonth());
	}

	/**
	 * 获取按周排的间隔数
	 * 
	 * @param c
	 * @return
	 */
	public int getIntervalWeeks(CalendarDate c) {
        // Both dates are cloned and moved back to the start of their week under the app's
        // first-day setting. Their day difference is then a whole number of weeks, and dividing by
        // 7 counts week rows.
        CalendarDate baseLeft = clone();
		baseLeft.fixFirstWeekDate();
        CalendarDate baseRight = c.clone();
		baseRight.fixFirstWeekDate();
        int days = (int) baseLeft.getIntervalDays(baseRight);
		return days / 7;
	}

	/**
	 * 对当前日期加上N天的日期
	 * 
	 * @param n
	 *            正数向后加，负数向前加
	 */
	public void addDays(int n) {
		this.add(Calendar.DATE, n);
	}

	@Override
	public void add(int i, int j) {
		// Arithmetic changes the instant, so the lunar cache is cleared just as in set.
		super.add(i, j);
		// 日期变换已发生
		lunarInfoCache = null;
	}

	@Override
	public void setTimeInMillis(long timemillis) {
		super.setTimeInMillis(timemillis);
		// 日期变换已发生
		lunarInfoCache = null;
	}

	/**
	 * Same effect as setTimeInMillis, but returns this so the call can be chained.
	 */
	public CalendarDate setTimeInMillis(long timemillis, boolean lunar) {
        super.setTimeInMillis(timemillis);
        // 日期变换已发生
        lunarInfoCache = null;
        return this;
    }
	
	/**
	 * 获取一个月中的日期
	 * 
	 * @return day
	 */
	public int getDay() {
		return get(Calendar.DATE);
	}

	/**
	 * 设置一个月中的日期
	 * 
	 * @param value
	 *            日期
	 */
	public void setDay(int value) {
		this.set(Calendar.DATE, value);
	}

	/**
	 * 获取月份
	 *
	 * @return month
	 */
	public int getMonth() {
		return get(Calendar.MONTH) + 1;
	}

	/**
	 * 设置月份 注意月份是从1开始的。
	 * 
	 * @param value
	 */
	public void setMonth(int value) {
		set(Calendar.MONTH, value - 1);
	}

	/**
	 * 获取年份
	 * 
	 * @return year
	 */
	public int getYear() {
		return get(Calendar.YEAR);
	}

	/**
	 * 设置年份
	 * 
	 * @param value
	 */
	public void setYear(int value) {
		this.set(Calendar.YEAR, value);
	}

	/**
	 * 获取星期 注意要使用{@link Calendar#DAY_OF_WEEK} 的返回值， 与日常生活中的星期天的概念不同
	 * 
	 * @return
	 */
	public int getDayOfWeek() {
		return this.get(DAY_OF_WEEK);
	}

	/**
	 * 调整时间，以显示首日期衔接。 此方法会根据第一天的设置调整时间
	 */
	public void fixFirstWeekDate() {
		// Reads the first-day-of-week setting, with Sunday as the default. Only Sunday and Monday
		// move the date; any other setting leaves it unchanged.
		int shouldDay = AppSettings.getFirstDayOfWeek(Calendar.SUNDAY);
        int seed = this.getDayOfWeek();
		// 从周日开始，需要定位到周日
		if (shouldDay == Calendar.SUNDAY) {
			// DAY_OF_WEEK runs 1 (Sunday) to 7, so 1 - seed goes back to the Sunday of this week.
			// Example: Wednesday (4) moves by -3.
			this.addDays(shouldDay - seed);
		} else if (shouldDay == Calendar.MONDAY) {
			if (seed == Calendar.SUNDAY) {
				// A Monday-first week places Sunday at its end, so Sunday goes back six days to
				// that week's Monday. Other days move by 2 - seed, so Wednesday moves by -2.
				this.addDays(-6);
			} else {
				this.addDays(shouldDay - seed);
			}
		}
	}

	/**
	 * 获取中文星期
	 * 
	 * @return
	 */
	public String getDayOfWeekString() {
		// DAY_OF_WEEK is 1-based with Sunday first, matching index 0 of CHINESE_WEEK.
		return "星期" + CalendarDate.CHINESE_WEEK[this.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public String getWeekCNNum() {
		return CalendarDate.CHINESE_WEEK[this.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 本年度第几周
	 * 
	 * @return
	 */
	public int getWeekOfYear() {
		return this.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 本月第几周
	 * 
	 * @return
	 */
	public int getWeekOfMonth() {
		return this.get(Calendar.WEEK_OF_MONTH);
	}

	/**
	 * 格式化当前日期,format的格式请参考SimpleDateFormat
	 * 
	 * @return
	 */
	public String toDateString(String format) {
		// Formats this instant through DateFormatter with the given pattern.
		return DateFormatter.format(format, this.getTimeInMillis()).toString();
	}

	/**
	 * 是否是今天
	 */
	public boolean isToday() {
		// Compares year, month and day against the shared now instance.
		return eqDay(getNOW());
	}

	/**
	 * 是否是当月
	 */
	public boolean isToMonth() {
		return eqMonth(getNOW());
	}

	/**
	 * 是否是当年
	 */
	public boolean isToYear() {
		return eqYear(getNOW());
	}

	/**
	 * 是否是同一年
	 */
	public boolean eqYear(CalendarDate anotherCalendarDate) {
		return getYear() == anotherCalendarDate.getYear();
	}

	/**
	 * 是否是同一月
	 */
	public boolean eqMonth(CalendarDate anotherCalendarDate) {
		return getYear() == anotherCalendarDate.getYear()
				&& getMonth() == anotherCalendarDate.getMonth();
	}

	/**
	 * 是否是同一周
	 */
	public boolean eqWeek(CalendarDate anotherCalendarDate) {
		// Compares by WEEK_OF_YEAR for dates less than seven days apart, so week 1 at the two
		// ends of a year does not match.
		return getSpaceDays(anotherCalendarDate) < 7
				&& getWeekOfYear() == anotherCalendarDate.getWeekOfYear();
	}

	/**
	 * 是否是同一天周
	 */
	public boolean eqWeekDay(CalendarDate anotherCalendarDate) {
		return eqWeek(anotherCalendarDate)
				&& getDayOfWeek() == anotherCalendarDate.getDayOfWeek();
	}

	/**
	 * 是否是周末(周六,周日)
	 */
	public boolean isWeekEnd() {
		return getDayOfWeek() == Calendar.SUNDAY
				|| getDayOfWeek() == Calendar.SATURDAY;
	}

	/**
	 * 获取当月1日所在周的第一天
	 * 
	 * @param firstDayOfWeek
	 * @return
	 */
	public CalendarDate getFirstDayInMonth(int firstDayOfWeek) {
        // Works on a copy with firstDayOfWeek as its week start, so the caller's date and week
        // setting stay untouched. The copy is moved to the 1st and then to that weekday.
        CalendarDate c = this.clone();
		c.setFirstDayOfWeek(firstDayOfWeek);
		c.set(Calendar.DATE, 1);
		c.get(Calendar.DATE);
		c.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
		return c;
	}

	/**
	 * 返回一个新的日期对象
	 */
	@Override
	public CalendarDate clone() {
        CalendarDate clone;
		// Copies only the instant into a new instance. Settings such as the first day of week are
		// not carried over, and the lunar caches start empty.
		clone = new CalendarDate(this.getTimeInMillis());
        return clone;
	}

	/**
	 * 获取当前时间的日期对象
	 *
	 * @return
	 */
	public final static CalendarDate getNOW() {
		// Every call resets and returns this same shared object. A caller that keeps or changes it
		// affects what other callers see until the next call.
		nowCalendar.setTimeInMillis(System.currentTimeMillis());
		return nowCalendar;
	}

	public boolean eqDay(CalendarDate c) {
		return this.getYear() == c.getYear() && getMonth() == c.getMonth()
				&& getDay() == c.getDay();
	}

	/**
	 * 同年
	 * 
	 * @param c
	 * @return
	 */
	public boolean sameYear(CalendarDate c) {
		return this.getYear() == c.getYear();
	}

	/**
	 * 同农历年
	 * 
	 * @param c
	 * @return
	 */
	public boolean sameLunarYear(CalendarDate c) {
		// getLunarYear returns -1 outside the supported range, so two such dates compare as the
		// same lunar year.
		return getLunarYear() == c.getLunarYear();
	}

	/**
	 * 同农历月
	 * 
	 * @param c
	 * @return
	 */
	public boolean sameLunarMonth(CalendarDate c) {
		// The leap flag is compared as well, so a leap month and the ordinary month with the same
		// number are different months.
		return sameLunarYear(c) && getLunarMonth() == c.getLunarMonth()
				&& this.isLunarLeapMonth() == c.isLunarLeapMonth();
	}

	/**
	 * 农历同天
	 * 
	 * @param c
	 * @return
	 */
	public boolean sameLunarDay(CalendarDate c) {
		return sameLunarMonth(c) && c.getLunarDate() == this.getLunarDate();
	}

	public boolean sameMonth(CalendarDate c) {
		return this.sameYear(c) && this.getMonth() == c.getMonth();
	}

	public boolean sameDay(CalendarDate c) {
		return this.sameMonth(c) && this.getDay() == c.getDay();
	}

	public void setYear(int y, boolean flag) {
        // Moves to day 1 before changing the year so that, with lenient resolution, a day that
        // does not exist in the target month cannot roll forward into the following month. The day
        // is then restored with setDay(d, flag).
        int day = getDay();
        setDay(1);
        setYear(y);
        setDay(day, flag);
    }

	/**
	 * 设置月。需要制定是否形成衔接，如果衔接则天不做矫正，否则当天超过了最大日期，则被设置成最大日期
	 * 
	 * @param m
	 * @param flag
	 */
	public void setMonth(int m, boolean flag) {
        // Example: on day 31, moving to a 30-day month with flag false clamps the day to 30. With
        // flag true, day 31 is set as is and the lenient calendar rolls it to the 1st of the next
        // month.
        int day = getDay();
        setDay(1);
        setMonth(m);
        setDay(day, flag);
    }

	/**
	 * 设置天。需要制定是否形成衔接，如果衔接则天不做矫正，否则当天超过了最大日期，则被设置成最大日期
	 * 
	 * @param d
	 * @param flag
	 */
	public void setDay(int d, boolean flag) {
		setDay(flag ? d : clampDay(d));
	}

    private int clampDay(int day) {
        // Caps day at the length of the current month and passes smaller values through unchanged.
        return day > getMaxDaysInMonth() ? getMaxDaysInMonth() : day;
	}

	/**
	 * 获取当前月的最大天数
	 * 
	 * @return
	 */
	public int getMaxDaysInMonth() {
		return getActualMaximum(Calendar.DATE);
	}

	/**
	 * 设置分钟
	 * 
	 * @param m
	 */
	public void setMin(int m) {
		this.set(Calendar.MINUTE, m);
	}

	/**
	 * 获取当前钟点
	 * 
	 * @return
	 */
	public int getHour() {
		return get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 设置小时
	 * 
	 * @param h
	 * @return 返回本身
	 */
	public CalendarDate setHour(int h) {
		this.set(Calendar.HOUR_OF_DAY, h);
		return this;
	}

	public int getMinutes() {
		return get(Calendar.MINUTE);
	}

	public CalendarDate getNextDay(int days) {
        CalendarDate c = clone();
        c.addDays(days);
		return c;
	}

	public long getUTCTime() {
        CalendarDate copy = clone();
		// Shifts the instant forward by the zone and DST offset, so local wall-clock time read as
		// UTC gives this value. Example in UTC+8: 08:00 UTC local 16:00 becomes 16:00 UTC.
		copy.add(Calendar.MILLISECOND, copy.get(Calendar.ZONE_OFFSET)
				+ copy.get(Calendar.DST_OFFSET));
		return copy.getTimeInMillis();
	}

	public CalendarDate addMonths(int amount) {
		this.add(Calendar.MONTH, amount);
		return this;
	}

	public CalendarDate getNextMonth(int amount) {
        CalendarDate c = clone();
        c.addMonths(amount);
		return c;
	}

	public CalendarDate getNextYear(int amount) {
        CalendarDate clone = clone();
        clone.addYears(amount);
        return clone;
	}

	public CalendarDate addYears(int amount) {
		this.add(Calendar.YEAR, amount);
		return this;
	}

	/**
	 * 当月的最大天数
	 * 
	 * @return
	 */
	public int getMaxDays() {
		return getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取指定年的最大天数
	 * 
	 * @param year
	 * @return
	 */
	public static int getMaxDayAtYear(int year) {
        // Leap status comes from GregorianCalendar.isLeapYear(year), so the answer is 366 for leap
        // years and 365 otherwise.
        CalendarDate date = new CalendarDate();
		date.setYear(year);
		int max = 365;
		if (date.isLeapYear(year)) {
			max += 1;
		}
		return max;
	}

	/**
	 * 当前年的最大天数
	 * 
	 * @return
	 */
	public int getMaxDayInYear() {
		int max = 365;
		if (isLeapYear(this.getYear())) {
			max += 1;
		}
		return max;
	}

	/**
	 * 获取农历的描述
	 * 
	 * @return
	 */
	public synchronized LunarInfo getLunarInfo() {
		// Outside the range LunarInfo supports, the cache is cleared and null is returned. Callers
		// must handle null.
		if (!hasLunarInfo()) {
            lunarInfoCache = null;
            return null;
        }
		if (lunarInfoCache == null) {
			// The lunar data and the stem-branch data are filled together so that both describe
			// the same instant.
			lunarInfoCache = LunarInfo.getLunarFromSolar(this, null);
			// 同时预先更新八字
			stemsBranchCache = GanZhiInfo.getStemsBranch(this);
		}
		return lunarInfoCache;
	}

	/**
	 * Stem-branch values for the cached instant. The date-change overrides do not clear it;
	 * getStemsBranch() rebuilds it whenever lunarInfoCache is null.
	 */
	private GanZhiInfo stemsBranchCache = null;

	public GanZhiInfo getStemsBranch() {
		// Because every date change nulls lunarInfoCache, checking it here makes a changed date
		// recompute both caches.
		if (stemsBranchCache == null || lunarInfoCache == null) {
			lunarInfoCache = LunarInfo.getLunarFromSolar(this, null);
			stemsBranchCache = GanZhiInfo.getStemsBranch(this);
		}
		return stemsBranchCache;
	}

	public boolean hasLunarInfo() {
		return LunarInfo.hasLunarInfo(this);
	}

	/**
	 * 获取农历几几几年
	 * 
	 * @return
	 */
	public int getLunarYear() {
        // -1 marks a date with no lunar data.
        int y = -1;
		if (hasLunarInfo()) {
            LunarInfo lunarInfo = getLunarInfo();
            if (lunarInfo != null) {
                y = lunarInfo.getLunarYear();
            }
        }
        return y;
	}

	/**
	 * 获取农历月份 使用整数表示,形式如下1-12
	 * 
	 */
	public int getLunarMonth() {
		if (this.hasLunarInfo()) {
			final LunarInfo info = getLunarInfo();
			return info == null ? -1 : getLunarInfo().getLunarMonth();
		}
		return -1;
	}

	/**
	 * 是否是闰月之后
	 * 
	 * @return
	 */
	public boolean isAfterLunarLeap() {
		// True only when the lunar year has a leap month and this month is that leap month or
		// comes after it. Example with leap month 4: month 5 gives true, leap month 4 gives true,
		// and ordinary month 4 gives false.
		return (getLunarMonth() > getLunarLeapMonth() || isLunarLeapMonth())
				&& getLunarLeapMonth() > 0;
	}

	/**
	 * 获取农历日
	 * 
	 */

	public int getLunarDate() {
		if (this.hasLunarInfo()) {
			final LunarInfo info = getLunarInfo();
			return info == null ? -1 : getLunarInfo().getLunarDate();
		}
		return -1;
	}

	/**
	 * 当前月是否是农历闰月
	 * 
	 * @return
	 */
	public boolean isLunarLeapMonth() {
		if (this.hasLunarInfo()) {
			final LunarInfo info = getLunarInfo();
			return info == null ? false : getLunarInfo().isLeap();
		}
		return false;
	}

	/**
	 * 使用中文返回所在农历年,形式为甲午年
	 */

	public String getLunarYearAsString() {
		// Returns an empty string when the date is out of range and otherwise delegates to
		// LunarInfo.
		return !hasLunarInfo() ? "" : getLunarInfo().getLunarYearAsString();
	}

	/**
	 * 使用中文表示所在的农历月,形式如下正月,九月
	 */

	public String getLunarMonthAsString() {
		return !hasLunarInfo() ? "" : (getLunarInfo() == null ? ""
				: getLunarInfo().getLunarMonthAsString());
	}

	/**
	 * 使用中文表示所在农历日,形式如下初一,初三
	 */

	public String getLunarDateAsString() {
		return !hasLunarInfo() ? "" : getLunarInfo().getLunarDateAsString();
	}

	/**
	 * 返回农历的描述字符串 Should like this: 闰八月初十 或者 五月初五 时
	 */
	public String toLunarString() {
		return !hasLunarInfo() ? "" : getLunarInfo().toLunarString();
	}

	/**
	 * 当前年的第几天。基于0表示
	 * 
	 * @return
	 */
	public int getDayofYear() {
		// DAY_OF_YEAR is 1-based, so the first day of the year gives 0 here.
		return get(DAY_OF_YEAR) - 1;
	}

	/**
	 * 获取当前农历闰月 0 为无闰月
	 * 
	 * @return
	 */
	public int getLunarLeapMonth() {
		return getLunarLeapMonth(getLunarYear());
	}

	/**
	 * 获取闰月
	 * 
	 * @param year
	 * @return
	 */
	public static int getLunarLeapMonth(int year) {
		return LunarInfo.getLunarLeapMonth(year);
	}

	/**
	 * 当前时间的秒数
	 * 
	 * @return
	 */
	public int getSeconds() {
		return get(Calendar.SECOND);
	}

	/**
	 * Expects a date with lunar data, because the LunarInfo is dereferenced directly. The chosen
	 * lunar field is changed and the solar date is rebuilt from the result, which also clears the
	 * lunar cache. A field code other than the four LUNAR_ constants changes nothing, but the
	 * solar date is still rewritten from the current lunar data.
	 */
	public void setLunar(int field, int value) {
		LunarInfo lunar = getLunarInfo();
		switch (field) {
		case LUNAR_YEAR:
			lunar.setLunarYear(value);
			break;
		case LUNAR_MONTH:
			lunar.setLunarMonth(value);
			break;
		case LUNAR_DATE:

			lunar.setLunarDate(value);
			break;
		case LUNAR_LEAP:
			lunar.setLeap(value == 1);
			break;
		}
		updateSolar(lunar);
	}

	/**
	 * Writes the solar date for the given lunar data into this instance and returns this for
	 * chaining.
	 */
	public CalendarDate updateSolar(LunarInfo lunar) {
		LunarInfo.updateSolarFromLunar(lunar, this);
		return this;
	}

	@Override
	public int get(int field) {
		return super.get(field);
	}

	public void setLunarYear(int y) {
        setLunar(LUNAR_YEAR, y);
    }

	public void setLunarMonth(int m, boolean leap) {
		// Sets month and leap flag in one step and then rebuilds the solar date, with the same
		// precondition as setLunar.
		LunarInfo lunar = getLunarInfo();
		lunar.setLunarMonth(m, leap);
		updateSolar(lunar);
	}

	public void setLunarDate(int d) {
        setLunar(LUNAR_DATE, d);
    }

	public GanZhiInfo getStemsBranch(boolean cache) {
		// Recomputes when nothing is cached or when cache is true. It does not check
		// lunarInfoCache, so false returns whatever value is stored.
		if (stemsBranchCache == null || cache)
			stemsBranchCache = GanZhiInfo.getStemsBranch(this);
		return stemsBranchCache;
	}

	/**
	 * 生肖描述
	 * 
	 * @return
	 */
	public String getAnimal() {
		// Each stem-branch getter returns -1 or an empty string when GanZhiInfo yields null.
		return getStemsBranch() == null ? "" : getStemsBranch().getAnim();
	}

	public int getStemsBranchMonth() {
		return getStemsBranch() == null ? -1 : getStemsBranch()
				.getStemsBranchMonth();
	}

	public int getStemsBranchYear() {
		return getStemsBranch() == null ? -1 : getStemsBranch()
				.getStemsBranchYear();
	}

	public int getStemsBranchDay() {
		return getStemsBranch() == null ? -1 : getStemsBranch()
				.getStemsBranchDay();
	}

	public int getStemsBranchHour() {
		return getStemsBranch() == null ? -1 : getStemsBranch()
				.getStemsBranchHour();
	}

	public String getStemsBranchHourAsString() {
		return getStemsBranch() == null ? "" : getStemsBranch()
				.getStemsBranchHourAsString();
	}

	public String getStemsBranchYearAsString() {
		return getStemsBranch() == null ? "" : getStemsBranch()
				.getStemsBranchYearAsString();
	}

	public String getStemsBranchMonthAsString() {
		return getStemsBranch() == null ? "" : getStemsBranch()
				.getStemsBranchMonthAsString();
	}

	public String getStemsBranchDayAsString() {
		return getStemsBranch() == null ? "" : getStemsBranch()
				.getStemsBranchDayAsString();
	}

	public String getTermsAsString() {
		return getStemsBranch() == null ? "" : getStemsBranch()
				.getTermsAsString();
	}

	public int getTerms() {
		return getStemsBranch() == null ? -1 : getStemsBranch().getTerms();
	}

	/**
	 * 十二生肖编号
	 * 
	 * @return
	 */
	public int getAnimYear() {
		return getStemsBranch() == null ? -1 : getStemsBranch().getAnimYear();
	}

	public int getMonthsInLunar() {
        // Counts the months of the lunar year returned by getLunarYear, which is -1 out of range.
        return LunarInfo.getMonthsInLunar(getLunarYear());
	}

	/**
	 * 农历月的最大天数
	 * 
	 * @return
	 */
	public int getDaysInLunar() {
		return LunarInfo.getLunarMaxDayInMonth(getLunarYear(),
				getLunarMonth(), this.isLunarLeapMonth());
	}

	/**
	 * 获取星座
	 * 
	 * @return
	 */
	public String getConstellation() {
		String str = null;
		int index = get(Calendar.MONTH);// 这里是基于0的
		int day = get(Calendar.DAY_OF_MONTH);
		// constellationEdgeDay holds, for each month index, the day before which the previous sign
		// still applies. Example: month index 0, day 10 is below 20, so the index becomes -1 and
		// wraps to entry 11.
		if (day < constellationEdgeDay[index]) {
			index -= 1;
		}
		if (index >= 0) {
			str = constellationArr[index];
		} else {
			str = constellationArr[11];
		}
		return str;
	}

	/**
	 * The order matches month indexes 0 to 11, with entry 11 also used for the wrap-around at the
	 * start of the year.
	 */
	public static final String[] constellationArr = { "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	public final static int[] constellationEdgeDay = { 20, 19, 21, 20, 21, 22, 23,
			23, 23, 24, 23, 22 };

	/**
	 * 当前星期几在本月中是第几个
	 * 
	 * @return
	 */
	public int getDayOfWeekInMonth() {
		return get(Calendar.DAY_OF_WEEK_IN_MONTH);
	}

	/**
	 * 获取时辰 表示该数字对应的索引，如：
	 * 
	 * <pre>
	 * 0:子
	 * 1:丑
	 * 2:寅	
	 * 3:卯
	 * 4:辰
	 * 5:巳
	 * 6:午
	 * 7:未
	 * 8:申
	 * 9:酉
	 * 10:戌
	 * 11:亥
	 * </pre>
	 * 
	 * @return
	 */
	public int getLunarHour() {
		// Each two-hour period starts at an odd hour, so adding 1 before halving aligns it, and
		// mod 12 folds hour 23 back to 0. Examples: 23 gives 12 % 12 = 0, 1 gives 1, 2 gives 1,
		// and 3 gives 2.
		return (getHour() + 1) / 2 % 12;
	}

	/**
	 * 更新当前时间为实际时间
	 */
	public void updateTime() {
		// Keeps the date and copies only the hour, minute, second and millisecond of the current
		// time.
		CalendarDate now = getNOW();
		set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
		set(Calendar.MINUTE, now.get(Calendar.MINUTE));
		set(Calendar.SECOND, now.get(Calendar.SECOND));
		set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
	}

	/**
	 * 是否拥有前一天
	 * 
	 * @return
	 */
	public boolean hasPreDay() {
		return getYear() > MIN_YEAR
				|| ((getMonth() > 1 || getDay() > 1) && getYear() == MIN_YEAR);
	}

	/**
	 * 是否拥有后一天
	 */
	public boolean hasNextDay() {
		return getYear() < MAX_YEAR
				|| ((getMonth() < 12 || getDay() < 31) && getYear() == MAX_YEAR);
	}

	/**
	 * 是否处在合理范围
	 * 
	 * @return
	 */
	public boolean isValid() {
		// Checks only the year against the supported range.
		return getYear() >= MIN_YEAR && getYear() <= MAX_YEAR;
	}

	/**
	 * 从一个日历转过来
	 * 
	 * @param time
	 * @return
	 */
	public static CalendarDate from(Calendar time) {
		return new CalendarDate(time);
	}

	/**
	 * 是否能翻前月
	 * 
	 * @return
	 */
	public boolean canPreMonth() {
		return getYear() > MIN_YEAR
				|| (getMonth() > 1 && getYear() == MIN_YEAR);
	}

	/**
	 * 是否能翻后月
	 * 
	 * @return
	 */
	public boolean canNextMonth() {
		return getYear() < MAX_YEAR
				|| (getMonth() < 12 && getYear() == MAX_YEAR);
	}

	/**
	 * 按照农历更新阳历日期
	 */
	public void updateSolar() {
		// Does nothing when no lunar data is cached, for example right after a date change.
		if (lunarInfoCache != null) {
			updateSolar(lunarInfoCache);
		}
	}

	/**
	 * 获取数九和初伏信息 
	 */
	public String get39Name() {
		// Joins the first-day label of a summer period and the first-day label of a winter
		// nine-day period.
		return getDogDayName() + getColdName();
	}

	public String get39Info() {
		return getColdInfo() + getDogDayInfo();
	}

	public String getDogDayName() {
		// Boundaries are computed for the year returned by getLunarYear.
		CalendarDate[] dogDays = getDogDaysBeginDates(getLunarYear());
		int n = -1, m = -1, l = -1;
		String str = "";
		if (dogDays != null && dogDays.length >= 3) {
			n = (int) getIntervalDays(dogDays[0]);
			m = (int) getIntervalDays(dogDays[1]);
			l = (int) getIntervalDays(dogDays[2]);
			// n, m and l are day offsets from the three period starts. n < 1 together with n >= 0
			// means n == 0, so a label appears only on the first day of each period.
			if (n >= 0 && m < 0 && n < 1) {
				str = "初伏";
			} else if (m >= 0 && l < 0 && m < 1) {
				str = "中伏";
			} else if (l >= 0 && l < 1) {
				str = "末伏";
			}
		}
		return str;
	}

	public String getColdName() {
		if (getColdBeginDate() == null)
			return "";
		int n = (int) getIntervalDays(getColdBeginDate());
		if (n >= 0) {
			// a is the index of the nine-day period and b is the 1-based day inside it. Example: n
			// = 18 gives a = 2 and b = 1, so the label is the numeral at index 3 followed by 九.
			int a = n / 9;
			int b = n % 9 + 1;
			if (a >= 0 && a < 9 && b == 1) {
				return LunarInfo.chineseNumerals[a + 1] + "九";
			}
		}
		return "";
	}

	public String getColdInfo() {
        int n;
		if (getColdBeginDate() == null)
			return "";
		// Example: n = 20 gives a = 2 and b = 3, which reads as day 3 of the period named by
		// numeral index 3. Nine periods cover n from 0 to 80.
		n = (int) getIntervalDays(getColdBeginDate());
		if (n >= 0) {
            int a = n / 9;
            int b = n % 9 + 1;
			if (a >= 0 && a < 9) {
				return String.format(Locale.getDefault(), "%s九第%d天",
						LunarInfo.chineseNumerals[a + 1], b);
			}
		}
		return "";
	}

	public String getDogDayInfo() {
		CalendarDate[] dogDays = getDogDaysBeginDates(getLunarYear());
		int n = -1, m = -1, l = -1;
		if (dogDays != null && dogDays.length >= 3) {
			n = (int) getIntervalDays(dogDays[0]);
			m = (int) getIntervalDays(dogDays[1]);
			l = (int) getIntervalDays(dogDays[2]);
			// The first two periods are open-ended up to the next start. The last one is limited
			// to ten days by l < 10.
			if (n >= 0 && m < 0) {
				return String.format(Locale.getDefault(), "初伏第%d天",
						n + 1);
			} else if (m >= 0 && l < 0) {
				return String.format(Locale.getDefault(), "中伏第%d天",
						m + 1);
			} else if (l >= 0 && l < 10) {
				return String.format(Locale.getDefault(), "末伏第%d天",
						l + 1);
			}
		}
		return "";
	}

	/**
	 * 获取初伏，中伏，末伏的开始时间
	 * 
	 * @param year
	 * @return
	 */
	public static CalendarDate[] getDogDaysBeginDates(int year) {
        CalendarDate three[];
        // Term index 11 from SolarTerm anchors the first two periods. A negative offset means no
        // data, and null is returned.
        int firstTermOffset = SolarTerm.getOffsetByTerm(year, 11);
		if (firstTermOffset < 0) {
			three = null;
		} else {
            CalendarDate startDate = new CalendarDate(year, firstTermOffset);
			int dayGan = GanZhiInfo.getStemsDay(startDate);
			// idx is the forward distance to the next day whose stem value is 6 or 16, modulo 10.
			// Examples: stem 3 gives 3 and stem 9 gives 7.
			int idx = dayGan > 6 ? 16 - dayGan : 6 - dayGan;
			three = new CalendarDate[3];
			// The first period starts idx + 20 days after the term day, and the second starts ten
			// days after the first.
			three[0] = startDate.getNextDay(idx + 20);
			three[1] = three[0].getNextDay(10);

			// The third start comes from term index 14 with the same stem alignment. If that term
			// is missing, the whole result becomes null.
			int lastTermOffset = SolarTerm.getOffsetByTerm(year, 14);
			if (lastTermOffset < 0) {
				three = null;
			} else {
				CalendarDate sDate = new CalendarDate(year, lastTermOffset);
				dayGan = GanZhiInfo.getStemsDay(sDate);
				idx = dayGan > 6 ? 16 - dayGan : 6 - dayGan;
				three[2] = sDate.getNextDay(idx);
			}
		}
		return three;
	}

	public CalendarDate getColdBeginDate() {
		int year = getYear();
        CalendarDate result;
		if (year < MIN_YEAR || year > MAX_YEAR) {
			result = null;
		} else if (this.getDayofYear() < 100) {
			year--;
			int days = SolarTerm.getOffsetByTerm(year, 23);
			result = new CalendarDate(this.getYear() - 1, days);
		} else {
			int days = SolarTerm.getOffsetByTerm(year, 23);
			result = new CalendarDate(this.getYear(), days);
		}
		return result;
	}

	public int getUTCOffset() {
		// The total offset from UTC at this instant, in milliseconds, including daylight saving
		// time.
		return get(Calendar.ZONE_OFFSET) + get(Calendar.DST_OFFSET);
	}

	/**
	 * Works on a copy whose week start is firstDayOfWeek, and resolves week 1 of the month at that
	 * weekday.
	 */
	public CalendarDate withFirstDay(int firstDayOfWeek) {
        CalendarDate c = clone();
		c.setFirstDayOfWeek(firstDayOfWeek);
		c.set(Calendar.WEEK_OF_MONTH, 1);
		c.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
		return c;
	}

	public CalendarDate withFirstDayOfMonth() {
        CalendarDate c = this.clone();
		c.setDay(1);
		return c;
	}

	public CalendarDate withEndDayOfMonth() {
        CalendarDate c = this.clone();
		// Uses the actual length of the copy's month, so a 28-day month ends on 28.
		c.setDay(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c;
	}

	public CalendarDate plusMonths(int months) {
		CalendarDate result = this.clone();
		result.addMonths(months);
		return result;
	}

	public boolean isBefore(CalendarDate now) {
		// Packs each date as year*10000 + month*100 + day so that one integer comparison orders
		// dates and ignores time. Example: month 3 day 7 becomes Y0307.
		return this.getYear() * 10000 + this.getMonth() * 100 + this.getDay() < now.getYear()
                * 10000 + now.getMonth() * 100 + now.getDay();
	}

	public boolean isAfter(CalendarDate now) {
		return this.getYear() * 10000 + this.getMonth() * 100 + this.getDay() > now.getYear()
                * 10000 + now.getMonth() * 100 + now.getDay();

	}

	public boolean isEqBefore(CalendarDate now) {
		return this.getYear() * 10000 + this.getMonth() * 100 + this.getDay() <= now.getYear()
                * 10000 + now.getMonth() * 100 + now.getDay();

	}

	public boolean isEqAfter(CalendarDate now) {
		return this.getYear() * 10000 + this.getMonth() * 100 + this.getDay() >= now.getYear()
                * 10000 + now.getMonth() * 100 + now.getDay();
	}

	/**
	 * 按分钟比较，当前日期不早于当前时间
	 */
	public boolean isAfterToMin() {
		// Both sides are truncated to whole minutes, so any time within the current minute counts
		// as not earlier.
		return (this.getTimeInMillis() / (1000 * 60)) >= (System
				.currentTimeMillis() / (1000 * 60));
	}

	/**
	 * 获取当前月中的日期
	 * 
	 * @return
	 */
	public int getDayOfMonth() {
		return this.getDay();
	}

	/**
	 * 获取当前时间
	 */
	public static CalendarDate now() {
		return new CalendarDate();
	}

	/**
	 * 转为date对象
	 */
	public Date toDate() {
		return new Date(this.getTimeInMillis());
	}

	/**
	 * 获取当月的最大周数
	 * 
	 * @return
	 */
	public int getWeekCount() {
		// The number of week rows the current month spans, which follows the calendar's first day
		// of week.
		return this.getActualMaximum(Calendar.WEEK_OF_MONTH);
	}

	/**
	 * 调整时间到合理范围
	 * 
	 * @return
	 */
	public CalendarDate fixRange() {
		// Clamps out-of-range years to the first or last supported day. set with year, month and
		// date keeps the time of day.
		if (this.getYear() > CalendarDate.MAX_YEAR) {
			this.setDate(CalendarDate.MAX_YEAR, 12, 31);
		} else if (this.getYear() < CalendarDate.MIN_YEAR) {
			this.setDate(CalendarDate.MIN_YEAR, 1, 1);
		}
		return this;
	}

	/**
	 * 现在的日期
	 * 
	 * @return
	 */
	public static CalendarDate getToday() {
		return new CalendarDate();
	}

	/**
	 * 当天的最后一毫秒
	 */
	public long endTime() {
        // Same value as getEndOfDayMs: the next day's local midnight minus one millisecond.
		return this.getNextDay(1).getBeginOfDayMs() - 1;
	}

	/**
	 * 判断两个时间是否同天
	 * 
	 * @param startTs
	 * @param endTs
	 * @return
	 */
	public static boolean sameDay(long startTs, long endTs) {
		return new CalendarDate(startTs)
				.sameDay(new CalendarDate(endTs));
	}

	public int getTimeValue() {
		// Encodes hour and minute as one number, for example 09:30 becomes 930.
		return getHour() * 100 + getMinutes();
	}

	public long _getMins(boolean isStart) {
		// Adds the minute-of-day count to the start-of-day milliseconds, and adds 10000 more when
		// isStart is false. Example: 09:30 as an end value adds 570 + 10000.
		long declaredIncidenceMins = this.getBeginOfDayMs()
				+ this.getJulianMinus();
		int conditionMillions = isStart ? 0 : 10000;
		declaredIncidenceMins += conditionMillions;
		return declaredIncidenceMins;
	}

	public int getJulianMinus() {
		return this.getHour() * 60 + this.getMinutes();
	}

	public int getJulianSeconds() {
		// Whole seconds since local midnight, truncated toward zero.
		long millis = this.getTimeInMillis() - this.getBeginOfDayMs();
		return (int) (millis / 1000);
	}

	public static CalendarDate createCalendarFromMultiPart(CalendarDate date,
			CalendarDate time) {
		// Keeps the date from the first argument and takes hour, minute and second from the
		// second. setTime zeroes the milliseconds.
		CalendarDate clone = date.clone();
		clone.setTime(time.getHour(), time.getMinutes(), time.getSeconds());
		return clone;
	}

	public static String toDateString(long ts, String fmt) {
		return new CalendarDate(ts).toDateString(fmt);
	}

    public static String toFriendlyDateString(long timeInMills, String fmt) {
        long diff = timeInMills - System.currentTimeMillis();
        long abs = Math.abs(diff);
        // Any gap of a full 24 hours or more uses the given format. Shorter gaps become relative
        // text.
        int days = (int) TimeUnit.MILLISECONDS.toDays(abs);
        if (days > 0) {
            return toDateString(timeInMills, fmt);
        } else {
            // 判断是否是一天内
            long hours = TimeUnit.MILLISECONDS.toHours(abs);
            if (hours > 0) {
                return hours + "小时" + (diff < 0 ? "前" : "后");
            } else {
                long minutes = TimeUnit.MILLISECONDS.toMinutes(abs);
                // Whole minutes are truncated, so a gap of 0 or 1 minute gives 刚刚. Example: 90
                // minutes in the past has 1 full hour and gives 1小时前.
                if (minutes > 1) {
                    return minutes + "分钟" + (diff < 0 ? "前" : "后");
                } else {
                    return "刚刚";
                }
            }
        }
    }
	
	/**
	 * 格式化时间为友好的显示方案
	 * @param fmtWhenWrong 如果分钟都不是则选用的格式化选项
	 */
    public String toFriendlyDateStr(String fmtWhenWrong) {
        // Counts calendar days from today by local date, so late tonight and early tomorrow still
        // differ by one. Offsets -1 to 2 become words; anything else uses the given format.
        int spaceDays = (int) this.getIntervalDays(CalendarDate.getNOW());

        if (spaceDays == -1) {
            return "昨天";
        } else if (spaceDays == 0) {
            return "今天";
        } else if (spaceDays == 1) {
            return "明天";
        } else if (spaceDays == 2) {
            return "后天";
        } else {
            return this.toDateString(fmtWhenWrong);
        }
    }
	

	public static boolean isToday(Calendar c) {
		return new CalendarDate(c).isToday();
	}
}
