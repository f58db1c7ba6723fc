/*
 * Lays out a single day as a 24-hour timeline. onDraw paints the hour grid, the hour labels and,
 * for today, a current-time line, while timed events become child EventView instances placed over
 * that grid. refreshEvents drives the event path: buildEventGroups takes the first CalendarDay,
 * drops all-day events and clips multi-day ones to that day. sortEvents then orders them by start,
 * layoutColumns groups overlapping events into clusters of side-by-side lanes, and initEventsViews
 * sizes and places one reused child per event. Taps on grid cells and long presses or drags on
 * event children go to the OperateListener.
 */
package com.solnevik.calendarpro.calendar.daypage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.calendar.weekendpage.CalendarDimens;
import com.solnevik.calendarpro.calendar.weekendpage.EventView;
import com.solnevik.calendarpro.calendar.weekendpage.data.WeekendPage;
import com.solnevik.calendarpro.calendar.weekendpage.data.WeekendPage.DayEvents;
import com.solnevik.calendarpro.calendar.weekendpage.data.WeekendPage.WeekDays;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.utils.DateUtils;
import com.solnevik.calendarpro.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description :
 * 事件列表
 */
public class DayTimeEventView extends FrameLayout {

    private Paint linePaint;
    private Paint nowPaint;
    private Paint textPaint;
    /**
     * Thickness of each hour grid line: 0.5dp in pixels.
     */
    private int lineHeight;
    /**
     * Days shown by this view; only the element at index 0 is used for events and the current-time
     * line, so it must be set before refreshEvents runs.
     */
    private List<CalendarDay> dayInfos;
    private OperateListener operateListener;
    /**
     * Horizontal gap in pixels (1dp) placed before, between and after the lanes of a cluster.
     */
    private int eventGap;

    public DayTimeEventView(@NonNull Context context) {
        this(context, null);
    }

