/*
 * Lays out and draws a scrollable week time grid: a fixed-height canvas with 25 hour lines and
 * labels, a current-time marker in today's column, and one child EventView per timed event.
 * setDayInfos supplies the seven days and finds today. refreshEvents then runs layoutWeekEvents,
 * which clips multi-day events to each day, sorts them and groups overlapping ones into
 * side-by-side lanes. initEventsViews turns those groups into positioned children, reusing
 * existing views by index. Taps on empty grid cells and long-press or drag on events are passed to
 * an OperateListener.
 */
package com.solnevik.calendarpro.calendar.weekendpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.calendar.weekendpage.data.WeekendPage;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.utils.DateUtils;
import com.solnevik.calendarpro.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimeEventView extends FrameLayout {

    /**
     * Expected to hold seven days, one per column; its index is the column number used for drawing
     * and for event placement.
     */
    private List<CalendarDay> dayInfos;
    private Paint gridPaint;
    private Paint textPaint;
    private Paint nowPaint;

    /**
     * Index of the last day in dayInfos whose calendar is today, or -1 when no column is today and
     * the now-marker is skipped.
     */
    private int todayIndex = -1;
    /**
     * Static, so every construction rewrites it and all instances share the last value.
     */
    public static int dividerWidth;
    private int gridLineWidth;
    private OperateListener operateListener;

    public interface OperateListener {
        void click(float x, float y, int row, int col);

        void moveEvent(MotionEvent event);

        void onLongClickEvent(EventView view);
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public TimeEventView(@NonNull Context context) {
        this(context, null);
    }

    public TimeEventView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A clickable view returns true from super.onTouchEvent on the down event, so it keeps
        // getting the rest of the gesture for the detector.
        setClickable(true);
        initPaints(context);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only watches events here; its result is ignored and the click state is
        // still decided by the FrameLayout.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void initPaints(Context context) {

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(0xffeaeaea);
        gridPaint.setStyle(Paint.Style.FILL);

        nowPaint = new Paint();
        nowPaint.setAntiAlias(true);
        nowPaint.setColor(0xff1d6ccd);
        nowPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xff999999);
        textPaint.setTextSize(DisplayUtils.dip2px(context, 10));

        gridLineWidth = DisplayUtils.dip2px(context, .7f);
        dividerWidth = DisplayUtils.dip2px(context, 1);

        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height ignores the parent's spec and is always 24 hours plus scrollMargin above and
        // below, so a parent scroller can scroll the full day.
        setMeasuredDimension(getMeasuredWidth(), CalendarDimens.hourHeight * 24 + CalendarDimens
                .scrollMargin * 2);
    }

    public void setDayInfos(List<CalendarDay> dayInfos) {
        this.dayInfos = dayInfos;
        // Reset first, so a list with no today leaves no marker from the previous week; for a null
        // or empty list it skips invalidate.
        todayIndex = -1;
        if (dayInfos != null && !dayInfos.isEmpty()) {
            for (int i = 0; i < this.dayInfos.size(); i++) {
                if (this.dayInfos.get(i).calendar.isToday()) {
                    todayIndex = i;
                }
            }
            invalidate();
        }
    }

    public void refreshEvents() {
        // Child sizes come from getWidth, so before the first layout (width 0) the run waits 100
        // ms, which gives a measured width in the usual case.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                List<WeekendPage> pages = layoutWeekEvents(dayInfos);
                if (pages != null && !pages.isEmpty()) {
                    initEventsViews(pages);
                } else {
                    // With no timed events left, all children are hidden but kept for reuse.
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        child.setVisibility(GONE);
                    }
                }
            }
        }, getWidth() == 0 ? 100 : 0);
    }

    /**
     * Builds one WeekendPage per day that has timed events, with pageIndex equal to the day's
     * index; days with none produce no page.
     */
    private List<WeekendPage> layoutWeekEvents(List<CalendarDay> days) {
        List<WeekendPage> pages = new ArrayList<>();

        for (int i = 0; i < days.size(); i++) {
            List<EventItem> dayEvents = new ArrayList<>();
            CalendarDay day = days.get(i);
            if (day.events == null || day.events.isEmpty()) {
                continue;
            }
            for (EventItem eventItem : day.events) {
                // All-day events are left out of the grid.
                if (eventItem.event.allDay == 1) {
                    continue;
                }
                CalendarDate endTm = CalendarDate.getInstance();
                CalendarDate startTm = CalendarDate.getInstance();
                endTm.setTimeInMillis(eventItem.endTime * 1000);
                startTm.setTimeInMillis(eventItem.startTime * 1000);
                // The day count between end and start, as reported by getIntervalDays; zero means
                // both fall on the same day and the times are kept.
                int diffDay = (int) endTm.getIntervalDays(startTm);

                if (diffDay == 0) {
                    // 当天事件
                } else {
                    // 不等于0则为跨天事件
                    CalendarDate dayTm = CalendarDate.getInstance();
                    // On a middle day that the event covers completely it is treated as all-day
                    // and skipped.
                    if (eventItem.event.isAllDay(day.calendar)) {
                        // 当天为全天事件
                        continue;
                    } else {
                        // These branches overwrite startTime or endTime on the shared EventItem,
                        // so the clipped times stay on that object after layout.
                        if (startTm.getIntervalDays(day.calendar) != 0) { // 当天不是事件开始日，从0点开始
                            dayTm.setTimeInMillis(day.calendar.getTimeInMillis());
                            dayTm.clearTime().setHour(0).setMin(0);
                            eventItem.startTime = dayTm.getTimeInMillis() / 1000;
                        } else { // 当天为事件开始日，到24点结束
                            dayTm.setTimeInMillis(eventItem.startTime * 1000);
                            // On the start day the end is moved to hour 24 of that day, so the
                            // block runs to the bottom of the grid.
                            dayTm.clearTime().setHour(24).setMin(0);
                            eventItem.endTime = dayTm.getTimeInMillis() / 1000;
                        }
                    }
                }
                dayEvents.add(eventItem);
            }
            if (dayEvents != null && !dayEvents.isEmpty()) {
                sortByStartTime(dayEvents);
                WeekendPage pageItem = buildColumn(i, dayEvents);
                pages.add(pageItem);
            }
        }
        return pages;
    }

    /**
     * Groups sorted events into clusters (WeekDays) and each cluster into lanes (DayEvents). An
     * event that overlaps any event of the current cluster joins it: if it also overlaps the last
     * event of the last lane it opens a new lane, else it is appended to that lane; otherwise it
     * starts a new cluster. Example: A 9:00-10:00, B 9:30-11:00, C 12:00-13:00 gives cluster one
     * with lanes [A] and [B], and cluster two with [C].
     */
    private WeekendPage buildColumn(int index, List<EventItem> events) {
        WeekendPage pageItem = new WeekendPage(index);
        WeekendPage.WeekDays weekDays = null;

        for (EventItem event : events) {
            // Only the most recent cluster is tested; sorting by start time is what makes this
            // enough to find the overlaps in that order.
            if (weekDays != null && overlapsColumn(weekDays, event)) {
                WeekendPage.DayEvents lastEvent = weekDays.days.get(weekDays.days.size() - 1);
                if (overlapsRow(lastEvent, event)) {
                    WeekendPage.DayEvents cls = new WeekendPage.DayEvents();
                    cls.add(event);
                    weekDays.add(cls);
                } else {
                    lastEvent.add(event);
                }
            } else {
                weekDays = new WeekendPage.WeekDays();
                pageItem.weeks.add(weekDays);
                WeekendPage.DayEvents row = new WeekendPage.DayEvents();
                row.add(event);
                weekDays.add(row);
            }
        }
        return pageItem;
    }

    private boolean overlapsRow(WeekendPage.DayEvents lastEvent, EventItem item) {
        EventItem lastItem = lastEvent.events.get(lastEvent.events.size() - 1);
        // True when the item's start or end falls inside the last lane event's span, ends
        // included, so an event starting at 10:00 overlaps one ending at 10:00.
        return (lastItem.startTime <= item.startTime && item.startTime <= lastItem.endTime)
                || (lastItem.startTime <= item.endTime && item.endTime <= lastItem.endTime);
    }

    private void sortByStartTime(List<EventItem> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        Collections.sort(events, eventComparator);
    }

    Comparator eventComparator = new Comparator<EventItem>() {
        @Override
        public int compare(EventItem o1, EventItem o2) {
            // Ascending by startTime, with equal starts kept in list order because
            // Collections.sort is stable.
            return o2.startTime < o1.startTime ? 1 : (o2.startTime > o1.startTime ? -1 : 0);
        }
    };

    private boolean overlapsColumn(WeekendPage.WeekDays weekDays, EventItem item) {
        for (WeekendPage.DayEvents day : weekDays.days) {
            for (EventItem eventItem : day.events) {
                // Same inclusive start-or-end test as overlapsRow, applied to every event in every
                // lane of the cluster.
                if ((eventItem.startTime <= item.startTime && item.startTime <= eventItem.endTime)
                        || (eventItem.startTime <= item.endTime && item
                        .endTime <= eventItem.endTime)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void initEventsViews(List<WeekendPage> pages) {
        // Counts events across all pages so that each event maps to the child view at the same
        // index.
        int position = -1;
        for (WeekendPage page : pages) {
            int pageIndex = page.pageIndex;
            for (WeekendPage.WeekDays weekDay : page.weeks) {
                for (int i = 0; i < weekDay.days.size(); i++) {
                    List<EventItem> events = weekDay.days.get(i).events;
                    for (EventItem event : events) {
                        EventView child;
                        position++;
                        if (getChildCount() > position) {
                            // The cast assumes every child of this layout is an EventView.
                            child = (EventView) getChildAt(position);
                            child.setVisibility(View.VISIBLE);
                        } else {
                            child = new EventView(getContext());
                            addView(child);
                        }

                        child.setEventItem(event, dayInfos.get(pageIndex).calendar);
                        CalendarDate startTm = CalendarDate.getInstance();
                        startTm.setTimeInMillis(child.startMillis);
                        CalendarDate endTm = CalendarDate.getInstance();
                        endTm.setTimeInMillis(child.endMillis);
                        int minEndHour = endTm.getHour();
                        // An end at exactly midnight is treated as hour 24, so a block clipped to
                        // the end of its day still reaches the bottom line.
                        if (DateUtils.isZero(endTm)) {
                            minEndHour = 24;
                        }
                        int childWidth = ((getWidth() - CalendarDimens.timeColumnWidth) / 7);
                        // Example with hourHeight 60 for 9:30 to 11:15: (11 - 9) * 60 + (15 - 30)
                        // * 60 / 60 = 105 pixels high, and top = 540 + 30 + scrollMargin.
                        int height = (minEndHour - startTm.getHour()) * CalendarDimens.hourHeight
                                + (endTm.getMinutes() - startTm.getMinutes()) * CalendarDimens
                                .hourHeight / 60;
                        int top = CalendarDimens.hourHeight * startTm.getHour() + CalendarDimens
                                .hourHeight * startTm.getMinutes() / 60 + CalendarDimens
                                .scrollMargin;
                        // Each lane in the cluster gets an equal share of the day column after one
                        // divider per gap and edge. With childWidth 100, two lanes and
                        // dividerWidth 3: (100 - 3 * 3) / 2 = 45, and lane 1 starts 100 *
                        // pageIndex + 45 + 6 past the time column.
                        int width = (childWidth - (weekDay.days.size() + 1) * dividerWidth) /
                                weekDay.days.size();
                        child.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                        child.setX(CalendarDimens.timeColumnWidth + childWidth * page.pageIndex
                                + width * i + dividerWidth * (i + 1));
                        child.setY(top);
                        child.setEventListener(eventViewListener);
                    }
                }
            }
        }
        // Children beyond the last used index are hidden rather than removed, so later refreshes
        // can reuse them.
        for (int i = position + 1; getChildCount() > i; i++) {
            View child = getChildAt(i);
            child.setVisibility(View.GONE);
        }
    }

    EventView.OnEventDragListener eventViewListener = new EventView.OnEventDragListener() {
        @Override
        public void onlongClick(EventView view) {
            if (operateListener != null) {
                operateListener.onLongClickEvent(view);
            }
        }

        @Override
        public void moveEvent(MotionEvent event) {
            if (operateListener != null) {
                operateListener.moveEvent(event);
            }
        }
    };

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector
            .SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Tap positions are turned into a day column and an hour row in float so the column
            // bounds match the drawn grid.
            float childWidth = (getWidth() - CalendarDimens.timeColumnWidth) / 7.0f;
            // 横坐标列数
            int col = (int) Math.floor((e.getX() - CalendarDimens.timeColumnWidth) / childWidth);
            // 纵坐标时间段
            int row = (int) Math.floor((e.getY() - CalendarDimens.scrollMargin) / CalendarDimens.hourHeight);
            // Taps left of the time column give a negative column and are ignored; the listener
            // gets the top-left corner of the tapped cell plus its row and column.
            if (col >= 0 && col < 7 && row >= 0 && row < 24) {
                if (operateListener != null) {
                    operateListener.click(childWidth * col + CalendarDimens.timeColumnWidth,
                            CalendarDimens.scrollMargin + CalendarDimens.hourHeight * row
                            , row, col);
                }
                return super.onSingleTapUp(e);
            }
            return super.onSingleTapUp(e);
        }
    };

    private int getChildWidth() {
        return (getWidth() - CalendarDimens.timeColumnWidth) / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws 25 lines, i = 0 to 24, so both the start and the end of the day have a line,
        // beginning 30 dp from the left to leave room for labels.
        for (int i = 0; i <= 24; i++) {
            canvas.drawRect(new Rect(DisplayUtils.dip2px(getContext(), 30),
                    CalendarDimens.scrollMargin + CalendarDimens.hourHeight * i,
                    getWidth(),
                    CalendarDimens.scrollMargin + CalendarDimens.hourHeight * i + gridLineWidth),
                    gridPaint);

            String text = "" + i;
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            // Subtracting the bounds' center X and Y centers each hour label in the 30 dp strip
            // and on its line.
            canvas.drawText(text, DisplayUtils.dip2px(getContext(), 30) * 1.0f / 2 - rect
                            .centerX(),
                    CalendarDimens.scrollMargin + CalendarDimens.hourHeight * i - rect.centerY(),
                    textPaint);
        }

        if (todayIndex >= 0) {
            // Current time as fractional hours, e.g. 14:45 gives 14.75 and a marker 14.75
            // hourHeights below the top margin.
            float y = CalendarDate.getInstance().getHour() + CalendarDate.getInstance()
                    .getMinutes() / 60f;
            // The marker spans today's column, with a dot of radius 2.5 dp at its left end
            // centered on the 1 dp line.
            int left = DisplayUtils.dip2px(getContext(), 30) + getChildWidth() * todayIndex;
            int top = CalendarDimens.scrollMargin + (int) (y * CalendarDimens.hourHeight);
            Rect rect = new Rect(left, top, left + getChildWidth(), top + DisplayUtils.dip2px
                    (getContext(), 1));
            canvas.drawRect(rect, nowPaint);
            canvas.drawCircle(left, top + DisplayUtils.dip2px(getContext(), 0.5f), DisplayUtils
                    .dip2px(getContext(), 2.5f), nowPaint);
        }

        super.onDraw(canvas);
    }
}
