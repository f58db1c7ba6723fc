/*
 * Shows three consecutive weeks side by side for horizontal paging and keeps one selected day in
 * the middle week in step with selectedDate. The left, middle and right pages are identified by
 * pageType 0, 1 and 2. fillWeek builds each page's seven days from selectedDate plus a week
 * offset, then loadEvents fetches that page's events in the background. When a swipe settles,
 * resetStatus swaps the pageTypes, moves selectedDate by seven days, refills the page that just
 * moved to the edge, and calls syncSelection to choose the marked day. setDate and setDateKuaWeek
 * jump to a date by filling a neighbouring page and paging to it, using flags that resetStatus
 * reads and then clears.
 */
package com.solnevik.calendarpro.calendar.daypage;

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
import com.solnevik.calendarpro.utils.EventTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

public class DayWeekScrollView extends HScrollCalendarView {


    /**
     * Holds the target day of the last jump across weeks, set in setDateKuaWeek and used by
     * syncSelection to mark that day; it need not be today.
     */
    CalendarDate todayCalendar=CalendarDate.getInstance();
    /**
     * 日期发生变化的监听
     */
    DayWeekItem.DayWeekListener weekListener=new DayWeekItem.DayWeekListener() {
        // A tapped day becomes the new selectedDate, and the listener gets that day's calendar
        // straight away, without paging.
        @Override
        public void click(CalendarDay mOldDay) {
            selectedDate.setTimeInMillis(mOldDay.calendar.getTimeInMillis());
            dateListener.date(mOldDay.calendar);
        }
    };
    /**
     * 当前被选中的日期
     */
    CalendarDate selectedDate;
    /**
     * Set when a jump spans more than one week; tells resetStatus to also refill the far
     * neighbour, whose contents were built around the old selectedDate.
     */
    private boolean needsReload;
    /**
     * When true, syncSelection marks the day in todayCalendar instead of carrying over the
     * previously marked weekday; cleared there.
     */
    private boolean selectionPending=false;
    /**
     * Mirrors the silent flag of a jump so resetStatus skips the date callback once; always reset
     * to false at the end of resetStatus.
     */
    private boolean suppressNotify=false;

    public DayWeekScrollView(Context context,CalendarDate mSelectedDate) {
        super(context);
        // Cloned so later in-place shifts of selectedDate by ±7 days do not change the caller's
        // object.
        selectedDate = mSelectedDate.clone();
        addWeekViews(context);
        updateViewDates();
    }

    //==============================================================================================
    //                                      Init Methods
    //==============================================================================================

    /**
     * 初始化view（0左 1中 2右）
     *
     * @param context
     */
    private void addWeekViews(Context context) {
        // Adds the pages in left, middle, right order; getViewByType later finds them by pageType,
        // not by child position, so the order only matters before the first swipe.
        DayWeekItem leftWeek = new DayWeekItem(context);
        leftWeek.setDayWeekListener(weekListener);
        leftWeek.pageType = 0;
        this.addView(leftWeek);

        DayWeekItem centerWeek = new DayWeekItem(context);
        centerWeek.setDayWeekListener(weekListener);
        centerWeek.pageType = 1;
        this.addView(centerWeek);

        DayWeekItem rightWeek = new DayWeekItem(context);
        rightWeek.setDayWeekListener(weekListener);
        rightWeek.pageType = 2;
        this.addView(rightWeek);

    }

    /**
     * Both settle hooks call super first, so its page handling runs before the tracking event is
     * sent.
     */
    @Override
    protected void onNextPageSettled() {
        super.onNextPageSettled();
        EventTracker.onEvent("day.week.next", null);
    }

    @Override
    protected void onPreviousPageSettled() {
        super.onPreviousPageSettled();
        EventTracker.onEvent("day.week.pre", null);
    }

    //==============================================================================================
    //                                     Data Methods
    //==============================================================================================

    /**
     * 对左中右给天赋值
     */
    private void updateViewDates() {
        // Fills all three pages around selectedDate with force set, so the page containing
        // selectedDate shows it marked.
        BaseCalendarItem leftWeekView = getViewByType(0);
        BaseCalendarItem centerWeekView = getViewByType(1);
        BaseCalendarItem rightWeekView = getViewByType(2);

        fillWeek(leftWeekView, -1, selectedDate, true);
        fillWeek(centerWeekView, 0, selectedDate, true);
        fillWeek(rightWeekView, 1, selectedDate, true);
    }