    public DayTimeEventView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        initPaints(context);
        gestureDetector = new GestureDetector(context, tapListener);
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is fed to the detector for tap recognition, and the default handling still
        // runs as well.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Divides the width into eight equal columns and the height below scrollMargin into
            // hourHeight rows; with width 800 and hourHeight 60, a tap at x 250, y
            // scrollMargin+130 gives column 2, hour 2.
            float width = getWidth() * 1.0f / 8;
            int x = (int) (e.getX() / width);
            int y = (int) Math.floor((e.getY() - CalendarDimens.scrollMargin) / CalendarDimens.hourHeight);
            // Column 0 is ignored; the listener gets the top-left corner of the tapped cell plus
            // the hour and column index.
            if (x >= 1 && y >= 0 && y < 24) {
                if (operateListener != null)
                    operateListener.click(width * x, CalendarDimens.scrollMargin + CalendarDimens.hourHeight * y, y, x);
                return super.onSingleTapUp(e);
            }
            return super.onSingleTapUp(e);
        }
    };


    private void initPaints(Context context) {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xFFEAEAEA);
        linePaint.setStyle(Paint.Style.FILL);

        nowPaint = new Paint();
        nowPaint.setAntiAlias(true);
        nowPaint.setColor(0xFF1D6CCD);
        nowPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(DisplayUtils.dip2px(context, 10));

        lineHeight = DisplayUtils.dip2px(context, 0.5f);
        eventGap = DisplayUtils.dip2px(context, 1);
        // FrameLayout skips onDraw by default; clearing this flag lets the grid be painted.
        setWillNotDraw(false);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the measured width but forces the height to exactly 24 hour rows plus scrollMargin
        // above and below.
        setMeasuredDimension(getMeasuredWidth(), CalendarDimens.hourHeight * 24 + CalendarDimens.scrollMargin * 2);
    }

    /**
     * Only redraws the grid; event children are rebuilt separately by refreshEvents.
     */
    public void setDayInfos(List<CalendarDay> dayInfos) {
        this.dayInfos = dayInfos;
        invalidate();
    }

    public void refreshEvents() {
        // Waits 100 ms while the view has no width yet, because lane widths in initEventsViews
        // come from getWidth(). If there are no timed events, existing children are hidden rather
        // than removed so they can be reused.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                WeekendPage weekendPage = buildEventGroups(dayInfos);
                if (weekendPage == null) {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setVisibility(GONE);
                    }
                } else {
                    initEventsViews(weekendPage);
                }
            }
        }, getWidth() == 0 ? 100 : 0);

    }

    //获取需要显示的事件
    private WeekendPage buildEventGroups(List<CalendarDay> model) {
        // Reads only model.get(0), so the list must not be empty; times are in seconds. Multi-day
        // events are clipped in place on the shared EventItem: on a day other than the start day
        // the start becomes that day's midnight, and on the start day the end becomes hour 24.
        // Example: 22:00 today to 02:00 tomorrow shows today as 22:00–24:00 and tomorrow as
        // 00:00–02:00.
        List<EventItem> eventItems = new ArrayList<>();
        WeekendPage weekendGroups = null;
        CalendarDay dayInfo = model.get(0);
        if (dayInfo.events == null || dayInfo.events.isEmpty()) {
            return null;
        }
        for (EventItem event : dayInfo.events) {
            if (event.event.allDay == 1) //全天事件不显示
                continue;
            CalendarDate endDate = CalendarDate.getInstance(); //结束日期
            CalendarDate startDate = CalendarDate.getInstance(); //开始日期
            endDate.setTimeInMillis(event.endTime * 1000L);
            startDate.setTimeInMillis(event.startTime * 1000L);
            // Zero means start and end fall on the same day, so the times are used unchanged.
            int days = (int) endDate.getIntervalDays(startDate);
            if (days != 0) { //至少有一天
                CalendarDate tempCalendar = CalendarDate.getInstance();
                // The event is skipped when isAllDay reports it as all-day for this date.
                if (event.event.isAllDay(dayInfo.calendar))
                    continue;
                long timeInt = startDate.getIntervalDays(dayInfo.calendar); //判断是否是同一天
                if (timeInt != 0) { //不是同一天 当前是结束日期
                    tempCalendar.setTimeInMillis(dayInfo.calendar.getTimeInMillis());
                    tempCalendar.clearTime().setHour(0).setMin(0);
                    event.startTime = tempCalendar.getTimeInMillis() / 1000;
                } else { //是同一天
                    tempCalendar.setTimeInMillis(event.startTime * 1000L);
                    tempCalendar.clearTime().setHour(24).setMin(0);
                    event.endTime = tempCalendar.getTimeInMillis() / 1000;
                }
            }
            eventItems.add(event);
        }

        if (eventItems == null || eventItems.isEmpty())
            return null;
        sortEvents(eventItems);
        weekendGroups = layoutColumns(eventItems);
        return weekendGroups;
    }

    /**
     * 分配到day列
     */
    private WeekendPage layoutColumns(List<EventItem> events) {
        // Events arrive sorted by start. A cluster (WeekDays) collects chain-overlapping events,
        // and an event that overlaps nothing in the current cluster starts a new one. Inside a
        // cluster only the last lane is tested: overlapping its last event opens a new lane,
        // otherwise the event is appended. Example: A 9:00–10:00, B 9:30–11:00 and C 10:30–12:00
        // give one cluster with three lanes, since C is compared only against B.
        WeekendPage days = new WeekendPage(0);
        WeekDays dayEvent = null;
        for (EventItem event : events) {
            if (dayEvent == null || !overlapsColumn(dayEvent, event)) {
                dayEvent = new WeekDays();
                days.weeks.add(dayEvent);
                DayEvents cur = new DayEvents();
                cur.add(event);
                dayEvent.add(cur);
                continue;
            }
            DayEvents dayEventItem = dayEvent.days.get(dayEvent.days.size() - 1); //最后一个item
            if (overlapsLane(dayEventItem, event)) {//在一个lane中
                DayEvents newLane = new DayEvents(); //新建一行
                newLane.add(event);
                dayEvent.add(newLane);
                continue;
            } else { //添加到上一个lane
                dayEventItem.add(event);
            }
        }
        return days;
    }

    //是否有交叉
    private boolean overlapsLane(DayEvents cur, EventItem item) {
        // Endpoints are inclusive, so 10:00–11:00 after 9:00–10:00 still counts as overlapping and
        // gets its own lane.
        EventItem lastEventItem = cur.events.get(cur.events.size() - 1);

        if ((lastEventItem.startTime <= item.startTime && item.startTime <= lastEventItem.endTime)
                || (lastEventItem.startTime <= item.endTime && item.endTime <= lastEventItem.endTime)) {
            return true;
        }
        return false;
    }

    /**
     * 事件排序(最早开始的事件在前面)
     */
    private void sortEvents(List<EventItem> events) {
        if (events == null || events.isEmpty())
            return;
        // Collections.sort is stable, so events with equal start times keep their input order.
        Collections.sort(events, eventComparator);
    }

    /**
     * Compares startTime only; end times never affect the order.
     */
    Comparator<EventItem> eventComparator = new Comparator<EventItem>() {
        @Override
        public int compare(EventItem o1, EventItem o2) {
            if (o2.startTime < o1.startTime) {//o1比o2日期晚，返回1
                return 1;
            } else if (o2.startTime > o1.startTime) { //o1比o2日期早，返回-1
                return -1;
            } else {
                return 0;
            }
        }
    };

    //是否发生交叉
    private boolean overlapsColumn(WeekDays dayEvent, EventItem item) {
        // Applies the same inclusive test as overlapsLane to every event in every lane; true keeps
        // the new event in this cluster.
        for (DayEvents cur : dayEvent.days) {
            for (EventItem event : cur.events) {
                if ((event.startTime <= item.startTime && item.startTime <= event.endTime)
                        || (event.startTime <= item.endTime && item.endTime <= event.endTime)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void initEventsViews(WeekendPage weekendPage) {
        // index counts events across all clusters and lanes and doubles as the child index.
        // Existing EventView children are reused in order, and new ones are appended only when
        // events outnumber children.
        int index = -1;
        for (WeekDays week : weekendPage.weeks) {
            for (int i = 0; i < week.days.size(); i++) {
                for (EventItem eventItem : week.days.get(i).events) {
                    index++;
                    EventView eventView;
                    if (getChildCount() > index) {
                        eventView = (EventView) getChildAt(index);
                        eventView.setVisibility(VISIBLE);
                    } else {
                        eventView = new EventView(getContext());
                        eventView.weekMode = false;
                        addView(eventView);
                    }

                    // Positions below come from the view's startMillis and endMillis, read after
                    // setEventItem.
                    eventView.setEventItem(eventItem, dayInfos.get(weekendPage.pageIndex).calendar);
                    CalendarDate st = CalendarDate.getInstance();
                    st.setTimeInMillis(eventView.startMillis);
                    CalendarDate et = CalendarDate.getInstance();
                    et.setTimeInMillis(eventView.endMillis);


                    int hour = et.getHour();
                    // When DateUtils.isZero holds for the end, it counts as hour 24, so a block
                    // clipped to midnight reaches the grid bottom instead of getting a negative
                    // height.
                    if (DateUtils.isZero(et)) {
                        hour = 24;
                    }
                    // With hourHeight 60, 9:30 to 11:15 gives (11-9)*60 + (15-30)*60/60 = 105 px
                    // tall, and y = 9*60 + 30*60/60 = 570 before scrollMargin is added.
                    int height = (hour - st.getHour()) * CalendarDimens.hourHeight + (et.getMinutes() - st.getMinutes()) * CalendarDimens.hourHeight / 60;
                    int y = st.getHour() * CalendarDimens.hourHeight + st.getMinutes() * CalendarDimens.hourHeight / 60;

                    // Each lane gets an equal share of the width right of the time column, after
                    // one eventGap per lane plus one is reserved. For width 1000, timeColumnWidth
                    // 100, two lanes and gap 3, lanes are 891/2 = 445 wide and lane i = 1 starts
                    // at 100 + 445 + 6 = 551.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            (getWidth() - CalendarDimens.timeColumnWidth - (week.days.size() + 1) * eventGap) / week.days.size(), height);
                    eventView.setLayoutParams(lp);
                    eventView.setX(CalendarDimens.timeColumnWidth + lp.width * i + eventGap * (i + 1));
                    eventView.setY(y + CalendarDimens.scrollMargin);
                    eventView.setEventListener(eventViewListener);
                }
            }
        }
        // Children past the last used index are hidden and kept for reuse.
        for (int i = index + 1; getChildCount() > i; i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    /**
     * Forwards long presses and drag moves from every event child to the OperateListener, when one
     * is set.
     */
    EventView.OnEventDragListener eventViewListener = new EventView.OnEventDragListener() {
        @Override
        public void onlongClick(EventView eventView) {
            if (operateListener != null)
                operateListener.onLongClickEvent(eventView);
        }

        @Override
        public void moveEvent(MotionEvent ev) {
            if (operateListener != null)
                operateListener.moveEvent(ev);
        }
    };

    private boolean isNowLineVisible() {
        // Only the first day decides whether the current-time line appears.
        return dayInfos != null && !dayInfos.isEmpty() && dayInfos.get(0).calendar.isToday();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws 25 lines, hours 0 through 24, so the grid is closed at both ends; lines start 30dp
        // from the left to leave room for labels.
        for (int i = 0; i <= 24; i++) {
            canvas.drawRect(
                    new RectF(DisplayUtils.dip2px(getContext(), 30),
                            CalendarDimens.scrollMargin + CalendarDimens.hourHeight * i,
                            getWidth(),
                            CalendarDimens.scrollMargin + CalendarDimens.hourHeight * i + lineHeight),
                    linePaint);

            String text = i + "";
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            // Each label is centred horizontally in the 30dp column and vertically on its line by
            // offsetting with the centre of its text bounds.
            canvas.drawText(text,
                    DisplayUtils.dip2px(getContext(), 30) * 1.0f / 2 - rect.centerX(),
                    CalendarDimens.scrollMargin + CalendarDimens.hourHeight * i - rect.centerY(),
                    textPaint);
        }

        //如果是今天 需要画一条线
        if (isNowLineVisible()) {
            // With hourHeight 60, at 14:30 the line sits at (14 + 0.5) * 60 = 870 px plus
            // scrollMargin; it runs from 15dp to the right edge, 1dp thick, with a 2.5dp dot at
            // its left end.
            int hour = CalendarDate.getInstance().getHour();
            float minute = CalendarDate.getInstance().getMinutes() / 60.0f;
            int x = DisplayUtils.dip2px(getContext(), 15);

            int y = (int) ((hour + minute) * CalendarDimens.hourHeight) + CalendarDimens.scrollMargin;
            canvas.drawRect(new Rect(x, y, getWidth(), y + DisplayUtils.dip2px(getContext(), 1)), nowPaint);
            canvas.drawCircle(x, y + DisplayUtils.dip2px(getContext(), 0.5f), DisplayUtils.dip2px(getContext(), 2.5f), nowPaint);
        }
        // Children are drawn after onDraw, so event blocks always cover the grid.
        super.onDraw(canvas);
    }


    /**
     * click receives the tapped cell's top-left pixel, its hour row, and as week the column index
     * from the eight-column split.
     */
    public interface OperateListener {
        void click(float x, float y, int hour, int week);

        void onLongClickEvent(EventView eventView);

        void moveEvent(MotionEvent ev);
    }

}
