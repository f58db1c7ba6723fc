/*
 * Renders one day page: a vertically scrolling grid of timed events plus an all-day strip that is
 * shown only when the day has all-day events. Tapping an empty slot, or long-pressing an editable
 * event, attaches a DragEventView and a TimeArrowView overlay to eventRoot. Whenever the overlay
 * is dragged or the grid scrolls, its pixel position is turned back into start and end times,
 * snapped to five minutes. A touch outside the overlay removes it and saves it. dragEventView and
 * timeArrowView are created once on first use and then reused, and whether dragEventView has a
 * parent is the test for an edit in progress.
 */
package com.solnevik.calendarpro.calendar.daypage;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.BaseCalendarItem;
import com.solnevik.calendarpro.calendar.MyScrollView;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.calendar.weekendpage.AllDayView;
import com.solnevik.calendarpro.calendar.weekendpage.CalendarDimens;
import com.solnevik.calendarpro.calendar.weekendpage.DragEventView;
import com.solnevik.calendarpro.calendar.weekendpage.EventView;
import com.solnevik.calendarpro.calendar.weekendpage.TimeArrowView;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DayEventItem extends BaseCalendarItem {

    private DayTimeEventView timeEventView;
    private View allDayRoot;
    private AllDayView allDayView;
    private View allSplit;
    private MyScrollView scrollView;

    public DayEventItem(@NonNull Context context) {
        this(context, null);
    }

    public DayEventItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run after super returns and before this call, and that includes the
        // listener fields declared further down, so initViews hands non-null listeners to its
        // children.
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.day_event_item, this);

        eventRoot = (FrameLayout) findViewById(R.id.event_root);
        scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        timeEventView = (DayTimeEventView) findViewById(R.id.time_event);
        allDayView = (AllDayView) findViewById(R.id.all_day_view);
        allDayRoot = findViewById(R.id.all_day_root);
        allSplit = findViewById(R.id.all_split);

        timeEventView.setOperateListener(timeEventListener);
        scrollView.setScrollListener(scrollListener);

        // The first scroll is deferred because scrollEight reads the scroll child's height, which
        // stays zero until layout has measured it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollEight();
            }
        }, 100);
    }

    @Override
    public void setDayinfos(List<CalendarDay> dayInfos) {
        this.dayInfos = dayInfos;
        timeEventView.setDayInfos(dayInfos);
    }

    @Override
    public void scrollEight() {
        // Scrolls to a third of the content height after removing scrollMargin twice. With
        // hourHeight 60 and a child of 24 rows plus both margins, that is 1440 / 3 = 480 pixels,
        // the top of the hour-8 row.
        scrollView.scrollTo(0, (scrollView.getChildAt(0).getHeight() - CalendarDimens.scrollMargin * 2) / 3);
    }

    @Override
    public void refreshEvents() {
        timeEventView.refreshEvents();
        // getAllDayItem never returns null, so only the empty check decides whether the all-day
        // strip and its divider are hidden.
        List<EventItem> allDayItem = getAllDayItem();
        if (allDayItem == null || allDayItem.isEmpty()) {
            allDayRoot.setVisibility(GONE);
            allSplit.setVisibility(GONE);
        } else {
            allDayRoot.setVisibility(VISIBLE);
            allSplit.setVisibility(VISIBLE);
            // The strip is bound against the page's single day, so dayInfos must hold at least one
            // entry here.
            allDayView.bindEventItems(allDayItem, dayInfos.get(0).calendar);
        }
    }

    /**
     * Keeps the events of the first day for which isAllDay is true on that day. Returns a new
     * list, which may be empty but is never null.
     */
    private List<EventItem> getAllDayItem() {
        List<EventItem> result = new ArrayList<>();
        CalendarDay day = dayInfos.get(0);
        if (day.events == null || day.events.isEmpty()) return result;
        for (EventItem item : day.events) {
            if (item.event.isAllDay(day.calendar)) {
                result.add(item);
            }
        }
        return result;
    }

    private DragEventView dragEventView;
    private TimeArrowView timeArrowView;
    private FrameLayout eventRoot;


    /**
     * Keeps the overlay's times in step with the grid while the user scrolls. It does nothing
     * unless the overlay is attached.
     */
    MyScrollView.ScrollListener scrollListener = new MyScrollView.ScrollListener() {
        @Override
        public void scrollY(int yy) {
            if (dragEventView == null || dragEventView.getParent() == null) {
                return;
            }
            adjustDragOnScroll(yy);
        }
    };

    /**
     * Callbacks from the overlay: it reads the grid's scroll offset and viewport height, can
     * scroll the grid itself through autoScrollY, and reports arrow movement.
     */
    DragEventView.DragOperateListener dragListener = new DragEventView.DragOperateListener() {
        @Override
        public void yChange(DragEventView dragEventView, int lastY) {

        }

        @Override
        public void yChange(float topDertY, float bottomDertY) {
            // The arrows are moved first and the times are computed afterwards. In the reverse
            // order the times would come from the old arrow positions.
            timeArrowView.scrollYChange(topDertY, bottomDertY);
            updateDragTimeRange();
        }

        @Override
        public int getScrollY() {
            return scrollView.getScrollY();
        }

        @Override
        public int getScrollHeight() {
            return scrollView.getHeight();
        }

        @Override
        public void autoScrollY(int dert) {
            scrollView.scrollBy(0, dert);
        }

        @Override
        public void clickAdd() {
            // Both overlay views are detached after a 100 ms delay. Unlike hideDragEvent, nothing
            // is saved on this path.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    eventRoot.removeView(dragEventView);
                    eventRoot.removeView(timeArrowView);
                }
            }, 100);
        }

        @Override
        public int getChildWidth() {
            // Reports the whole item width, time column included.
            return getWidth();
        }
    };

    DayTimeEventView.OperateListener timeEventListener = new DayTimeEventView.OperateListener() {
        @Override
        public void click(float x, float y, int hour, int min) {

            // Only one overlay can exist at a time, so a tap while one is attached is ignored.
            if (dragEventView != null && dragEventView.getParent() != null) {
                return;
            }

            // Created on first use and reused afterwards; its listener is attached once, here.
            if (dragEventView == null) {
                dragEventView = new DragEventView(getContext());
                dragEventView.setIsWeekPage(false);
                dragEventView.setOperateListener(dragListener);
            }

            if (timeArrowView == null) {
                timeArrowView = new TimeArrowView(getContext());
            }
            dragEventView.showAdd(true);

            // One hour row tall plus padding above and below, so the event body itself covers
            // exactly one hour.
            int height = CalendarDimens.hourHeight + CalendarDimens.eventVerticalPadding * 2;
            // y is in grid-content coordinates. Subtracting the scroll offset gives the on-screen
            // position inside eventRoot, and removing the padding makes the body, not its padded
            // edge, start at the touch.
            float top = y - scrollView.getScrollY() - CalendarDimens.eventVerticalPadding;

            //add view
            FrameLayout.LayoutParams eventParams = new FrameLayout.LayoutParams((getWidth() - CalendarDimens.timeColumnWidth) + CalendarDimens.eventHorizontalPadding * 2, height);
            // The width is the grid area right of the time column plus the horizontal padding on
            // both sides. setX then shifts the view left by that padding so the body lines up with
            // the column edge.
            eventRoot.addView(dragEventView, eventParams);
            dragEventView.setX(CalendarDimens.timeColumnWidth - CalendarDimens.eventHorizontalPadding);
            dragEventView.setY(top);
            // The arrow view covers the whole root and is added after the event overlay, so it is
            // drawn on top.
            eventRoot.addView(timeArrowView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Times are set before refreshTime so the overlay shows the tapped hour rather than
            // values left from an earlier use.
            setupNewEvent(dragEventView, hour);
            dragEventView.refreshTime();
        }

        @Override
        public void onLongClickEvent(EventView eventView) {
            // Events whose isEdit is false only get a short toast and no overlay.
            if(!eventView.eventItem.event.isEdit()){
                ToastUtils.showShortToast(getContext(),"无法快捷编辑");
            }else {
                showDragView(eventView);
            }
        }

        @Override
        public void moveEvent(MotionEvent event) {
            if (dragEventView == null || dragEventView.getParent() == null) {
                return;
            }
            // Touch moves from the grid reach the overlay only while it is attached.
            dragEventView.handleMoveEvent(event);
        }
    };

    /**
     * yChange is the scroll delta in pixels. In states 1 and 3, one edge of the overlay stays
     * fixed on screen while the other edge is carried along with the scrolled content, so the
     * height changes by the scroll amount.
     */
    private void adjustDragOnScroll(int yChange) {
        if (dragEventView.dragState == 2) {
            // 整体移动
            updateDragTimeRange();
        } else if (dragEventView.dragState == 1) {
            // 调整开始时间
            timeArrowView.scrollYChange(0, -yChange);

            // Turns the arrow's on-screen top into a pixel offset from midnight: add the scroll
            // offset, drop the top margin, then add back the padding the overlay carries above its
            // body.
            float arrowTop = timeArrowView.arrowTop + scrollView.getScrollY() - CalendarDimens.scrollMargin + CalendarDimens.eventVerticalPadding;
            // 按5分钟对齐
            float minPerHeiht = CalendarDimens.hourHeight * 1f / 12f;
            // Snaps down to five minutes. With hourHeight 120, minPerHeiht is 10, so arrowTop 370
            // gives hour 3 and (370 % 120) / 10 = 1, which is 3:05.
            int startHour = (int) (arrowTop / CalendarDimens.hourHeight);
            int startMin = (int) (((arrowTop % CalendarDimens.hourHeight) / minPerHeiht)) * 5;

            //set time data
            CalendarDate setStartTime = CalendarDate.getInstance();
            // Keeps the date of the current start time and replaces only its hour and minute.
            setStartTime.setTimeInMillis(dragEventView.startTime);
            setStartTime.clearTime().setHour(startHour).setMin(startMin);
            dragEventView.startTime = setStartTime.getTimeInMillis();

            timeArrowView.invalidate();

            //resize
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragEventView.getLayoutParams();
            // The top stays where the finger is, and the bottom edge moves with the content by the
            // opposite of yChange, so the end time is kept and only the start time changes.
            layoutParams.height = layoutParams.height - yChange;
            dragEventView.setLayoutParams(layoutParams);
            dragEventView.refreshTime();

        } else if (dragEventView.dragState == 3) {
            // 调整结束时间
            timeArrowView.scrollYChange(-yChange, 0);

            float arrowBottom = timeArrowView.arrowBottom + scrollView.getScrollY() - CalendarDimens.scrollMargin + CalendarDimens.eventVerticalPadding;

            float minPerHeiht = CalendarDimens.hourHeight * 1f / 12f;

            int endHour = (int) (arrowBottom / CalendarDimens.hourHeight);
            int endMin = (int) (((arrowBottom % CalendarDimens.hourHeight) / minPerHeiht)) * 5;

            //set time data
            CalendarDate setEndTime = CalendarDate.getInstance();
            // The end time takes its date from startTime, so it is built on the start day.
            setEndTime.setTimeInMillis(dragEventView.startTime);
            setEndTime.clearTime().setHour(endHour).setMin(endMin);
            dragEventView.endTime = setEndTime.getTimeInMillis();

            timeArrowView.invalidate();

            //resize
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragEventView.getLayoutParams();
            // Mirror of state 1: the height grows by yChange and Y moves up by yChange. The bottom
            // therefore stays fixed on screen while the top follows the content.
            layoutParams.height = layoutParams.height + yChange;
            dragEventView.setY(dragEventView.getY() - yChange);
            dragEventView.setLayoutParams(layoutParams);
            dragEventView.refreshTime();

        }
    }

    /**
     * Runs for whole-overlay moves and after every arrow change. Both arrows are mapped to offsets
     * from midnight, each end is clamped to the 0 to 24-hour range, snapped to five minutes, and
     * written to the overlay's start and end time.
     */
    private void updateDragTimeRange() {
        float arrowTop = timeArrowView.arrowTop + scrollView.getScrollY() - CalendarDimens.scrollMargin;
        arrowTop += CalendarDimens.eventVerticalPadding;
        float arrowBottom = timeArrowView.arrowBottom + scrollView.getScrollY() - CalendarDimens.scrollMargin;
        arrowBottom += CalendarDimens.eventVerticalPadding;
        if (arrowTop < 0) {
            arrowTop = 0;
            arrowBottom = arrowBottom - arrowTop;
        }
        if (arrowBottom > CalendarDimens.hourHeight * 24) {
            arrowBottom = CalendarDimens.hourHeight * 24;
            arrowTop = arrowTop - (arrowBottom - CalendarDimens.hourHeight * 24);
        }

        // 按5分钟对齐
        float minPerHeiht = CalendarDimens.hourHeight * 1f / 12f;
        int startHour = (int) (arrowTop / CalendarDimens.hourHeight);
        int startMin = (int) (((arrowTop % CalendarDimens.hourHeight) / minPerHeiht)) * 5;

        int endHour = (int) (arrowBottom / CalendarDimens.hourHeight);
        int endMin = (int) (((arrowBottom % CalendarDimens.hourHeight) / minPerHeiht)) * 5;

        //set time data
        CalendarDate setStartTime = CalendarDate.getInstance();
        setStartTime.setTimeInMillis(dragEventView.startTime);
        setStartTime.clearTime().setHour(startHour).setMin(startMin);

        CalendarDate setEndTime = CalendarDate.getInstance();
        // Both ends are built on the date of the current startTime.
        setEndTime.setTimeInMillis(dragEventView.startTime);
        setEndTime.clearTime().setHour(endHour).setMin(endMin);

        dragEventView.startTime = setStartTime.getTimeInMillis();
        dragEventView.endTime = setEndTime.getTimeInMillis();
        timeArrowView.invalidate();
        dragEventView.refreshTime();
    }

    /**
     * 设置默认新增的Event数据
     *
     * @param dragEventView
     * @param startHour
     */
    private void setupNewEvent(DragEventView dragEventView, int startHour) {
        CalendarDate.getInstance();
        // A new event starts on the page's day at minute zero of the tapped hour and lasts
        // 3,600,000 ms, one hour.
        dragEventView.startTime = CalendarDate.from(dayInfos.get(0).calendar).clearTime().setHour(startHour).getTimeInMillis();
        dragEventView.endTime = 60 * 60 * 1000L + dragEventView.startTime;
        // The arrow view is bound only after the times are set.
        timeArrowView.setAddEventView(this.dragEventView, scrollView);
    }

    /**
     * Opens the overlay on an existing event. It copies the event's calendar, item and times, then
     * sizes and places the overlay over the event view with the same padding margins a new event
     * gets.
     */
    public void showDragView(EventView eventView) {
        if (dragEventView == null) {
            dragEventView = new DragEventView(getContext());
            dragEventView.setIsWeekPage(false);

            dragEventView.setOperateListener(dragListener);
        }
        if (timeArrowView == null) {
            timeArrowView = new TimeArrowView(getContext());
        }
        dragEventView.showAdd(false);

        dragEventView.calendar = eventView.calendar;
        dragEventView.setEventItem(eventView.eventItem);
        dragEventView.startTime = eventView.startMillis;
        dragEventView.endTime = eventView.endMillis;

        FrameLayout.LayoutParams eventParams = new FrameLayout.LayoutParams(eventView.getWidth() + CalendarDimens.eventHorizontalPadding * 2, eventView.getHeight() + CalendarDimens.eventVerticalPadding * 2);
        eventRoot.addView(dragEventView, eventParams);
        dragEventView.setNote(eventView.eventItem.event.content);
        dragEventView.setX(eventView.getX() - CalendarDimens.eventHorizontalPadding);
        // The event view sits in scrolled content, so its Y minus the scroll offset is where it
        // appears inside eventRoot.
        dragEventView.setY(eventView.getY() - scrollView.getScrollY() - CalendarDimens.eventVerticalPadding);
        eventRoot.addView(timeArrowView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        timeArrowView.setAddEventView(dragEventView, scrollView);
    }


    /**
     * 触摸点不在拖动的view范围内时，移除拖动的view并保存
     *
     * @return true - 如果隐藏拖动区域
     */
    @Override
    public boolean hideDragEvent(MotionEvent event) {
        // Returns false when no edit is in progress.
        if (dragEventView == null || dragEventView.getParent() == null) {
            return false;
        }
        Rect rect = new Rect();
        dragEventView.getGlobalVisibleRect(rect);
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // A touch inside the overlay returns false and leaves the edit open.
        if (!rect.contains(x, y)) {
            // The views are detached first, then save receives the overlay with its current start
            // and end times.
            eventRoot.removeView(dragEventView);
            eventRoot.removeView(timeArrowView);
            save(dragEventView);
            return true;
        }
        return false;
    }
}
