/*
 * Runs a horizontal pager of three MonthItem pages holding the previous, current and next month
 * around currentDate, the way WeekScrollView does for weeks. Pages are found by pageType 0, 1 and
 * 2. After a swipe, resetStatus rotates those types, takes the new center page's marked day as
 * currentDate and refills only the page that landed in the spare slot. Each fill builds the
 * CalendarDay entries of whole weeks around the month, then loads the month's events in the
 * background with EventStore.loadEventByMonth. A tapped day is marked and its list opens under its
 * row; tapping the marked day again closes it.
 */
package com.solnevik.calendarpro.calendar.monthpage;

import android.content.Context;

import com.solnevik.calendarpro.calendar.BaseCalendarItem;
import com.solnevik.calendarpro.calendar.HScrollCalendarView;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.utils.EventTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

public class MonthScrollView extends HScrollCalendarView {

    /**
     * 选中的日期,它所在的月份显示在中间页
     */
    CalendarDate currentDate;
    //是否是跨月跳转加载了数据
    private boolean pendingLoad;

    public MonthScrollView(Context context, CalendarDate selected) {
        super(context);
        // Held as a clone so later changes to the caller's date do not move this view.
        currentDate = selected.clone();
        initItems(context);
        bindInitialDates();
        EventTracker.onEvent("month.IM", null);
    }

    @Override
    protected void onPreviousPageSettled() {
        super.onPreviousPageSettled();
        EventTracker.onEvent("month.pre", null);
    }

    @Override
    protected void onNextPageSettled() {
        super.onNextPageSettled();
        EventTracker.onEvent("month.next", null);
    }

    private void initItems(Context context) {
        for (int i = 0; i < 3; i++) {
            MonthItem item = new MonthItem(context, dayClickListener);
            // Pages start as previous (0), center (1) and next (2); resetStatus later swaps these
            // types instead of moving views.
            item.pageType = i;
            addView(item);
        }
    }

    private void bindInitialDates() {
        // Only the center page marks currentDate; the side pages get null and mark today or their
        // 1st.
        fillMonth(getViewByType(0), monthOf(currentDate, -1), null);
        fillMonth(getViewByType(1), currentDate, currentDate);
        fillMonth(getViewByType(2), monthOf(currentDate, 1), null);
    }

    CalendarDayView.OperateListener dayClickListener = new CalendarDayView.OperateListener() {
        @Override
        public void click(CalendarDay item) {
            MonthItem center = (MonthItem) getViewByType(1);
            // Taps during a page animation, or on a day not in the center page's list, are
            // ignored.
            if (animating || !center.dayInfos.contains(item)) {
                return;
            }
            // Tapping the marked day again only closes the list; currentDate keeps that day.
            if (item.marked) {
                // 再次点击收起日程列表
                center.markDay(null);
            } else {
                center.markDay(item);
                currentDate = item.calendar.clone();
            }
            if (dateListener != null) {
                dateListener.date(currentDate);
            }
        }
    };

    public Calendar getSelectCalendar() {
        return currentDate.clone();
    }

    public void refreshEvent() {
        // The center page loads first, then the side pages; each call cancels that page's earlier
        // load.
        loadEvents(getViewByType(1));
        loadEvents(getViewByType(0));
        loadEvents(getViewByType(2));
    }

    /**
     * 节日数据更新后重建三页的日期
     */
    public void refreshFestival() {
        refillAll();
    }

    /**
     * 周首日变化后重排三页
     */
    public void refreshWeek() {
        for (int i = 0; i < 3; i++) {
            ((MonthItem) getViewByType(i)).refreshWeek();
        }
        refillAll();
    }

    private void refillAll() {
        MonthItem center = (MonthItem) getViewByType(1);
        // Checked before refilling, because filling the center with currentDate as mark opens the
        // list again.
        boolean opened = center.getMarkedDay() != null;
        fillMonth(getViewByType(0), monthOf(currentDate, -1), null);
        fillMonth(center, currentDate, currentDate);
        if (!opened) {
            // 日程列表是收起的,保持收起
            center.markDay(null);
        }
        fillMonth(getViewByType(2), monthOf(currentDate, 1), null);
    }

    public BaseCalendarItem getCurrentItem() {
        return getViewByType(1);
    }

    /**
     * 某日期所在月份前后 slot 个月的1日
     */
    private static CalendarDate monthOf(CalendarDate date, int slot) {
        CalendarDate month = date.clone();
        month.setDay(1);
        // The day is set to 1 before the month shift, so the result is the first of the target
        // month whatever day date had.
        month.addMonths(slot);
        return month;
    }

