/*
 * One month page of MonthScrollView: the weekday header, one CalendarLineView per week row, and
 * under the marked day's row an EventPagerItemView with that day's events. setDayinfos takes the
 * page's days (whole weeks, from the first day of the week holding the 1st), and markDay moves
 * the mark and the list.
 */
package com.solnevik.calendarpro.calendar.monthpage;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.solnevik.calendarpro.calendar.BaseCalendarItem;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MonthItem extends BaseCalendarItem {

    private WeekHeadView weekHeadView;
    /**
     * Six rows are built once and reused; setDayinfos shows as many as the days fill and hides the
     * rest.
     */
    private List<CalendarLineView> lines = new ArrayList<>();
    private EventPagerItemView eventView;

    public MonthItem(@NonNull Context context, CalendarDayView.OperateListener listener) {
        super(context);
        setOrientation(VERTICAL);
        weekHeadView = new WeekHeadView(context);
        // Child order is header at 0, then rows 1 to 6, then the event list; placeEventView's
        // index arithmetic depends on this order.
        addView(weekHeadView, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 25)));
        // 一个月最多6行
        for (int i = 0; i < 6; i++) {
            CalendarLineView line = new CalendarLineView(listener, context);
            lines.add(line);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        eventView = new EventPagerItemView(context);
        // 有背景时才会绘制它的边线
        eventView.setBackgroundColor(Color.WHITE);
        eventView.setVisibility(GONE);
        // Each row has weight 1 and the list weight 3, so with six rows shown the open list takes
        // 3/9 of the height left after the header.
        addView(eventView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 3));
    }

    @Override
    public void setDayinfos(List<CalendarDay> infos) {
        dayInfos = infos;
        for (int i = 0; i < lines.size(); i++) {
            CalendarLineView line = lines.get(i);
            // With 35 days rows 0 to 4 get a week each and row 5 is hidden; the min keeps a short
            // last slice in range.
            if (i * 7 < infos.size()) {
                line.refreshInfos(infos.subList(i * 7, Math.min(i * 7 + 7, infos.size())));
                line.setVisibility(VISIBLE);
            } else {
                line.refreshInfos(null);
                line.setVisibility(GONE);
            }
        }
        // The new days may carry a different marked day, so the list is moved or hidden to match.
        placeEventView();
    }

    @Override
    public void refreshEvents() {
        for (CalendarLineView line : lines) {
            line.refreshEvents();
        }
        placeEventView();
    }

    /**
     * 标记一天并在其所在行下方展开日程列表, null 收起
     */
    public void markDay(CalendarDay day) {
        for (CalendarDay info : dayInfos) {
            // Compared by identity, so day must be one of this page's own entries; null clears
            // every mark.
            info.marked = (info == day);
        }
        for (CalendarLineView line : lines) {
            line.focusStatusChange();
        }
        placeEventView();
    }

    public CalendarDay getMarkedDay() {
        for (CalendarDay info : dayInfos) {
            if (info.marked) return info;
        }
        return null;
    }

    /**
     * 当月的第一天
     */
    public CalendarDay getFirstDay() {
        for (CalendarDay info : dayInfos) {
            // Takes the first entry with selected set, which for days listed in date order is the
            // month's 1st; null when no day belongs to the month.
            if (info.selected) return info;
        }
        return null;
    }

    public void refreshWeek() {
        weekHeadView.refreshWeek();
    }

    private void placeEventView() {
        CalendarDay day = getMarkedDay();
        if (day == null) {
            eventView.setVisibility(GONE);
            return;
        }
        // 表头之后是各行,列表放在选中行的下一位
        int index = dayInfos.indexOf(day) / 7 + 2;
        if (indexOfChild(eventView) != index) {
            removeView(eventView);
            addView(eventView, index);
        }
        eventView.setVisibility(VISIBLE);
        // Passes the day's currentMonth flag, which CalendarDay sets from isToday.
        eventView.refresh(day.events, day.calendar, day.currentMonth);
    }
}
