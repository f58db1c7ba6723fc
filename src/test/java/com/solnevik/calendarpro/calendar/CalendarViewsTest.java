/*
 * Robolectric tests that start the app from its launcher through AppStart.launch and drive the
 * month, week and day calendars as a user would. They send touches through the window's decor
 * view, click views and call setDate directly. They then check the header text, each page's
 * dayInfos, the views opened and the intents started. Events are written straight to EventStore
 * and the tests poll with await until the background work shows them. switchTo moves between the
 * views with the R.id.ri_cheng tab, and idle advances the paused main looper in 500 ms steps.
 */
package com.solnevik.calendarpro.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.daypage.DayScrollView;
import com.solnevik.calendarpro.calendar.daypage.DayTimeEventView;
import com.solnevik.calendarpro.calendar.daypage.DayWeekItem;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.calendar.monthpage.CalendarLineView;
import com.solnevik.calendarpro.calendar.monthpage.EventPagerItemView;
import com.solnevik.calendarpro.calendar.monthpage.MonthScrollView;
import com.solnevik.calendarpro.calendar.weekendpage.CalendarDimens;
import com.solnevik.calendarpro.calendar.weekendpage.DragEventView;
import com.solnevik.calendarpro.calendar.weekendpage.EventView;
import com.solnevik.calendarpro.calendar.weekendpage.WeekScrollView;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.setting.ui.WeekSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.Callable;