    /**
     * 填充一个月:从1日所在周的首日开始,排满整周
     *
     * @param mark 要标记的日期, null 时标记今天(本月)或1日
     */
    private void fillMonth(BaseCalendarItem item, CalendarDate monthDate, CalendarDate mark) {
        CalendarDate month = monthOf(monthDate, 0);
        if (mark == null) {
            CalendarDate today = CalendarDate.getInstance();
            // An adjacent month shows today marked if it is that month, otherwise its 1st.
            mark = today.sameMonth(month) ? today : month;
        }
        CalendarDate day = month.clone();
        // Moves back to the first day of the week holding the 1st, following the week-start
        // setting.
        day.fixFirstWeekDate();
        // month.getIntervalDays(day) counts the leading days from the week start to the 1st. With
        // the 1st on a Wednesday and weeks starting Monday: 2 + 31 = 33, rounded up to 35, five
        // rows. At most 6 + 31 = 37 rounds to 42, the six rows MonthItem has.
        int count = (int) month.getIntervalDays(day) + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        count = (count + 6) / 7 * 7;

        List<CalendarDay> dayInfos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CalendarDay info = new CalendarDay(day, day.sameMonth(month), day.isToday(), day.getLunarInfo());
            // Only days of this month can be marked, and in every call mark falls in that month.
            info.marked = info.selected && day.sameDay(mark);
            if (!info.selected) {
                // 不属于本月的格子是空的,也不画休/班角标
                info.lunarIndex = 0;
            }
            dayInfos.add(info);
            day.addDays(1);
        }
        item.setDayinfos(dayInfos);
        loadEvents(item);
    }

    private void loadEvents(final BaseCalendarItem item) {
        // 取消此页之前的加载,避免旧结果覆盖新数据
        if (item.firstCard != null) {
            // A new fill or refresh cancels the page's previous load so an older result cannot
            // overwrite newer days.
            item.firstCard.cancel();
        }
        item.firstCard = new CancellationTokenSource();
        final CancellationToken token = item.firstCard.getToken();
        final CalendarDay first = ((MonthItem) item).getFirstDay();
        // With no day of the month there is nothing to load; the new token is still kept for the
        // next call.
        if (first == null) {
            return;
        }
        Task.callInBackground(new Callable<List<List<EventItem>>>() {
            @Override
            public List<List<EventItem>> call() throws Exception {
                // Runs off the UI thread and hands EventStore the month's 1st.
                return EventStore.getInstance().loadEventByMonth(first.calendar);
            }
        }, token).continueWith(new Continuation<List<List<EventItem>>, Object>() {
            @Override
            public Object then(Task<List<List<EventItem>>> task) throws Exception {
                // A null result leaves the page's events as they were.
                List<List<EventItem>> events = task.getResult();
                if (events == null) {
                    return null;
                }
                // 列表从当月1日开始,每天一个
                for (CalendarDay info : item.dayInfos) {
                    // Day d of the month reads list entry d - 1; days past the list's end keep
                    // their events.
                    if (info.selected && info.calendar.getDay() - 1 < events.size()) {
                        info.events = events.get(info.calendar.getDay() - 1);
                    }
                }
                item.refreshEvents();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, token);
    }

    @Override
    public void resetStatus() {
        BaseCalendarItem leftM = getViewByType(0);
        BaseCalendarItem centerM = getViewByType(1);
        BaseCalendarItem rightM = getViewByType(2);

        // A negative scroll means the previous page was shown: the old left page becomes the
        // center, the old center the right, and the old right is reused as the new left and
        // refilled.
        if (getScrollX() < 0) {
            leftM.pageType = 1;
            centerM.pageType = 2;
            rightM.pageType = 0;
            // The new center's marked day becomes currentDate, so the spare page is filled next to
            // it.
            updateCurrentDate();
            fillMonth(getViewByType(0), monthOf(currentDate, -1), null);
            // After a setDate jump of more than one month, the old center is not adjacent. Jumping
            // March to June: June comes in from the right, March moves to slot 0 and is refilled
            // with May, while July fills slot 2.
            if (pendingLoad) {
                fillMonth(getViewByType(2), monthOf(currentDate, 1), null);
                pendingLoad = false;
            }
        } else if (getScrollX() > 0) {
            leftM.pageType = 2;
            centerM.pageType = 0;
            rightM.pageType = 1;
            updateCurrentDate();
            fillMonth(getViewByType(2), monthOf(currentDate, 1), null);
            if (pendingLoad) {
                fillMonth(getViewByType(0), monthOf(currentDate, -1), null);
                pendingLoad = false;
            }
        }
        // Lays out the pages in their new slots and clears the horizontal offset so the center
        // shows without a shift.
        layout();
        scrollTo(0, getScrollY());

        // The listener hears currentDate after every reset, even when the scroll offset was zero.
        if (dateListener != null) {
            dateListener.date(currentDate);
        }
        super.resetStatus();
    }

    /**
     * 新的中间页的标记日成为选中日期
     */
    private void updateCurrentDate() {
        MonthItem center = (MonthItem) getViewByType(1);
        CalendarDay marked = center.getMarkedDay();
        if (marked == null) {
            // With no marked day the month's 1st is used; if neither exists currentDate stays.
            marked = center.getFirstDay();
        }
        if (marked != null) {
            currentDate = marked.calendar.clone();
        }
    }

    /**
     * 同月内只移动标记,否则翻到目标月份并标记该日
     */
    public void setDate(CalendarDate date) {
        // Positive when date lies in a later month than currentDate, negative when earlier, 0 in
        // the same month.
        int pageCount = date.getIntervalMonths(currentDate);
        if (pageCount == 0) {
            MonthItem center = (MonthItem) getViewByType(1);
            for (CalendarDay info : center.dayInfos) {
                // Moves the mark within the page without notifying dateListener; currentDate
                // changes only if the day is found.
                if (info.selected && info.calendar.sameDay(date)) {
                    center.markDay(info);
                    currentDate = date.clone();
                    break;
                }
            }
        } else if (pageCount > 0) {
            // Set only for jumps past the neighbouring month, so resetStatus also refills the page
            // the old center moves into.
            pendingLoad = pageCount > 1;
            fillMonth(getViewByType(2), date, date);
            showNextPage();
        } else {
            pendingLoad = pageCount < -1;
            fillMonth(getViewByType(0), date, date);
            showPreviousPage();
        }
    }

}
