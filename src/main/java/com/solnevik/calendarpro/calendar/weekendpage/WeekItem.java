/*
 * Shows one week page made of a header, seven all-day strips and a scrolling time grid, and lets
 * the user create or retime an event by dragging. A tap on an empty cell or a long press on an
 * editable event adds a DragEventView to the event root and a full-size TimeArrowView to the root
 * view. From then on the drag listener, the scroll listener, syncDragEventTime and onDragScroll
 * keep the drag view's startTime and endTime in step with the arrow edges and the scroll offset.
 * setDayinfos must run before refreshEvents or a tap, since both index dayInfos by column.
 */
package com.solnevik.calendarpro.calendar.weekendpage;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.BaseCalendarItem;
import com.solnevik.calendarpro.calendar.MyScrollView;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WeekItem extends BaseCalendarItem {

    @Bind(R.id.head_view)
    HeadView     headView;
    @Bind(R.id.time_event)
    TimeEventView    timeEventView;
    @Bind(R.id.event_root)
    FrameLayout timeEventRoot;
    @Bind(R.id.scroll_view)
    MyScrollView mScrollView;
    @Bind(R.id.all_day_root)
    View         mAllDayRoot;
    @Bind(R.id.root)
    FrameLayout rootView;
    @Bind(R.id.all_split)
    View 		 allDaySplit;

    @Bind({
            R.id.all_day_view_1, R.id.all_day_view_2, R.id.all_day_view_3, R.id.all_day_view_4, R.id.all_day_view_5,
            R.id.all_day_view_6, R.id.all_day_view_7
    })
    AllDayView[] allDayViews;

    /**
     * Both overlays are created lazily on first use and then reused; whether they are showing is
     * always tested with getParent() != null.
     */
    TimeArrowView arrowView;
    DragEventView dragEventView;

    /**
     * Scroll changes reach the event times only while the drag view is attached, so ordinary
     * scrolling leaves event times alone.
     */
    MyScrollView.ScrollListener scrollListener = new MyScrollView.ScrollListener() {
        @Override
        public void scrollY(int leftY) {
            if (dragEventView != null && dragEventView.getParent() != null) {
                //滚动的时候,时间轴联动
                onDragScroll(leftY);
            }
        }
    };

    //普通的时间事件区域的操作监听
    TimeEventView.OperateListener timeEventListener = new TimeEventView.OperateListener() {
        @Override
        public void click(float x, float y, int row, int col) {
            // Taps are ignored while a drag view is already on screen; the user must first dismiss
            // it through hideDragEvent or clickAdd.
            if (dragEventView == null || dragEventView.getParent() == null) {
                //添加日程的页面
                if (dragEventView == null) {
                    dragEventView = new DragEventView(getContext());
                    dragEventView.setOperateListener(dragListener);
                }
                if (arrowView == null) {
                    arrowView = new TimeArrowView(getContext());
                    arrowView.setEventRootView(timeEventRoot);
                }
                rootView.addView(arrowView, new FrameLayout.LayoutParams(-1, -1));

                dragEventView.showAdd(true);
                // One hour row plus vertical padding on both sides, so the inner box covers
                // exactly one hour; in dp terms 50 + 2 * 14 = 78.
                int viewHeight = CalendarDimens.hourHeight + CalendarDimens.eventVerticalPadding * 2;
                //拖动view的y坐标，点击view的y减去滚动的距离,同时考虑到paddingTop
                float viewY = y - mScrollView.getScrollY() - CalendarDimens.eventVerticalPadding;
                // Width is one day column, (total width - time column) / 7, plus horizontal
                // padding on both sides; the x shift below moves the view left by that padding so
                // its inner box lines up with the tap.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((getWidth() - CalendarDimens.timeColumnWidth) / 7 + CalendarDimens.eventHorizontalPadding * 2, viewHeight);
                timeEventRoot.addView(dragEventView, layoutParams);
                dragEventView.setX(x - CalendarDimens.eventHorizontalPadding);
                dragEventView.setY(viewY);

                // Fills in the default one-hour times for the tapped cell and hands the drag view
                // to the arrow view.
                startAddEvent(dragEventView, row, col);
            }
        }

        @Override
        public void onLongClickEvent(EventView view) {
            //不可编辑的日程给出提示
            if(!view.eventItem.event.isEdit()){
                ToastUtils.showShortToast(getContext(),"无法快捷编辑");
                return ;
            }
            // Reuses the same two overlays, but starts them from the pressed event's own times and
            // size.
            showDragView(view);
        }

        @Override
        public void moveEvent(MotionEvent event) {
            // Grid move events are forwarded only while a drag view is attached.
            if (dragEventView != null && dragEventView.getParent() != null) {
                dragEventView.handleMoveEvent(event);
            }

        }
    };

    DragEventView.DragOperateListener dragListener = new DragEventView.DragOperateListener() {

        @Override
        public void yChange(final DragEventView v, int yChange) {
            // A whole-day shift moves start and end by the same yChange * 86,400,000 ms, so the
            // duration is kept; for example, yChange -1 moves the event one day earlier.
            if (yChange != 0) {
                v.startTime = v.startTime + (long) (yChange * 1000 * 60 * 60 * 24);
                v.endTime = v.endTime + (long) (yChange * 1000 * 60 * 60 * 24);
            }
            arrowView.invalidate();
        }

        @Override
        public void yChange(float left, float top) {
            //同步时间轴并重新计算时间
            arrowView.scrollYChange(left, top);
            // A vertical drag recomputes both times from the arrow positions, so times follow the
            // arrows and are not changed directly.
            syncDragEventTime();
        }

        @Override
        public int getScrollY() {
            return mScrollView.getScrollY();
        }

        @Override
        public int getScrollHeight() {
            return mScrollView.getHeight();
        }

        @Override
        public void autoScrollY(int distance) {
            mScrollView.scrollBy(0, distance);
        }

        @Override
        public void clickAdd() {
            // The overlays are removed 100 ms later rather than at once; unlike hideDragEvent,
            // this path does not call save.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    timeEventRoot.removeView(dragEventView);
                    rootView.removeView(arrowView);
                }
            }, 100);
        }

        @Override
        public int getChildWidth() {
            // Matches the column width used when the drag view is sized for a tap, without the
            // padding.
            return (getWidth() - CalendarDimens.timeColumnWidth) / 7;
        }
    };

    public WeekItem(@NonNull Context context) {
        super(context);
        initView(context);
        // The scroll content has no height until layout, so scrollEight is posted instead of being
        // called here.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollEight();
            }
        }, 100);
    }

    private void initView(Context context) {
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.week_item, this);
        // Binding must follow the inflate, because it looks the views up in this hierarchy; the
        // listeners are set after it, since the fields are null until then.
        ButterKnife.bind(this);
        timeEventView.setOperateListener(timeEventListener);
        mScrollView.setScrollListener(scrollListener);
    }

    @Override
    public void refreshEvents() {
        // Timed events are drawn by timeEventView, and the all-day events are split out per day.
        // The all-day row and its divider are hidden when every day's list is empty.
        timeEventView.refreshEvents();
        List<List<EventItem>> allDayEvent = splitAllDayEvents(dayInfos);
        if (hasAnyEvents(allDayEvent)) {
            mAllDayRoot.setVisibility(VISIBLE);
            allDaySplit.setVisibility(VISIBLE);
        } else {
            mAllDayRoot.setVisibility(GONE);
            allDaySplit.setVisibility(GONE);
        }
        // dayInfos must hold at most seven days, because each day i is bound to allDayViews[i].
        for (int i = 0; i < allDayEvent.size(); i++) {
            allDayViews[i].bindEventItems(allDayEvent.get(i), dayInfos.get(i).calendar);
        }
    }

    private boolean hasAnyEvents(List<List<EventItem>> allDayEvent) {
        for (List<EventItem> l : allDayEvent) {
            if (!l.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private List<List<EventItem>> splitAllDayEvents(List<CalendarDay> dayInfos) {
        // Returns one list per day in dayInfos order, with an empty list for days with no events,
        // so index i always matches day i. isAllDay is asked per day, so an event spanning several
        // days is tested against each day.
        List<List<EventItem>> temp = new ArrayList<>();
        for (int i = 0; i < dayInfos.size(); i++) {
            List<EventItem> itemList = new ArrayList<>();
            temp.add(itemList);
            CalendarDay info = dayInfos.get(i);
            if (info.events == null || info.events.isEmpty()) {
                continue;
            }
            for (EventItem item : info.events) {
                if (item.event.isAllDay(info.calendar)) {
                    itemList.add(item);
                }
            }
        }
        return temp;
    }

    @Override
    public void scrollEight() {
        // Scrolls to one third of the content height less two margins. If the content is 24 hour
        // rows with a scrollMargin above and below, this lands on the 8:00 line.
        mScrollView.scrollTo(0, (mScrollView.getChildAt(0).getHeight() - CalendarDimens.scrollMargin*2) / 3);
    }

    private void syncDragEventTime() {
        float viewYStart;
        // The arrow top is in viewport coordinates. Adding the scroll offset and removing the top
        // margin gives the grid y, and the padding is then added to reach the inner edge of the
        // drag box.
        float arrowYStart = arrowView.arrowTop + mScrollView.getScrollY() - CalendarDimens.scrollMargin;
        float topY = arrowYStart + CalendarDimens.eventVerticalPadding;
        float viewYEnd = arrowView.arrowBottom + mScrollView.getScrollY() - CalendarDimens.scrollMargin + CalendarDimens.eventVerticalPadding;
        //开始位置不小于0,结束位置不超过24小时
        if (topY < 0) {
            viewYStart = 0;
        } else {
            viewYStart = topY;
        }
        // The end is clamped to the bottom of the 24-hour grid, and the start is clamped to 0 just
        // above it.
        if (viewYEnd > CalendarDimens.hourHeight * 24) {
            viewYEnd = CalendarDimens.hourHeight * 24;
        }
        // minuteHeight is one five-minute slot, so times snap down to five minutes. Example: with
        // hourHeight 150 px and y 400, the row is 2 and the remainder is 100; 100 / 12.5 = 8
        // slots, so the time is 2:40.
        float minuteHeight = CalendarDimens.hourHeight * 1.0f / 12;
        int startRow = (int) (viewYStart / CalendarDimens.hourHeight);
        int startMin = (int) ((viewYStart % CalendarDimens.hourHeight) / minuteHeight) * 5;

        int endHour = (int) (viewYEnd / CalendarDimens.hourHeight);
        int endMinute = (int) ((viewYEnd % CalendarDimens.hourHeight) / minuteHeight) * 5;

        // Both times are rebuilt on the date of the current startTime, so after a vertical drag
        // start and end always fall on the same day.
        CalendarDate calendar = CalendarDate.getInstance();
        calendar.setTimeInMillis(dragEventView.startTime);
        calendar.clearTime().setHour(startRow).setMin(startMin);
        //同一天的开始时间和结束时间
        CalendarDate endCalendar = CalendarDate.getInstance();
        endCalendar.setTimeInMillis(dragEventView.startTime);
        endCalendar.clearTime().setHour(endHour).setMin(endMinute);

        dragEventView.startTime = calendar.getTimeInMillis();
        dragEventView.endTime = endCalendar.getTimeInMillis();
        arrowView.invalidate();
    }

    private void onDragScroll(int leftY) {
        // dragState 2 means the whole block moved, so both times are recomputed. State 1 means the
        // top edge: the arrow top follows the scroll, the start is recomputed, and the height
        // shrinks by leftY so the bottom stays put. State 3 means the bottom edge: the end is
        // recomputed, and the view grows and moves up by leftY. Any other state does nothing.
        if (dragEventView.dragState == 2) {
            //拖动了中间的view
            syncDragEventTime();
        } else if (dragEventView.dragState == 1) {
            //拖动了顶部的view，上滚之后，拖动view作为初始时间
            arrowView.scrollYChange(0, -leftY);
            float startY = arrowView.arrowTop + mScrollView.getScrollY() - CalendarDimens.scrollMargin;
            startY = startY + CalendarDimens.eventVerticalPadding;
            float minuteHeight = CalendarDimens.hourHeight * 1.0f / 12;
            int startRow = (int) (startY / CalendarDimens.hourHeight);
            int startMin = (int) ((startY % CalendarDimens.hourHeight) / minuteHeight) * 5;
            //同一天的开始时间和结束时间
            CalendarDate calendar = CalendarDate.getInstance();
            calendar.setTimeInMillis(dragEventView.startTime);
            calendar.clearTime().setHour(startRow).setMin(startMin);

            dragEventView.startTime = calendar.getTimeInMillis();
            arrowView.invalidate();
            //修改高度，
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dragEventView.getLayoutParams();
            // Shrinks the drag view by the scrolled amount so its top edge follows the content.
            lp.height = lp.height - leftY;
            dragEventView.setLayoutParams(lp);

        } else if (dragEventView.dragState == 3) {
            //拖动了底部的view，当滚动之后
            arrowView.scrollYChange(-leftY, 0);
            float startY = arrowView.arrowBottom + mScrollView.getScrollY() - CalendarDimens.scrollMargin;
            startY = startY + CalendarDimens.eventVerticalPadding;
            float minuteHeight = CalendarDimens.hourHeight * 1.0f / 12;
            int startRow = (int) (startY / CalendarDimens.hourHeight);
            int startMin = (int) ((startY % CalendarDimens.hourHeight) / minuteHeight) * 5;
            //同一天的开始时间和结束时间
            CalendarDate calendar = CalendarDate.getInstance();
            calendar.setTimeInMillis(dragEventView.startTime);
            calendar.clearTime().setHour(startRow).setMin(startMin);

            dragEventView.endTime = calendar.getTimeInMillis();
            arrowView.invalidate();
            //修改高度，
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dragEventView.getLayoutParams();

            // Grows the view and shifts it up by the same amount, so the bottom edge tracks the
            // scrolled content.
            lp.height = lp.height + leftY;
            dragEventView.setY(dragEventView.getY() - leftY);
            dragEventView.setLayoutParams(lp);
        }
    }

    @Override
    public void setDayinfos(List<CalendarDay> dayInfos) {
        // The same CalendarDay objects are shared with the header and the time grid; the
        // background event load later writes events into them.
        this.dayInfos = dayInfos;
        headView.refreshWeek(dayInfos);
        timeEventView.setDayInfos(dayInfos);
    }

    public void showDragView(EventView view) {
        if (dragEventView == null) {
            dragEventView = new DragEventView(getContext());
            dragEventView.setOperateListener(dragListener);
        }
        if (arrowView == null) {
            arrowView = new TimeArrowView(getContext());
            arrowView.setEventRootView(timeEventRoot);
        }

        dragEventView.showAdd(false);
        // The drag view copies the pressed event's calendar, item and times, so saving works on
        // that existing event.
        dragEventView.calendar = view.calendar;
        dragEventView.setEventItem(view.eventItem);
        dragEventView.startTime = view.startMillis;
        dragEventView.endTime = view.endMillis;

        rootView.addView(arrowView, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getWidth() + CalendarDimens.eventHorizontalPadding * 2, view.getHeight() + CalendarDimens.eventVerticalPadding * 2);
        timeEventRoot.addView(dragEventView, layoutParams);
        dragEventView.setNote(view.eventItem.event.content);
        dragEventView.setX(view.getX()-CalendarDimens.eventHorizontalPadding);
        // The event view's y is in scrolled content coordinates while the event root is not
        // scrolled, so scrollY is subtracted; padding is removed on both axes so the inner box
        // covers the event.
        dragEventView.setY(view.getY()-mScrollView.getScrollY()-CalendarDimens.eventVerticalPadding);

        arrowView.setAddEventView(dragEventView, mScrollView);
    }

    private void startAddEvent(DragEventView v, int row, int col) {
        //开始时间和结束时间
        CalendarDate calendar = CalendarDate.getInstance();
        //同一天的开始时间和结束时间
        v.startTime = CalendarDate.from(dayInfos.get(col).calendar)
                .clearTime().setHour(row).getTimeInMillis();
        v.endTime = v.startTime + 1000 * 60 * 60;
        arrowView.setAddEventView(dragEventView, mScrollView);
    }

    @Override
    public boolean hideDragEvent(MotionEvent e) {
        // Returns true only when the touch fell outside the drag view's on-screen rectangle and
        // closed it. The overlays are removed first and the drag view is then passed to save;
        // touches inside, or with no drag view showing, return false.
        if (dragEventView != null && dragEventView.getParent() != null) {
            Rect targetRect = new Rect();
            dragEventView.getGlobalVisibleRect(targetRect);
            if (!targetRect.contains((int) e.getRawX(), (int) e.getRawY())) {
                timeEventRoot.removeView(dragEventView);
                rootView.removeView(arrowView);
                save(dragEventView);
                return true;
            }
        }
        return false;
    }
}
