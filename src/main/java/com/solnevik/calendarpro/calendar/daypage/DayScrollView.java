/*
 * Stacks a 60 dp week strip above the day pager and keeps the two on the same date. Each pager's
 * date callback moves the other pager with that pager's own callback suppressed, so a change does
 * not bounce back, and then passes the date to the outer dateListener. setDate drives only the
 * week strip, without suppressing its callback.
 */
package com.solnevik.calendarpro.calendar.daypage;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solnevik.calendarpro.calendar.BaseCalendarItem;
import com.solnevik.calendarpro.calendar.HScrollCalendarView;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.utils.DisplayUtils;
import com.solnevik.calendarpro.utils.EventTracker;

import java.util.Calendar;

/**
 * 日视图
 */

public class DayScrollView extends LinearLayout {


    private DayWeekScrollView weekScrollView;
    private DayEventScrollView eventScrollView;

    HScrollCalendarView.DateSelectListener dateListener;

    public DayScrollView(Context context, CalendarDate date) {
        this(context, null, date);
    }

    public DayScrollView(Context context, @Nullable AttributeSet attrs, CalendarDate date) {
        super(context, attrs);
        initViews(context, date);
        EventTracker.onEvent("day.IM", null);
    }

    private void initViews(Context context, CalendarDate date) {
        setOrientation(LinearLayout.VERTICAL);
        weekScrollView = new DayWeekScrollView(context, date);
        eventScrollView = new DayEventScrollView(context, date);

        addView(weekScrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(context, 60.0F)));
        addView(eventScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The pairing is crossed: the week strip calls eventDateListener, which moves the event
        // pager, and the event pager calls weekDateListener, which moves the week strip.
        weekScrollView.setDateListener(eventDateListener);
        eventScrollView.setDateListener(weekDateListener);

    }

    /**
     * Returns the marked day on the week strip's current page, or null when no day there is
     * marked.
     */
    public Calendar getSelectCalendar(){
        DayWeekItem c = (DayWeekItem) weekScrollView.getViewByType(1);
        for(CalendarDay day : c.dayInfos){
            if(day.marked)return day.calendar;
        }
        return null;
    }

    public void refreshWeeks(){
        weekScrollView.refreshWeek();
    }

    public void refreshEvent() {
        eventScrollView.refreshEvent();
        weekScrollView.refreshEvent();
    }

    public void setDate(CalendarDate date) {
        weekScrollView.setDate(date, false);
    }

    public BaseCalendarItem getCurrentEventItem(){
        return eventScrollView.getCurrentItem();
    }

    /**
     * 设置天监听回调
     *
     * @param dateListener
     */
    public void setDateListener(HScrollCalendarView.DateSelectListener dateListener) {
        this.dateListener = dateListener;
    }


    HScrollCalendarView.DateSelectListener weekDateListener = new HScrollCalendarView.DateSelectListener() {
        @Override
        public void date(CalendarDate date) {
            // Passing true suppresses the week strip's own callback for this move, so the date
            // does not loop back into the event pager.
            weekScrollView.setDate(date, true);
            if (dateListener != null) {
                dateListener.date(date);
            }
        }
    };

    HScrollCalendarView.DateSelectListener eventDateListener = new HScrollCalendarView.DateSelectListener() {
        @Override
        public void date(CalendarDate date) {
            // Passing true likewise keeps the event pager from calling back into the week strip
            // that started this change.
            eventScrollView.setDate(date, true);
            if (dateListener != null) {
                dateListener.date(date);
            }
        }
    };

}
