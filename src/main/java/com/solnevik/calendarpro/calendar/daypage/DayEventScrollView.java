/*
 * Pages through days horizontally with three DayEventItem pages tagged 0, 1 and 2 for the
 * previous, current and next day around currentDate. Each page gets a one-day CalendarDay list,
 * loads its events in the background, then refreshes on the UI thread. When a swipe settles,
 * resetStatus rotates the tags, recycles the page that fell off the far side for the new neighbour
 * day, advances currentDate, and reports it to dateListener unless suppressed. setDate turns any
 * target date into a single animated page move.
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

public class DayEventScrollView extends HScrollCalendarView {

    /**
     * When true, the next resetStatus skips dateListener.
     */
    boolean suppressDateCallback = false;
    CalendarDate currentDate;
    /**
     * Set by a jump of more than one day, so that the next settle also reloads the neighbour that
     * still shows the old day.
     */
    private boolean needsAdjacentReload;

    public DayEventScrollView(Context context, CalendarDate date) {
        super(context);
        // Cloned, so the pager's day arithmetic works on its own copy and leaves the caller's
        // object alone.
        this.currentDate = date.clone();
        addDayItems(context);
        bindDayViews();
    }

    public void refreshEvent() {
        BaseCalendarItem p = getViewByType(0);
        BaseCalendarItem c = getViewByType(1);
        BaseCalendarItem n = getViewByType(2);
        loadEvents(c);
        loadEvents(p);
        loadEvents(n);
    }


    @Override
    protected void onNextPageSettled() {
        super.onNextPageSettled();
        EventTracker.onEvent("day.next", null);
    }

    @Override
    protected void onPreviousPageSettled() {
        super.onPreviousPageSettled();
        EventTracker.onEvent("day.pre", null);
    }

    private void addDayItems(Context context) {
        DayEventItem dayItemPrevious = new DayEventItem(context);
        dayItemPrevious.pageType = 0;
        this.addView(dayItemPrevious);

        DayEventItem dayItemCurrent = new DayEventItem(context);
        dayItemCurrent.pageType = 1;
        this.addView(dayItemCurrent);

        DayEventItem dayItemNext = new DayEventItem(context);
        dayItemNext.pageType = 2;
        this.addView(dayItemNext);
    }


    private void bindDayViews() {
        BaseCalendarItem previous = getViewByType(0);
        BaseCalendarItem current = getViewByType(1);
        BaseCalendarItem next = getViewByType(2);

        loadDayInfo(previous, -1, currentDate);
        loadDayInfo(current, 0, currentDate);
        loadDayInfo(next, 1, currentDate);

    }

    public BaseCalendarItem getCurrentItem() {
        return getViewByType(1);
    }

    public void setDate(CalendarDate date, boolean suppressDateCallback) {
        // Signed day distance. 1 and -1 animate to the neighbour page that is already loaded; 0
        // moves nothing and just clears suppression.
        long scroll = date.getIntervalDays(currentDate);
        this.suppressDateCallback = suppressDateCallback;
        if (scroll == 0) {
            this.suppressDateCallback = false;
        } else if (scroll == 1) {
            showNextPage();
        } else if (scroll == -1) {
            showPreviousPage();
        } else if (scroll > 1) {
            // Example jump from day 10 to day 15: currentDate becomes 14, the next page is loaded
            // with 15, and the pager animates. resetStatus then adds a day to reach 15 and loads
            // 16 into the recycled page. Because of this flag it also reloads 14 into the previous
            // page, which still showed 10.
            needsAdjacentReload = true;
            currentDate.setTimeInMillis(date.getTimeInMillis());
            currentDate.addDays(-1);
            loadDayInfo(getViewByType(2), 1, currentDate);
            showNextPage();
        } else if (scroll < -1) {
            needsAdjacentReload = true;
            currentDate.setTimeInMillis(date.getTimeInMillis());
            currentDate.addDays(1);
            loadDayInfo(getViewByType(0), -1, currentDate);
            showPreviousPage();
        }
    }

    /**
     * Builds a one-entry list for startDay plus dayOffset, flagged with whether that day is today
     * and carrying its lunar info, then starts the page's event load.
     */
    private void loadDayInfo(BaseCalendarItem item, int dayOffset, Calendar startDay) {
        DateBuilder date = DateBuilder.clone(startDay).addDays(dayOffset);
        ArrayList<CalendarDay> day = new ArrayList<>();
        day.add(new CalendarDay(date.toCalendar(), true, date.isToday(), date.getLunarInfo()));

        item.setDayinfos(day);
        loadEvents(item);
    }


    private void loadEvents(final BaseCalendarItem item) {
        // Cancels any load still running for this page, so after a fast swipe an older result
        // cannot overwrite the newer day.
        if (item.firstCard != null)
            item.firstCard.cancel();
        item.firstCard = new CancellationTokenSource();
        CancellationToken token = item.firstCard.getToken();
        // The background query and the UI-thread continuation share one token, so cancelling a
        // superseded request also stops its continuation before it touches the views.
        Task.callInBackground(new Callable<List<EventItem>>() {
            @Override
            public List<EventItem> call() throws Exception {
                List<EventItem> result = null;
                // Only the first day is queried, since loadDayInfo always gives a page exactly one
                // day.
                for (CalendarDay day : item.dayInfos) {
                    result = EventStore.getInstance().loadEventByDay(day.calendar);
                    break;
                }

                return result;
            }
        }, token)
                .continueWith(new Continuation<List<EventItem>, Object>() {
                    @Override
                    public Object then(Task<List<EventItem>> task) throws Exception {
                        for (CalendarDay day : item.dayInfos) {
                            day.events = task.getResult();
                            break;
                        }
                        item.refreshEvents();
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR, token);
    }


    @Override
    public void resetStatus() {
        final BaseCalendarItem p = getViewByType(0);
        BaseCalendarItem c = getViewByType(1);
        BaseCalendarItem n = getViewByType(2);
        // Negative scrollX means the previous page is showing. It becomes current, the old current
        // becomes next, and the old next is recycled as the new previous page for currentDate
        // minus one.
        if (getScrollX() < 0) {
            p.pageType = 1;
            c.pageType = 2;
            n.pageType = 0;
            currentDate.add(Calendar.DATE, -1);
            loadDayInfo(getViewByType(0), -1, currentDate);
            if (needsAdjacentReload) {
                loadDayInfo(getViewByType(2), 1, currentDate);
                needsAdjacentReload = false;
            }
        } else if (getScrollX() > 0) {
            // Positive scrollX is the mirror case: the next page becomes current and the old
            // previous page is recycled for currentDate plus one.
            p.pageType = 2;
            c.pageType = 0;
            n.pageType = 1;
            currentDate.add(Calendar.DATE, 1);
            loadDayInfo(getViewByType(2), 1, currentDate);
            if (needsAdjacentReload) {
                loadDayInfo(getViewByType(0), -1, currentDate);
                needsAdjacentReload = false;
            }
        }
        // Lays the pages out again by their new tags and resets the horizontal scroll before the
        // date is reported.
        layout();
        scrollTo(0, getScrollY());
        if (!suppressDateCallback && dateListener != null) {
            dateListener.date(currentDate);
        }
        // Always cleared here, so suppression lasts for one settle only.
        suppressDateCallback = false;
        super.resetStatus();
    }


}