    /**
     * 重新给左中右三周赋值
     */
    public void refreshWeek() {
        // Same fill as the one done in the constructor; it rebuilds days and reloads events for
        // all three pages.
        BaseCalendarItem leftWeekView = getViewByType(0);
        BaseCalendarItem centerWeekView = getViewByType(1);
        BaseCalendarItem rightWeekView = getViewByType(2);

        fillWeek(leftWeekView, -1, selectedDate, true);
        fillWeek(centerWeekView, 0, selectedDate, true);
        fillWeek(rightWeekView, 1, selectedDate, true);
    }


    /**
     * Moves the view to the week containing date, which is outside the middle week. A positive
     * interval is treated as later and pages right.
     */
    public void setDateKuaWeek(CalendarDate date, boolean silent) {
        // An interval of zero means date is already in the selected week, so nothing pages and the
        // flags stay untouched.
        long weekDelta = date.getIntervalWeeks(selectedDate);
        if (weekDelta == 0) {
            return;
        }

        // Must be set before paging starts, because the settle step reads it to choose which day
        // to mark.
        selectionPending = true;
        todayCalendar.setTimeInMillis(date.getTimeInMillis());
        //设置标识
        suppressNotify = silent;
        //相差一周不需要刷新
        if (weekDelta == 1) {
            selectedDate.setTimeInMillis(date.getTimeInMillis());
            selectedDate.addDays(-7);
            showNextPage();
        }else if(weekDelta == -1){
            selectedDate.setTimeInMillis(date.getTimeInMillis());
            selectedDate.addDays(7);
            showPreviousPage();
        } else if (weekDelta > 1) {
            //否则就刷新右边，滑动到右边
            needsReload = true;
            // Example: a target three weeks ahead sets selectedDate to target minus 7, so the
            // right page (offset +1) shows the target week. After the swipe, resetStatus adds 7
            // back, leaving selectedDate on the target.
            selectedDate.setTimeInMillis(date.getTimeInMillis());
            selectedDate.addDays(-7);
            BaseCalendarItem rightWeekView = getViewByType(2);
            fillWeek(rightWeekView, 1, selectedDate, false);
            showNextPage();
        } else if (weekDelta < -1) {
            //刷新左边 并滑动到左边
            needsReload = true;
            // Mirror of the forward case: target plus 7 with offset −1 puts the target week on the
            // left page before paging back.
            selectedDate.setTimeInMillis(date.getTimeInMillis());
            selectedDate.addDays(7);
            BaseCalendarItem leftWeekView = getViewByType(0);
            fillWeek(leftWeekView,-1, selectedDate, false);
            showPreviousPage();
        }
    }

    /**
     * 设置当前选中的日期
     *
     * @param date
     * @param silent
     */
    public void setDate(CalendarDate date, boolean silent) {
        // Only the middle week is searched; a date shown on a side page still goes through the
        // paging path.
        BaseCalendarItem centerWeekView = getViewByType(1);
        int indexOfDate = indexOfDay(centerWeekView, date);

        // In-week selection updates the marks directly and never pages, so resetStatus and its
        // flags are not involved.
        if (indexOfDate >= 0) {
            selectedDate.setTimeInMillis(date.getTimeInMillis());
            for (int i = 0; i < centerWeekView.dayInfos.size(); i++) {
                //对item内的cardView对应的天赋值
                centerWeekView.dayInfos.get(i).marked = (i == indexOfDate);
            }
            centerWeekView.invalidate();
            if (silent == false && dateListener != null) {
                dateListener.date(date);
            }
        } else {
            setDateKuaWeek(date, silent);
        }
    }


    /**
     * 对weekitem进行赋值
     * @param weekItem
     * @param weekOffset
     * @param calendarToUse
     * @param force
     */
    private void fillWeek(BaseCalendarItem weekItem, int weekOffset, Calendar calendarToUse, boolean force) {
        //所需的日期
        DateBuilder mDt = DateBuilder.clone(calendarToUse).fixFirstWeekDate();
        // Day offset from the week anchor: −1 gives the week before and +1 the week after the one
        // containing calendarToUse.
        mDt.addDays(7 * weekOffset);

        //记录基准月
        int benchmark = mDt.getMonth();
        // Month of the week's first day; only days in that same month get currentMonth. Example: a
        // week from Jan 29 gives true for the 29th to 31st and false for Feb 1 to 4.
        ArrayList<CalendarDay> infoDatas = new ArrayList<CalendarDay>();

        //当前day在本周内的开始时间和结束时间（-1标识没找到）
        int mDayStart=-1;
        int mDayEnd=-1;
        for (int i = 0; i < 7; i++) {
            // The seven days are consecutive because mDt is moved forward one day at the end of
            // each pass.
            boolean isCurrentMonth = (benchmark == mDt.getMonth());
            if (isCurrentMonth && mDayStart==-1) {
                mDayStart=i;
            } else if(!isCurrentMonth && mDayStart!=-1 && mDayEnd==-1){
                mDayEnd=i-1;
            }
            CalendarDay mCalendarDay = new CalendarDay(mDt.toCalendar(),
                    isCurrentMonth,
                    mDt.isToday(),
                    mDt.getLunarInfo());
            // Without force, no day is marked and fresh CalendarDay objects replace the old ones,
            // so earlier marks on this page are dropped.
            if(force){
                if(mCalendarDay.calendar.sameDay(selectedDate)){
                    mCalendarDay.marked=true;
                }
            }
            infoDatas.add(mCalendarDay);
            mDt.addDays(1);
        }

        weekItem.setDayinfos(infoDatas);
        // Events are loaded after the new day list is set, because loadEvents reads the first and
        // last day of item.dayInfos.
        loadEvents(weekItem);
    }


