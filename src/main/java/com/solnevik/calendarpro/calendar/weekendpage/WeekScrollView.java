/*
 * Runs a horizontal pager of three WeekItem pages holding the previous, current and next week
 * around currentDate. Pages are found by pageType 0, 1 and 2 (left, center, right). After a swipe,
 * resetStatus rotates those types instead of rebuilding views, moves currentDate by a week and
 * refills only the page that landed in the spare slot. Each fill builds seven CalendarDay entries,
 * then loads events in the background with cancellation, writing the results into those entries
 * before refreshing the page. Jumps of more than one week set pendingLoad so the far side is also
 * refilled once the move settles.
 */
package com.solnevik.calendarpro.calendar.weekendpage;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import android.content.Context;

import com.solnevik.calendarpro.calendar.BaseCalendarItem;
import com.solnevik.calendarpro.calendar.HScrollCalendarView;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.date.DateBuilder;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.utils.EventTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

public class WeekScrollView extends HScrollCalendarView {


    /**
     * Any day inside the shown week works, because fillWeek snaps it to the week's first day; it
     * moves by ±7 days on each settled swipe.
     */
    CalendarDate currentDate;
    //是否是跨周跳转加载了数据
    private boolean pendingLoad;

    public WeekScrollView(Context context, CalendarDate showDate) {
        super(context);
        currentDate = showDate.clone();
        initItems(context);
        bindInitialDates() ;
        EventTracker.onEvent("week.IM", null);
    }


    @Override
    protected void onPreviousPageSettled() {
        super.onPreviousPageSettled();
        EventTracker.onEvent("week.pre", null);
    }

    @Override
    protected void onNextPageSettled() {
        super.onNextPageSettled();
        EventTracker.onEvent("week.next", null);
    }

    private void initItems(Context context) {
        //初始化日历控件

        WeekItem leftItem = new WeekItem(context);
        leftItem.pageType = 0;
        addView(leftItem);

        WeekItem centerItem = new WeekItem(context);
        centerItem.pageType = 1;
        addView(centerItem);

        WeekItem rightItem = new WeekItem(context);
        rightItem.pageType = 2;
        addView(rightItem);
    }

    private void bindInitialDates() {
        //给控件赋初始值
        fillWeek(getViewByType(0), -1, currentDate);
        fillWeek(getViewByType(1), 0, currentDate);
        fillWeek(getViewByType(2), 1, currentDate);
    }

    public Calendar getSelectCalendar() {

        // Returns the day in currentDate's week that falls on the configured first weekday.
        return DateBuilder.clone(currentDate)
                .setDayOfWeek(AppSettings.getFirstDayOfWeek(1))
                .toCalendar();
    }

    public void refreshEvent() {
        BaseCalendarItem leftW = getViewByType(0);
        BaseCalendarItem centerW = getViewByType(1);
        BaseCalendarItem rightW = getViewByType(2);
        // The visible page is loaded first.
        loadEvents(centerW) ;
        loadEvents(leftW) ;
        loadEvents(rightW) ;
    }


    public void refreshWeek() {
        fillWeek((WeekItem) getViewByType(0), -1, currentDate);
        fillWeek(getViewByType(1), 0, currentDate);
        fillWeek(getViewByType(2), 1, currentDate);
    }

    public BaseCalendarItem getCurrentItem() {
        return getViewByType(1);
    }

    /**
     * 填充日程
     * <p/>
     * 数据加载和赋值过程,进行了简单的封装
     *
     * @param slot 星期和slot的关系 : -1,0,1分别表示上周,当前周,下周
     */
    private void fillWeek(BaseCalendarItem weekItem, int slot, Calendar calendarToUse) {

        //得到每一周的第一天
        DateBuilder calendar = DateBuilder.clone(calendarToUse).fixFirstWeekDate();
        // The date is snapped to the first day of its week and then shifted by slot weeks; slot -1
        // gives the week before.
        calendar.addDays(slot * 7);
        //记录当前月份
        int currentMonth = calendar.getMonth();

        List<CalendarDay> dayInfos = new ArrayList<>();
        int startIndex = -1;
        int endIndex = -1;
        for (int i = 0; i < 7; i++) {
            // The flag compares each day's month with the month of the week's first day. Example:
            // a week starting Jan 29 marks Jan 29–31 true and Feb 1–4 false.
            boolean isCurrentWeek = (currentMonth == calendar.getMonth());
            if (isCurrentWeek && startIndex == -1) {
                startIndex = i;
            } else if (!isCurrentWeek && startIndex != -1 && endIndex == -1) {
                endIndex = i - 1;
            }
            dayInfos.add(new CalendarDay(calendar.toCalendar(), isCurrentWeek, calendar.isToday(), calendar.getLunarInfo()));

            calendar.addDays(1);
        }
        weekItem.setDayinfos(dayInfos);

        loadEvents(weekItem);

    }