/** Month, week and day calendars and week start, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewsTest {

    /**
     * HOUR is one hour row's height and TOP the margin above hour 0. So TOP + HOUR * 13.5 lands in
     * the middle of the 13:00 row, which is why the add tests expect 13:00.
     */
    static final int HOUR = CalendarDimens.hourHeight, TOP = CalendarDimens.scrollMargin;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Up to 150 rounds of 500 ms looper time plus 20 ms real sleep, so background threads can
     * finish. A condition still false then fails the assertion rather than hanging.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** A finger put on the window at (x, y) of view, held holdMs, moved to (x2, y2) and lifted. */
    static void touch(Activity a, View view, float x, float y, long holdMs, float x2, float y2) {
        // x and y are relative to the view; getLocationInWindow turns them into window coordinates
        // for the decor view.
        draw(a);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = a.getWindow().getDecorView();
        // Event times come from uptimeMillis, which the looper's clock moves. A hold of holdMs
        // advances it so long-press callbacks fire before the first move.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        if (holdMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        t = SystemClock.uptimeMillis();
        // Five evenly spaced moves 10 ms apart. For x = 80 and x2 = 20 they go 68, 56, 44, 32, 20,
        // and the up follows at t + 60.
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    at[0] + x + (x2 - x) * i / 5, at[1] + y + (y2 - y) * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
        // Lets the scrolls and animations the gesture started settle before the caller checks.
        idle();
    }

    /** What the screen shows is drawn before a finger reaches it. */
    static void draw(Activity a) {
        View root = a.getWindow().getDecorView();
        // The bitmap takes the root's current size, so the window must already be laid out with a
        // non-zero width and height.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /**
     * No hold and five moves on the same point, so the views see a plain tap.
     */
    static void tap(Activity a, View view, float x, float y) {
        touch(a, view, x, y, 0, x, y);
    }

    /**
     * The children of calendar_layout are the calendar views; the first visible one is taken, or
     * null when none is.
     */
    static View shown(Activity a) {
        ViewGroup layout = (ViewGroup) a.findViewById(R.id.calendar_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) return layout.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first search for the first match that isShown. A hidden match is skipped, but its
     * children are still searched.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Matches the whole text exactly and does not check visibility.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * The header reads year.month in the month view and year.month.day in the day view, as the
     * assertions format it.
     */
    static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.date)).getText().toString();
    }

    static Calendar todayAt(int days, int hour) {
        return at(Calendar.getInstance(), days, hour);
    }

    /**
     * Works on a clone, so the caller's calendar is unchanged. For example, the 14th at 09:37 with
     * days 1 and hour 13 gives the 15th at 13:00:00.000, and add rolls over month ends.
     */
    static Calendar at(Calendar day, int days, int hour) {
        Calendar c = (Calendar) day.clone();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** An event stored as the event screen stores it; its days are cached in the background. */
    static EventInfo addEvent(String title, Calendar start) {
        // Times are in seconds and the event lasts one hour. A random id keeps events from
        // separate calls and tests apart.
        EventInfo info = new EventInfo();
        info.eventId = UUID.randomUUID().toString();
        info.content = title;
        info.startTime = start.getTimeInMillis() / 1000;
        info.endTime = info.startTime + 3600;
        EventStore.getInstance().addEvent(info);
        return info;
    }

    /**
     * Null when the date is not among the page's days.
     */
    static CalendarDay day(BaseCalendarItem page, Calendar date) {
        for (CalendarDay d : page.dayInfos) if (d.calendar.sameDay(CalendarDate.from(date))) return d;
        return null;
    }

    /**
     * Clears earlier started intents so getNextStartedActivity sees only the test's own. The tab
     * is pressed at most three times, and the assertion fails if the view never comes up.
     */
    static void switchTo(Activity home, Class<?> view) {
        shadowOf(home).clearNextStartedActivities();
        for (int i = 0; i < 3 && !view.isInstance(shown(home)); i++) {
            home.findViewById(R.id.ri_cheng).performClick();
            idle();
        }
        assertTrue(view.isInstance(shown(home)));
    }

    @Test
    public void monthShowsAnEventOnItsDayAndInTheDaysListTapClosesItSwipeTurnsTheMonth() throws Exception {
        final Activity home = AppStart.launch();
        idle();
        final MonthScrollView month = (MonthScrollView) shown(home);
        final Calendar today = todayAt(0, 10);
        addEvent("周会", today);
        // The event is cached in the background, so the test waits until today's CalendarDay on
        // the current page lists it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (com.solnevik.calendarpro.event.mode.EventItem item : day(month.getCurrentItem(), today).events) {
                    if (item.event.content.equals("周会")) return true;
                }
                return false;
            }
        });
        EventPagerItemView list = find(month.getCurrentItem(), EventPagerItemView.class);
        assertTrue(hasText(list, "周会"));

        // a tap on the marked day closes its list
        for (int i = 0; i < ((ViewGroup) month.getCurrentItem()).getChildCount(); i++) {
            View child = ((ViewGroup) month.getCurrentItem()).getChildAt(i);
            if (child instanceof CalendarLineView && ((CalendarLineView) child).days.contains(day(month.getCurrentItem(), today))) {
                int col = ((CalendarLineView) child).days.indexOf(day(month.getCurrentItem(), today));
                tap(home, child, child.getWidth() * (col + 0.5f) / 7, child.getHeight() / 2f);
            }
        }
        assertNull(find(month.getCurrentItem(), EventPagerItemView.class));

        // A right-to-left swipe from 80% to 20% of the width turns to the next month. The expected
        // header is built from the 1st of the next month, since it shows only year and month.
        touch(home, month, month.getWidth() * 0.8f, month.getHeight() / 2f, 0, month.getWidth() * 0.2f, month.getHeight() / 2f);
        Calendar next = todayAt(0, 0);
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(String.format("%tY.%<tm", next), header(home));
        // a mostly upright fling with a little sideways speed keeps the month
        touch(home, month, month.getWidth() * 0.5f, month.getHeight() * 0.2f, 0, month.getWidth() * 0.55f, month.getHeight() * 0.8f);
        assertEquals(String.format("%tY.%<tm", next), header(home));

        // the schedule tab goes on to the week and day views and back to the month
        switchTo(home, DayScrollView.class);
        switchTo(home, MonthScrollView.class);
        assertEquals(String.format("%tY.%<tm", next), header(home));
        // the header date leads back to today
        home.findViewById(R.id.date_group).performClick();
        idle();
        assertEquals(String.format("%tY.%<tm", today), header(home));
        // After returning to today, today's cell is marked.
        assertTrue(day(month.getCurrentItem(), today).marked);
    }

    @Test
    public void weekTapOnAnEmptyCellOpensABoxThatAddsAnEventThereAndATouchOutsideClosesIt() throws Exception {
        Activity home = AppStart.launch();
        idle();
        switchTo(home, WeekScrollView.class);
        BaseCalendarItem page = ((WeekScrollView) shown(home)).getCurrentItem();
        View grid = page.findViewById(R.id.time_event);
        // 5 px from the right edge is the last column, dayInfos index 6, in the 13:00 row. The box
        // it opens starts AddActivity with that day's 13:00 in milliseconds.
        tap(home, grid, grid.getWidth() - 5, TOP + HOUR * 13.5f);
        DragEventView box = find(page, DragEventView.class);
        tap(home, box, box.getWidth() / 2f, box.getHeight() / 2f);
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals("com.solnevik.calendarpro.ui.AddActivity", add.getComponent().getClassName());
        assertEquals(at(page.dayInfos.get(6).calendar, 0, 13).getTimeInMillis(), add.getLongExtra("time", 0));
        idle();

        // The box opens again, and a tap on the header, outside the grid, closes it.
        tap(home, grid, grid.getWidth() - 5, TOP + HOUR * 13.5f);
        assertTrue(find(page, DragEventView.class) != null);
        tap(home, home.findViewById(R.id.date), 1, 1);
        assertNull(find(page, DragEventView.class));
        // a tap on the hours column opens none
        tap(home, grid, 5, TOP + HOUR * 13.5f);
        assertNull(find(page, DragEventView.class));
        // The AddActivity intent was already taken above, so null means none of the later taps
        // started anything.
        assertNull(shadowOf(home).getNextStartedActivity());

        // a swipe shows the next week
        WeekScrollView week = (WeekScrollView) shown(home);
        // The next page's first day should be this page's first day plus 7.
        Calendar first = at(page.dayInfos.get(0).calendar, 7, 0);
        touch(home, week, week.getWidth() * 0.8f, week.getHeight() / 2f, 0, week.getWidth() * 0.2f, week.getHeight() / 2f);
        assertTrue(week.getCurrentItem().dayInfos.get(0).calendar.sameDay(CalendarDate.from(first)));
    }

    /**
     * Depth-first search by event id, visible or not.
     */
    static EventView eventView(View v, String eventId) {
        if (v instanceof EventView && ((EventView) v).eventItem.event.eventId.equals(eventId)) return (EventView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EventView f = eventView(((ViewGroup) v).getChildAt(i), eventId);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Start in seconds of the event as stored on that day, or -1 when it is not on that day.
     */
    static long startOn(Calendar day, String eventId) {
        for (com.solnevik.calendarpro.event.mode.EventItem item : EventStore.getInstance().loadEventByDay(day)) {
            if (item.event.eventId.equals(eventId)) return item.event.startTime;
        }
        return -1;
    }

    @Test
    public void weekLongPressAndDragToTheNextDayRetimesTheEvent() throws Exception {
        Activity home = AppStart.launch();
        idle();
        switchTo(home, WeekScrollView.class);
        final BaseCalendarItem page = ((WeekScrollView) shown(home)).getCurrentItem();
        // The event is dragged to tomorrow, or to yesterday on a Saturday, so the target stays in
        // the week shown with the default Sunday start.
        final int to = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ? -1 : 1;
        final EventInfo info = addEvent("复盘", todayAt(0, 12));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return eventView(page, info.eventId) != null;
            }
        });
        EventView event = eventView(page, info.eventId);
        // One day column is the page width without the hours column, split in 7. The drag covers
        // exactly one column.
        float colWidth = (page.getWidth() - CalendarDimens.timeColumnWidth) / 7f;
        // The 800 ms hold lets the long press start the drag before the finger moves.
        touch(home, event, event.getWidth() / 2f, event.getHeight() / 2f, 800, event.getWidth() / 2f + to * colWidth, event.getHeight() / 2f);
        tap(home, home.findViewById(R.id.date), 1, 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The event keeps its 12:00 start on the target day.
                return startOn(todayAt(to, 0), info.eventId) == todayAt(to, 12).getTimeInMillis() / 1000;
            }
        });
        // -1 means it is gone from today.
        assertEquals(-1, startOn(todayAt(0, 0), info.eventId));
    }

    @Test
    public void dayStripPicksTheDayAndATapOnAnEmptyHourAddsAnEventThen() throws Exception {
        Activity home = AppStart.launch();
        idle();
        switchTo(home, DayScrollView.class);
        DayScrollView days = (DayScrollView) shown(home);
        DayWeekItem strip = (DayWeekItem) ((com.solnevik.calendarpro.calendar.daypage.DayWeekScrollView) days.getChildAt(0)).getViewByType(1);
        // a tap that lifts just past the strip's right edge picks the last day
        touch(home, strip, strip.getWidth() - 2, strip.getHeight() / 2f, 0, strip.getWidth() + 2, strip.getHeight() / 2f);
        assertEquals(String.format("%tY.%<tm.%<td", strip.dayInfos.get(6).calendar), header(home));
        // A Saturday picks the first column and any other day the last. The header must then show
        // whichever day was picked.
        int col = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ? 0 : 6;
        CalendarDay picked = strip.dayInfos.get(col);
        tap(home, strip, strip.getWidth() * (col + 0.5f) / 7, strip.getHeight() / 2f);
        assertEquals(String.format("%tY.%<tm.%<td", picked.calendar), header(home));
        // a swipe on the day pager shows the next day
        View pager = days.getChildAt(1);
        // A left swipe shows the next day, and the swipe back at 633 returns to the picked day.
        touch(home, pager, pager.getWidth() * 0.8f, pager.getHeight() / 2f, 0, pager.getWidth() * 0.2f, pager.getHeight() / 2f);
        assertEquals(String.format("%tY.%<tm.%<td", at(picked.calendar, 1, 0)), header(home));
        touch(home, pager, pager.getWidth() * 0.2f, pager.getHeight() / 2f, 0, pager.getWidth() * 0.8f, pager.getHeight() / 2f);
        assertEquals(String.format("%tY.%<tm.%<td", picked.calendar), header(home));

        DayTimeEventView grid = find(days.getCurrentEventItem(), DayTimeEventView.class);
        // As in the week test, this is the 13:00 row, but now on the picked day.
        tap(home, grid, grid.getWidth() - 5, TOP + HOUR * 13.5f);
        DragEventView box = find(days.getCurrentEventItem(), DragEventView.class);
        tap(home, box, box.getWidth() / 2f, box.getHeight() / 2f);
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(at(picked.calendar, 0, 13).getTimeInMillis(), add.getLongExtra("time", 0));

        // a jump to another weekday of the next week stays marked when the weeks are refilled
        Calendar target = at(picked.calendar, picked.calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ? 6 : 8, 0);
        days.setDate(CalendarDate.from(target));
        idle();
        // Refilling the weeks must keep the target selected.
        days.refreshWeeks();
        assertTrue(CalendarDate.from(days.getSelectCalendar()).sameDay(CalendarDate.from(target)));
    }

    @Test
    public void weekJumpToAnotherWeekdayOfTheNextWeekOpensTheDayViewOnThatDay() throws Exception {
        Activity home = AppStart.launch();
        idle();
        switchTo(home, WeekScrollView.class);
        // Same target rule as above, counted from today.
        Calendar target = todayAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ? 6 : 8, 0);
        ((WeekScrollView) shown(home)).setDate(CalendarDate.from(target));
        idle();
        switchTo(home, DayScrollView.class);
        assertEquals(String.format("%tY.%<tm.%<td", target), header(home));
    }

    @Test
    public void mondayAsWeekStartMovesTheFirstColumnOfTheOpenCalendars() throws Exception {
        Activity home = AppStart.launch();
        idle();
        MonthScrollView month = (MonthScrollView) shown(home);
        // With the default setting, Sunday comes first.
        assertEquals(Calendar.SUNDAY, month.getCurrentItem().dayInfos.get(0).calendar.get(Calendar.DAY_OF_WEEK));
        switchTo(home, WeekScrollView.class);

        // The setting is changed in a separate WeekSetActivity, which is run through pause, stop
        // and destroy before the open calendars are checked.
        ActivityController<WeekSetActivity> set = Robolectric.buildActivity(WeekSetActivity.class).setup();
        set.get().findViewById(R.id.monday_group).performClick();
        set.pause().stop().destroy();
        idle();
        assertEquals(Calendar.MONDAY, ((WeekScrollView) shown(home)).getCurrentItem().dayInfos.get(0).calendar.get(Calendar.DAY_OF_WEEK));
        switchTo(home, DayScrollView.class);
        assertEquals(Calendar.MONDAY, find(shown(home), DayWeekItem.class).dayInfos.get(0).calendar.get(Calendar.DAY_OF_WEEK));
        switchTo(home, MonthScrollView.class);
        // The same month view instance as before now starts its rows on Monday.
        assertEquals(Calendar.MONDAY, month.getCurrentItem().dayInfos.get(0).calendar.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void theOnlineConfigPutsFestivalsAndRestAndWorkDayMarksOnTheirDates() throws Exception {
        Activity home = AppStart.launch();
        idle();
        final MonthScrollView month = (MonthScrollView) shown(home);
        // A fixed date, so the note comes from the config served at the calpro.config.url property
        // that AppStart sets.
        final Calendar oct1 = new java.util.GregorianCalendar(2026, Calendar.OCTOBER, 1);
        month.setDate(CalendarDate.from(oct1));
        idle();
        assertEquals("2026.10", header(home));
        // The config is loaded in the background, so the test waits for October 1 to get a note.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return day(month.getCurrentItem(), oct1).note != null;
            }
        });
        assertEquals("国庆节", day(month.getCurrentItem(), oct1).note.name);
        assertEquals(1, day(month.getCurrentItem(), oct1).lunarIndex);
        assertEquals(2, day(month.getCurrentItem(), new java.util.GregorianCalendar(2026, Calendar.OCTOBER, 10)).lunarIndex);
    }
}