    /**
     * Reloads events only; the day lists and marks stay as they are.
     */
    public void refreshEvent(){
        BaseCalendarItem leftWeekView = getViewByType(0);
        BaseCalendarItem centerWeekView = getViewByType(1);
        BaseCalendarItem rightWeekView = getViewByType(2);
        loadEvents(centerWeekView);
        loadEvents(leftWeekView);
        loadEvents(rightWeekView);
    }

    /**
     * 取出该日期的事件
     * @param item
     *
     */
    private void loadEvents(final BaseCalendarItem item) {
        // Cancels any load still running for this page, so a load for an earlier week cannot write
        // onto the refilled days.
        if (item.firstCard != null) item.firstCard.cancel();
        item.firstCard = new CancellationTokenSource();
        CancellationToken token = item.firstCard.getToken();
        // The store is queried once for the whole span from the first to the last day, and it
        // returns one list per day.
        Task.callInBackground(new Callable<List<List<EventItem>>>() {
            @Override
            public List<List<EventItem>> call() throws Exception {
                // Reads dayInfos on the background thread when the task runs; it may be replaced
                // if the page is refilled before then.
                List<CalendarDay> dayInfos=item.dayInfos;
                return EventStore.getInstance()
                        .loadEventByCalendar(dayInfos.get(0).calendar, dayInfos.get(dayInfos.size()-1).calendar);
            }
        }, token).continueWith(new Continuation<List<List<EventItem>>, Object>() {
            @Override
            public Object then(Task<List<List<EventItem>>> task) throws Exception {
                List<List<EventItem>> eventList = task.getResult();
                List<CalendarDay> dayInfos=item.dayInfos;
                // Lists are matched to days by position; the bound on both sizes stops it from
                // going past a shorter result.
                for(int i=0;i<dayInfos.size()&& i<eventList.size();i++){
                    dayInfos.get(i).events=(eventList.get(i));
                }
                item.refreshEvents();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, token);
    }


    /**
     * 获取可所在天的位置
     * @param listCalendarDate
     * @param date
     * @return
     */
    private int indexOfDay(BaseCalendarItem listCalendarDate,CalendarDate date){
        // A linear scan that matches by same day; it returns −1 when the week does not contain
        // date.
        int indexOfDate = -1;
        for (CalendarDay day : listCalendarDate.dayInfos) {
            //查找到找的天的位置
            if (date.sameDay(day.calendar)) {
                indexOfDate = listCalendarDate.dayInfos.indexOf(day);
                break;
            }
        }
        return indexOfDate;
    }

    /**
     * 对数据完全处理完成，刷新视图
     */
    @Override
    public void resetStatus() {
        // Runs after a page has settled. A negative scrollX means the previous page was reached, a
        // positive one the next page, and zero means no change of week.
        super.resetStatus();
        //===========================数据调整==============================================
        //取出view
        BaseCalendarItem leftWeekView = getViewByType(0);
        BaseCalendarItem centerWeekView = getViewByType(1);
        BaseCalendarItem rightWeekView = getViewByType(2);
        //向左滑动了一周：左边变为中间，中间变为右边，原右边移到左边并重新赋值
        if (getScrollX() < 0) {
            // The views rotate by relabelling pageType, not by moving children; the old right page
            // becomes the new left page and gets refilled.
            leftWeekView.pageType=1;
            centerWeekView.pageType=2;
            rightWeekView.pageType=0;
            //当前日期减去7天 作为中间日期
            selectedDate.add(Calendar.DATE, -7);
            BaseCalendarItem leftView= getViewByType(0);
            fillWeek(leftView,-1, selectedDate, false);

            // After a multi-week jump the old middle page, now the right page, holds an unrelated
            // week, so it is rebuilt around the new selectedDate.
            if(needsReload){
                BaseCalendarItem rightView= getViewByType(2);
                fillWeek(rightView,1, selectedDate, false);
                needsReload=false;
            }
        } else if (getScrollX() > 0) {
            leftWeekView.pageType=2;
            centerWeekView.pageType=0;
            rightWeekView.pageType=1;
            // Going forward, the old left page becomes the right one, and it is refilled with the
            // week after the new middle week.
            selectedDate.add(Calendar.DATE, +7);
            BaseCalendarItem rightView= getViewByType(2);
            fillWeek(rightView,1, selectedDate, false);
            if(needsReload){
                BaseCalendarItem leftView= getViewByType(0);
                fillWeek(leftView,-1,selectedDate, false);
                needsReload=false;
            }
        }

        // Lays the pages out in their new roles, then resets the scroll to zero so the middle page
        // is centred again.
        layout();
        scrollTo(0, getScrollY());

        int selectedIndex = syncSelection();

        // The callback date is the middle week's anchor plus the marked index, so it gets the
        // chosen weekday and not selectedDate's own weekday.
        DateBuilder mFalshDate=DateBuilder.clone(selectedDate).fixFirstWeekDate().addDays(selectedIndex);
        CalendarDate calTemp=CalendarDate.getInstance();
        calTemp.setTimeInMillis(mFalshDate.getTimeInMillils());
        //日期发生了变化
        if (!suppressNotify&& dateListener != null) {
            dateListener.date(calTemp);
        }
        // Clearing here limits the silent flag to the one settle that followed the jump.
        suppressNotify=false;
    }


    /**
     * 控件显示变到正常范围时对cardview重新赋值并刷新
     * @return
     */
    private int syncSelection(){

        // Returns the index of the marked day in the middle week. After a normal swipe the old
        // middle page, with its mark, now sits on one side, so the same weekday is marked in the
        // new middle week.
        int selectedIndex=0;
        //===========================ui调整==============================================
        BaseCalendarItem leftWeekView = getViewByType(0);
        BaseCalendarItem centerWeekView = getViewByType(1);
        BaseCalendarItem rightWeekView = getViewByType(2);
        if(!selectionPending){
            //首先看左边的数据中有没有选中过 有则赋值回来
            for (CalendarDay dayView : leftWeekView.dayInfos) {
                // Found on the left after a forward swipe; the mark moves to the same column and
                // is cleared from the side page.
                if (dayView.marked) {
                    selectedIndex=leftWeekView.dayInfos.indexOf(dayView);
                    dayView.marked = false;
                    centerWeekView.dayInfos.get(selectedIndex).marked = true;
                    leftWeekView.invalidate();
                    centerWeekView.invalidate();
                    return selectedIndex;
                }
            }
            //如果左边没找到找右边
            for (CalendarDay dayView : rightWeekView.dayInfos) {
                // Found on the right after a backward swipe, since the refilled left page carries
                // no marks.
                if (dayView.marked) {
                    selectedIndex = rightWeekView.dayInfos.indexOf(dayView);
                    dayView.marked = false;
                    centerWeekView.dayInfos.get(selectedIndex).marked = true;
                    rightWeekView.invalidate();
                    centerWeekView.invalidate();
                    return selectedIndex;
                }
            }
        }else {
            //跳转到指定日期
            selectionPending = false;
            //清除左右两边的选中状态
            for (CalendarDay dayView : leftWeekView.dayInfos) {
                // After a jump, any marks left on side pages are cleared, so only the target day
                // stays marked.
                dayView.marked = false;
            }
            for (CalendarDay dayView : rightWeekView.dayInfos) {
                dayView.marked = false;
            }
            leftWeekView.invalidate();
            rightWeekView.invalidate();


            //选中指定的日期
            selectedIndex=indexOfDay(centerWeekView,todayCalendar);
            // Falls back to the first column if the target is not in the middle week.
            selectedIndex=selectedIndex!=-1?selectedIndex:0;
            centerWeekView.dayInfos.get(selectedIndex).marked = true;
            centerWeekView.invalidate();
            return selectedIndex;
        }
        //如果都没找到 默认选中中间的第一天
        centerWeekView.dayInfos.get(0).marked = true;
        // Reached when neither side page had a mark, for example when both were refilled without
        // force; the first column is marked.
        centerWeekView.invalidate();
        return 0;
    }
}
