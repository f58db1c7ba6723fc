/*
 * One day cell of the month, week and day pages. The constructor fills what the pages draw: the
 * day number, the weekend flag, the festival note and the rest/work badge from HolidayManager, and
 * the lunar info. The pagers write events and marked afterwards.
 */
package com.solnevik.calendarpro.calendar.day;

import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.date.LunarInfo;
import com.solnevik.calendarpro.config.HolidayManager;
import com.solnevik.calendarpro.event.mode.EventItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDay {

    /**
     * 节日显示的最低优先级
     */
    public static final int FESTIVAL_LEVEL = 1;

    public CalendarDate calendar;
    public List<EventItem> events = new ArrayList<>();
    /**
     * 被选中(月视图在其下方展开日程列表)
     */
    public boolean marked;
    /**
     * 属于当前页的月份(周):月视图只绘制并响应这些天
     */
    public boolean selected;
    /**
     * 今天:各视图用高亮色绘制
     */
    public boolean currentMonth;
    public boolean weekend;
    public String dayText;
    /**
     * 优先级最高的节日,没有时为null
     */
    public HolidayManager.Festival note;
    /**
     * 1 休, 2 班, 其他无角标
     */
    public int lunarIndex;

    private LunarInfo lunar;

    public CalendarDay(Calendar day, boolean inPage, boolean isToday, LunarInfo lunar) {
        this.calendar = CalendarDate.from(day);
        this.selected = inPage;
        this.currentMonth = isToday;
        this.lunar = lunar;
        this.weekend = calendar.isWeekEnd();
        this.dayText = String.valueOf(calendar.getDay());
        HolidayManager holidayManager = HolidayManager.getInstance();
        List<HolidayManager.Festival> festivals = holidayManager.getAllFestivalWith39(calendar, FESTIVAL_LEVEL);
        // 三伏、数九(year 为0)不盖过当天的节气
        if (festivals != null && !festivals.isEmpty()
                && !(festivals.get(0).year == 0 && calendar.getTerms() >= 0)) {
            note = festivals.get(0);
        }
        int vocation = holidayManager.getVocation(calendar);
        lunarIndex = (vocation == 1 || vocation == 2) ? vocation : 0;
    }

    /**
     * 节气,农历初一显示月份,其他显示农历日
     */
    public String getLunarText() {
        String term = calendar.getTermsAsString();
        if (term != null && term.length() > 0) {
            return term;
        }
        if (lunar == null) {
            return "";
        }
        if (lunar.getLunarDate() == 1) {
            return lunar.getLunarMonthAsString();
        }
        return lunar.getLunarDateAsString();
    }
}
