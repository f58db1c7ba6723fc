/*
 * Draws one week row of a month grid as a single custom view: seven equal columns, each with a day
 * number, a note or lunar line, frame lines for selected and marked days, event bars and corner
 * badges. Callers hand in the row's CalendarDay list through refreshInfos, or call refreshEvents,
 * which flattens and de-duplicates the days' events into the events list. draw then recomputes the
 * column rects and paints frames, days, events and badges in that order, using the occupied grid
 * to stack multi-day bars into rows. A single tap is mapped back through the same column rects to
 * the day under the finger and passed to the listener.
 */
package com.solnevik.calendarpro.calendar.monthpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.utils.DateUtils;
import com.solnevik.calendarpro.utils.DisplayUtils;
import com.solnevik.calendarpro.utils.EventTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarLineView extends LinearLayout {

    // 边框
    private int borderWidth;

    // 间距
    private int padding;

    // 日程间距
    private float eventSpacing;

    // 日程高度
    private int eventHeight;

    // 今天的指示线
    private int lineHeight;

    // 日期画笔
    private Paint titlePaint;

    // 日程画笔
    private Paint eventTextPaint;

    // 要绘制的数据源
    public List<CalendarDay> days = new ArrayList<>();

    // cell
    private Rect[] cellRects = new Rect[7];

    // 日程列表(需要由days构建)
    List<EventItem> events = new ArrayList<>();

    // 日程背景画笔
    private Paint fillPaint;

    // 边框Paint
    private Paint borderPaint;

    // 背景
    private Paint backgroundPaint;

    // 阴历画笔
    private Paint lunarPaint;

    private Paint colorPaint;

    // 完成画笔
    private Paint completePaint;

    // 超出日程数画笔
    private Paint countPaint;

    private Paint iconPaint;

    /**
     * Number of event rows that fit under the date text. It is zero after a refresh until
     * computeMaxRows runs during the next draw that has events, and drawBadges compares each day's
     * event count against it.
     */
    private int maxRows = 0;

    // 每个cell 每一行 的占用信息
    boolean[][] occupied;

    /**
     * Receives day clicks. Only the constructor that takes it sets it; otherwise it stays null and
     * taps are ignored.
     */
    private CalendarDayView.OperateListener dayClickListener;

    /**
     * Fed every touch by onTouchEvent; its listener turns a single tap into a day click.
     */
    private GestureDetector gestureDetector;

    /**
     * Delegates all setup to the two-argument constructor and then stores the listener, so paints
     * and the gesture detector exist before the listener is set.
     */
    public CalendarLineView(CalendarDayView.OperateListener listener, Context ctx) {
        this(ctx, null);
        dayClickListener = listener;
    }

    public CalendarLineView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // Being clickable makes the inherited onTouchEvent return true for the down event, so the
        // view keeps getting the rest of the gesture and the detector sees the finger lift.
        setClickable(true);
        setBackgroundColor(Color.WHITE);
        gestureDetector = new GestureDetector(ctx, gestureListener);
        initPaints(ctx);
    }

    /**
     * Converts all dp sizes to pixels once for this context and builds the paints; the draw code
     * afterwards only changes colors on them.
     */
    private void initPaints(Context ctx) {

        padding = DisplayUtils.dip2px(ctx, 2);
        eventSpacing = DisplayUtils.dip2pxf(ctx, 3);
        eventHeight = DisplayUtils.dip2px(ctx, 14);
        borderWidth = DisplayUtils.dip2px(ctx, 0.7f);
        lineHeight = DisplayUtils.dip2px(ctx, 1);


        // Clears the will-not-draw flag that view groups carry, so the framework runs this view's
        // own drawing.
        setWillNotDraw(false);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xFFEAEAEA);
        borderPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(DisplayUtils.dip2px(ctx, 13));
        titlePaint.setColor(0xFF666666);
        titlePaint.setFakeBoldText(true);

        countPaint = new TextPaint();
        countPaint.setAntiAlias(true);
        countPaint.setTextSize(DisplayUtils.dip2px(ctx, 10));
        countPaint.setColor(0xFF999999);

        iconPaint = new TextPaint();
        iconPaint.setAntiAlias(true);

        backgroundPaint.setStyle(Paint.Style.FILL);


        lunarPaint = new TextPaint();
        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextSize(DisplayUtils.dip2px(ctx, 11));

        eventTextPaint = new TextPaint();
        eventTextPaint.setAntiAlias(true);
        eventTextPaint.setTextSize(DisplayUtils.dip2px(ctx, 12));

        completePaint = new TextPaint();
        completePaint.setAntiAlias(true);
        completePaint.setStyle(Paint.Style.FILL);
        completePaint.setColor(0xFFCACACA);

        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        colorPaint.setColor(0xFFEDF6FF);
        colorPaint.setStyle(Paint.Style.FILL);

        loadTypeface();
    }

    /**
     * Finds the column whose rect holds the tap point and reports that day only when it is
     * selected. Taps on unselected days, or outside every rect, do nothing. The loop stops at the
     * first hit, and the return value comes from the base listener.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (dayClickListener != null) {
                for (int i = 0; i < days.size() && i < cellRects.length; i++) {
                    if (cellRects[i] != null && cellRects[i].contains((int) e.getX(), (int) e.getY())) {
                        if (days.get(i).selected) {
                            dayClickListener.click(days.get(i));
                            // 埋点
                            EventTracker.onEvent("month.ck", null);
                        }
                        break;
                    }
                }
            }
            return super.onSingleTapUp(e);
        }
    };

    /**
     * 加载字体
     */
    private void loadTypeface() {
        // Only the date numbers use this asset font; the lunar, count and event paints keep the
        // default typeface.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/diandi_number_Regular.ttf");
        titlePaint.setTypeface(typeface);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the default handling runs, which keeps the usual
        // click and pressed-state behavior.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * 强制重构日程
     */
    private void rebuildEvents() {
        // Builds the flat event list from scratch. Each item gets startIndex set to the column of
        // the day it came from. An item whose eventId, startTime and endTime all match one already
        // collected is not added again, so an event listed under several days becomes one bar.
        // startIndex is written before the duplicate check, so skipped items are tagged too.
        events.clear();
        for (int i = 0; i < days.size(); i++) {
            CalendarDay day = days.get(i);
            if (day.events != null && !day.events.isEmpty()) {
                for (EventItem event : day.events) {
                    event.startIndex = i;
                    if (!isDuplicateEvent(event))
                        events.add(event);
                }
            }
        }
    }

    /**
     * 判断是否有相同的日程(性能较差)
     */
    private boolean isDuplicateEvent(EventItem newEvent) {
        for (EventItem event : events) {
            // The id and the exact start and end times must all match, so occurrences of one event
            // with different times stay distinct.
            if (event.event.eventId.equals(newEvent.event.eventId)) {
                if (event.startTime == newEvent.startTime &&
                        event.endTime == newEvent.endTime) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 解析Line信息
     */

    public void refreshInfos(List<CalendarDay> days) {
        // Copies the caller's days into the view's own list; a null argument leaves the row empty.
        this.days.clear();
        if (days != null)
            this.days.addAll(days);

        // Reset so that drawBadges does not use the row count of the old data before the next
        // event pass recomputes it.
        maxRows = 0;
        rebuildEvents();
        invalidate();
    }

    /**
     * 刷新日程项
     */

    public void refreshEvents() {
        // Same as refreshInfos but keeps the current days, for when only their event lists
        // changed.
        maxRows = 0;
        // 从新构造Event
        rebuildEvents();
        // 重绘
        invalidate();
    }

    /**
     * 重绘
     */
    public void refreshInvalidate() {
        invalidate();
    }

    public void focusStatusChange() {
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The base draw paints the white background first, so everything below lands on top of it.
        super.draw(canvas);
        // 构造每个Cell的Rect
        for (int i = 0; i < days.size(); i++) {
            // Rects are rebuilt from the current width and height on every pass, so they follow
            // size changes; the tap handler reads the same rects.
            computeCellRect(i);
        }

        // 绘制今日标记
        drawTodayMarker(canvas);


        // 绘制CalendarDay
        for (int i = 0; i < days.size(); i++) {
            drawDay(days.get(i), canvas, i);
        }

        // 绘制日程
        drawEvents(canvas);

        // 绘制角标
        drawBadges(canvas);
    }


    /**
     * 绘制今日标记:背景高量
     */
    private void drawTodayMarker(Canvas canvas) {
        if (days == null || days.isEmpty()) return;
        borderPaint.setColor(0xFFEAEAEA);

        //绘制每个cell的右边框
        for (int i = 0; i < days.size(); i++) {
            // Right edge line of every column, borderWidth wide, drawn inside the column.
            canvas.drawRect(new RectF(cellRects[i].right - borderWidth, 0, cellRects[i].right, getHeight()), borderPaint);
        }
        //绘制日期标记
        int to = findTodayIndex();

        // With no marked day, a full-width bottom border is drawn. Otherwise the bottom line skips
        // the marked column and is tinted by whether that day is in the current month.
        if (to < 0) {
            //底部边框
            canvas.drawRect(new RectF(0, getHeight() - borderWidth, getWidth(), getHeight()), borderPaint);
        } else {
            if (days.get(to).currentMonth) {
                borderPaint.setColor(0xFFD0E8FF);
            } else {
                borderPaint.setColor(0xFFD8E0E5);
            }

            RectF rectF = new RectF();
            // Column width as a float, matching computeCellRect. For example, a 700 px wide view
            // with the marked day at index 2 gets bottom segments from 0 to 200 and from 300 to
            // 700.
            float len = (float) getWidth() * 1 / 7;


            rectF.set(0, getHeight() - lineHeight, (int) (len * to), getHeight());


            canvas.drawRect(rectF, borderPaint);

            rectF.set((int) (len * (to + 1)), getHeight() - lineHeight, getWidth(), getHeight());
            canvas.drawRect(rectF, borderPaint);
        }
    }

    /**
     * 计算每个Cell的大小
     */
    private void computeCellRect(int index) {
        float cellWidth = ((float) getWidth()) * 1 / 7;
        //计算每个位置的Rect
        cellRects[index] = new Rect((int) (cellWidth * index), 0, (int) (cellWidth * (index + 1)), getHeight());
    }

    /**
     * 找今天的位置
     */
    private int findTodayIndex() {
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).marked)
                return i;
        }
        return -1;
    }

    /**
     * 绘制一个CalendarDay
     */
    private void drawDay(CalendarDay day, Canvas canvas, int index) {
        // Unselected days get no background, frame or text.
        if (day == null || !day.selected) return;

        // In-month days always get a tinted fill and top, right and left lines. The bottom line is
        // added only when the day is not marked, so a marked day stays open at the bottom,
        // matching the gap drawTodayMarker leaves under that column.
        if (day.currentMonth) {

            backgroundPaint.setColor(0xFFEEF7FF);
            borderPaint.setColor(0xFFD0E8FF);

            canvas.drawRect(cellRects[index], backgroundPaint);

            // 绘制背景边框
            if (day.marked) {

                canvas.drawRect(new RectF(
                        cellRects[index].left, 0,
                        cellRects[index].right, lineHeight), borderPaint);


                canvas.drawRect(new RectF(
                        cellRects[index].right - lineHeight,
                        0,
                        cellRects[index].right,
                        getHeight()), borderPaint);


                // Starts borderWidth left of the column, so it covers the previous column's right
                // border line.
                canvas.drawRect(new RectF(cellRects[index].left - borderWidth, 0, cellRects[index].left - borderWidth + lineHeight, getHeight()),

                        borderPaint);

            } else {

                canvas.drawRect(new RectF(
                        cellRects[index].left, 0,
                        cellRects[index].right, lineHeight), borderPaint);


                canvas.drawRect(new RectF(
                        cellRects[index].right - lineHeight,
                        0,
                        cellRects[index].right,
                        getHeight()), borderPaint);


                canvas.drawRect(new RectF(cellRects[index].left - borderWidth, 0, cellRects[index].left - borderWidth + lineHeight, getHeight()),

                        borderPaint);


                canvas.drawRect(
                        new RectF(cellRects[index].left,
                                getHeight() - lineHeight,
                                cellRects[index].right,
                                getHeight()),
                        borderPaint);
            }


        } else {

            // Days outside the current month are filled and framed only when marked.
            if (day.marked) {
                backgroundPaint.setColor(0xFFFAFAFA);
                borderPaint.setColor(0xFFD8E0E5);

                canvas.drawRect(cellRects[index], backgroundPaint);

                canvas.drawRect(new RectF(
                        cellRects[index].left, 0,
                        cellRects[index].right, lineHeight), borderPaint);


                canvas.drawRect(new RectF(
                        cellRects[index].right - lineHeight,
                        0,
                        cellRects[index].right,
                        getHeight()), borderPaint);

                canvas.drawRect(new RectF(cellRects[index].left - borderWidth, 0, cellRects[index].left - borderWidth + lineHeight, getHeight()),

                        borderPaint);
            }
        }


        // 绘制日期
        if (day.currentMonth) {
            // The date number sits 5 dp from the left, and its baseline is the measured text
            // height plus 5 dp from the top.
            titlePaint.setColor(0xFF1D6CCD);
        } else {
            titlePaint.setColor(day.weekend ? 0xFF999999 : 0xFF333333);
        }
        Rect rect = new Rect();
        titlePaint.getTextBounds(day.dayText, 0, day.dayText.length(), rect);
        canvas.drawText(day.dayText, cellRects[index].left + DisplayUtils.dip2px(getContext(), 5), DisplayUtils.dip2px(getContext(), 5) + rect.height(), titlePaint);

        if (day.currentMonth) {
            lunarPaint.setColor(0xFF1D6CCD);
        } else {
            lunarPaint.setColor(day.weekend ? 0xFF999999 : 0xFF333333);
        }


        // 优先显示备注
        String lunarText = day.note != null ? day.note.getDisplayName() : day.getLunarText();
        // A note's display name replaces the lunar text when present. The second line's baseline
        // is the measured text height plus 20 dp.
        lunarPaint.getTextBounds(lunarText, 0, lunarText.length(), rect);
        canvas.drawText(lunarText, cellRects[index].left + DisplayUtils.dip2px(getContext(), 5), DisplayUtils.dip2px(getContext(), 20) + rect.height(), lunarPaint);

    }

    /**
     * 绘制日程
     */
    private void drawEvents(Canvas canvas) {

        // Row capacity and the occupied grid are recomputed on each pass, so stacking starts empty
        // every draw.
        if (events == null || events.isEmpty()) return;
        computeMaxRows();
        for (EventItem event : events) {
            drawEvent(canvas, event);
        }
    }

    /**
     * 计算最大行
     */
    private void computeMaxRows() {
        // Adds one row while row number maxRows (zero-based) would still end within the view, so
        // the result is the number of whole rows below the 35 dp header, but at least one. At 1 px
        // per dp and a height of 100, 49+17m ≤ 100 holds for m = 1, 2 and 3 and fails at 4. That
        // gives 4 rows, the last ending exactly at 100.
        int maxRows = 0;
        int paddingTop = DisplayUtils.dip2px(getContext(), 35);
        do {
            maxRows++;
        } while ((paddingTop + eventHeight + maxRows * eventHeight + maxRows * eventSpacing <= getHeight()));
        // Seven columns by that many rows, all false.
        occupied = new boolean[7][maxRows];
        this.maxRows = maxRows;
    }

    /**
     * 内部使用的结构,计算最大结束日期
     *
     * @param maxTill    最大结束
     * @param startIndex 当前Row的startIndex
     * @return 限制后的结束日期
     */
    private CalendarDate limitEndTime(CalendarDate maxTill, int startIndex) {
        // Walks back from the last column to startIndex and stops at the first selected day. If
        // the end time is at or after that day's calendar, it is replaced by it, so a bar never
        // reaches past the last selected day. If no day in that range is selected, maxTill is
        // returned unchanged.
        for (int i = days.size() - 1; i >= startIndex; i--) {
            CalendarDay day = days.get(i);
            if (!day.selected) continue;
            if (maxTill.getTimeInMillis() >= day.calendar.getTimeInMillis()) {
                maxTill = day.calendar;
            }
            break;
        }
        return maxTill;
    }

    /**
     * 绘制日程
     */
    private void drawEvent(Canvas canvas, EventItem eventPos) {
        // Places the bar in the first free row of its start column. When every row there is taken,
        // the event is not drawn at all.
        int startIndex = eventPos.startIndex;
        int eventRow = -1;
        int paddingTop = DisplayUtils.dip2px(getContext(), 35);

        for (int j = 0; j < occupied[eventPos.startIndex].length; j++) {
            if (occupied[eventPos.startIndex][j]) continue;
            eventRow = j;
            break;
        }

        if (eventRow == -1) return;
        CalendarDate endTime = CalendarDate.getInstance();
        // endTime is stored in seconds.
        endTime.setTimeInMillis(eventPos.endTime * 1000L);
        // When DateUtils.isZero is true for the end time, it is moved back one hour before the day
        // span is measured.
        if (DateUtils.isZero(endTime)) {
            endTime.add(Calendar.HOUR_OF_DAY, -1);
        }
        // 限制EndTime的上限
        endTime = limitEndTime(endTime, startIndex);

        // Whole days between the start column's date and the clamped end; the bar covers that many
        // further columns.
        long intervalDays = endTime.getIntervalDays(days.get(startIndex).calendar);

        // 下面的日期占用
        occupied[startIndex][eventRow] = true;
        int endIndex = startIndex;
        // Marks the row as taken in each spanned column, dropping columns past index 6. For
        // example, startIndex 4 with intervalDays 3 marks columns 5 and 6 and ends the bar in
        // column 6. A zero or negative span keeps the bar in one column.
        if (intervalDays != 0) {
            // 标记跨越的日期为占用
            for (int k = 1; k <= intervalDays; k++) {
                if ((startIndex + k) <= 6) {
                    endIndex = (startIndex + k);
                    occupied[endIndex][eventRow] = true;

                }
            }
        }

        float left = cellRects[startIndex].left + padding;
        // Row j starts 35 dp + j·(eventHeight + eventSpacing) from the top and is eventHeight
        // tall, the same arithmetic computeMaxRows uses.
        float top = paddingTop + eventHeight * eventRow + eventRow * eventSpacing;
        float right = cellRects[endIndex].right - padding;
        float bottom = paddingTop + eventHeight + eventHeight * eventRow + eventRow * eventSpacing;
        final RectF rect = new RectF(left, top, right, bottom);
        fillPaint.setColor(eventPos.event.getSecondColor());
        canvas.drawRect(rect, fillPaint);


        // 绘制日程内容
        Rect textRect = new Rect();

        // Clipping to the bar keeps long titles and the completion line inside it; the restore at
        // the end removes the clip for the next event.
        canvas.save();
        canvas.clipRect(rect);

        eventTextPaint.setColor(eventPos.isComplete ? 0x7F999999 : 0xFF333333);
        eventTextPaint.getTextBounds(eventPos.event.content, 0, eventPos.event.content.length(), textRect);
        // Text is cut to the bar width minus 14 dp and starts 7 dp into the start column. It is
        // centred vertically using the measured height of the full title.
        canvas.drawText(
                ellipsize(rect.width() - DisplayUtils.dip2px(getContext(), 14), eventPos.event.content),
                cellRects[startIndex].left + DisplayUtils.dip2px(getContext(), 7),
                rect.centerY() + textRect.height() / 2 - DisplayUtils.dip2px(getContext(), 1.5f),
                eventTextPaint);

        // 绘制完成状态
        if (eventPos.isComplete) {
            // Completed events get a 0.7 dp line across the middle of the bar in completePaint's
            // grey.
            float top1 = rect.centerY();
            float bottom1 = rect.centerY() + DisplayUtils.dip2px(getContext(), 0.7f);
            RectF rect2 = new RectF(rect.left, top1, rect.right, bottom1);
            canvas.drawRect(rect2, completePaint);
        }

        canvas.restore();
    }

    /**
     * 绘制每个日程item的角标
     */
    private void drawBadges(Canvas canvas) {
        for (int i = 0; i < days.size(); i++) {
            // A day whose lunarIndex is 1 or 2 gets one of two cached bitmaps at its top-right
            // corner instead of an overflow count.
            if (days.get(i).lunarIndex == 1) {
                canvas.drawBitmap(BitmapCache.getIns().getXiu(), cellRects[i].right - DisplayUtils.dip2px(getContext(), 15), cellRects[i].top + DisplayUtils.dip2px(getContext(), 6), iconPaint);
                continue;
            }
            if (days.get(i).lunarIndex == 2) {
                canvas.drawBitmap(BitmapCache.getIns().getBan(), cellRects[i].right - DisplayUtils.dip2px(getContext(), 15), cellRects[i].top + DisplayUtils.dip2px(getContext(), 6), iconPaint);
                continue;
            }

            if (days.get(i).events == null || days.get(i).events.isEmpty()) continue;

            // The overflow count compares the day's events with the row capacity. For example, 5
            // events with 3 rows shows +2, right-aligned 3 dp from the column edge.
            int countn = days.get(i).events.size() - maxRows;
            if (countn > 0) {
                String count = "+" + countn;
                Rect rect = new Rect();
                countPaint.getTextBounds(count, 0, count.length(), rect);
                float dx = cellRects[i].right - rect.width() - DisplayUtils.dip2px(getContext(), 3);
                float dy = rect.height() + DisplayUtils.dip2px(getContext(), 5);
                canvas.drawText(count, dx, dy, countPaint);
            }
        }
    }

    /**
     * 切割文本
     */
    private String ellipsize(float maxWidth, String text) {
        // Returns the longest prefix that fits maxWidth as measured by eventTextPaint, with no
        // ellipsis character added. Null or empty text gives an empty string, and if measuring
        // throws, the whole text is returned.
        String strSubstring = "";
        if (TextUtils.isEmpty(text)) {
            return strSubstring;
        }
        strSubstring = text;
        try {
            int endIndex = eventTextPaint.breakText(text, true, maxWidth, null);
            strSubstring = text.substring(0, endIndex);
        } catch (Exception e) {
        }
        return strSubstring;
    }
}