    private void loadEvents(BaseCalendarItem item) {
        // Any earlier load for this page is cancelled. The same token guards both the query and
        // the continuation, so a stale result cannot overwrite newer dayInfos.
        if(item.firstCard != null) {
            item.firstCard.cancel();
        }
        final BaseCalendarItem dayView = item ;
        item.firstCard = new CancellationTokenSource() ;
        final CancellationToken token = item.firstCard.getToken();
        Task.callInBackground(new Callable<List<List<EventItem>>>() {
            @Override
            public List<List<EventItem>> call() throws Exception {
                List<CalendarDay> infos = dayView.dayInfos;
                // Events are queried over the page's range, from its first day to its last.
                return EventStore.getInstance().loadEventByCalendar(infos.get(0).calendar, infos.get(infos.size() - 1).calendar);
            }
        },token).continueWith(new Continuation<List<List<EventItem>>, Object>() {
            @Override
            public Object then(Task<List<List<EventItem>>> task) throws Exception {
                List<List<EventItem>> events = task.getResult();
                List<CalendarDay> infos = dayView.dayInfos;
                for (int i = 0; i < infos.size(); i++) {
                    // If the store returns fewer lists than days, the remaining days keep their
                    // old events.
                    if (i < events.size()) {
                        infos.get(i).events = events.get(i);
                    }
                }
                dayView.refreshEvents();
                return null ;
            }
        }, Task.UI_THREAD_EXECUTOR,token) ;
    }

    @Override
    public void resetStatus() {
        BaseCalendarItem leftW = getViewByType(0);
        BaseCalendarItem centerW = getViewByType(1);
        BaseCalendarItem rightW = getViewByType(2);

        // A negative scrollX means the left page was reached. The old right page becomes type 0
        // and is refilled one week before the new currentDate. Example: with pages W-1, W, W+1,
        // moving to W-1 turns the old W+1 page into W-2.
        if (getScrollX() < 0) {
            //左滑，设置
            leftW.pageType = 1;
            centerW.pageType = 2;
            rightW.pageType = 0;
            currentDate.add(Calendar.DATE, -7);
            fillWeek(getViewByType(0), -1, currentDate);
            // After a long jump, the opposite neighbour still shows the starting week, so it is
            // refilled here as well.
            if (pendingLoad) {
                fillWeek(getViewByType(2), 1, currentDate);
                pendingLoad = false;
            }

        } else if (getScrollX() > 0) {
            //右滑页面
            leftW.pageType = 2;
            centerW.pageType = 0;
            rightW.pageType = 1;
            currentDate.add(Calendar.DATE, 7);
            fillWeek(getViewByType(2), 1, currentDate);
            if (pendingLoad) {
                fillWeek(getViewByType(0), -1, currentDate);
                pendingLoad = false;
            }
        }
        // The pages are laid out again by their new types, and the view is scrolled back to x = 0
        // so the new center page is shown.
        layout();
        scrollTo(0, getScrollY());

        if (dateListener != null) {
            dateListener.date(currentDate);
        }
        super.resetStatus();
    }

    /**
     * Inside the shown week only the mark moves, and exactly one day ends up marked. Otherwise the
     * pager jumps weeks.
     */
    public void setDate(CalendarDate date) {
        //周视图只要判断的year,month,day就可以
        BaseCalendarItem view = getViewByType(1);
        int index = findDayIndex(view, date);
        if (index >= 0) {
            for (int i = 0; i < view.dayInfos.size(); i++) {
                view.dayInfos.get(i).marked = (i == index);
            }
            view.invalidate();
        } else {
            setDateKuaWeek(date);
        }

    }

    /** 在当前周寻找对应的天 */
    private int findDayIndex(BaseCalendarItem item, CalendarDate date) {
        for (CalendarDay info : item.dayInfos) {
            if (date.sameDay(info.calendar)) {
                return item.dayInfos.indexOf(info);
            }
        }
        return -1;
    }

    /** 选择非本周的天 */
    public void setDateKuaWeek(CalendarDate date) {
        // A positive count means the date lies after currentDate; for ±1 the ordinary neighbour
        // page already holds that week.
        long pageCount = date.getIntervalWeeks(currentDate);

        if (pageCount != 0) {
            if (pageCount == 1) {
                currentDate.setTimeInMillis(date.getTimeInMillis());
                currentDate.addDays(-7);
                showNextPage();
            } else if (pageCount == -1) {
                currentDate.setTimeInMillis(date.getTimeInMillis());
                currentDate.addDays(7);
                showPreviousPage();
            } else if (pageCount > 1) {
                // Example: for a jump three weeks ahead, currentDate is set to the target minus 7
                // and the right page is filled with the target week. On settle, resetStatus adds
                // 7, refills right with target+1 and, because pendingLoad is set, refills left
                // with target-1.
                pendingLoad = true;
                currentDate.setTimeInMillis(date.getTimeInMillis());
                currentDate.addDays(-7);
                fillWeek(getViewByType(2), 1, currentDate);
                showNextPage();
            } else if (pageCount < -1) {
                pendingLoad = true;
                currentDate.setTimeInMillis(date.getTimeInMillis());
                currentDate.addDays(7);
                fillWeek(getViewByType(0), -1, currentDate);
                showPreviousPage();
            }
        }
    }

}
