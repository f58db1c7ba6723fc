/*
 * Draws the start and end time markers beside a DragEventView while it is being placed inside a
 * ScrollView. setAddEventView turns the view's start and end millis into y positions (arrowTop,
 * arrowBottom) in the grid's scrolled coordinates. scrollYChange then shifts them by deltas as
 * dragging or scrolling moves them. onDraw puts the icon bitmap and HH:mm text at each marker,
 * offset by the event root's top, and in week mode adds guide lines linking the markers to the
 * dragged view. Nothing is drawn until setAddEventView has supplied both the drag view and the
 * scroll view.
 */
package com.solnevik.calendarpro.calendar.weekendpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ScrollView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.date.DateFormatter;
import com.solnevik.calendarpro.utils.DisplayUtils;

//显示开始时间和结束时间标记的箭头
public class TimeArrowView extends View {

    /**
     * These are marker y positions: the time's offset in the grid minus the scroll offset when
     * set. They are public and are moved by scrollYChange.
     */
    public float arrowTop;
    public float arrowBottom;


    private int lineWidth;
    private Paint linePaint;
    private Paint textPaint;
    private Bitmap iconBitmap;
    private Paint iconPaint;
    DragEventView dragView;
    ScrollView scrollView;
    private View eventRootView;

    public TimeArrowView(Context context) {
        super(context);
        initPaints(context);
    }


    public void setEventRootView(View rootView) {
        this.eventRootView = rootView;
    }

    /**
     * The two deltas are applied separately, so a caller can move both markers together or only
     * one of them.
     */
    public void scrollYChange(float scrollY, float otherY) {
        arrowTop += scrollY;
        arrowBottom += otherY;
        invalidate();
    }

    public void setAddEventView(DragEventView eventView, ScrollView scrollView) {
        this.dragView = eventView;
        this.scrollView = scrollView;
        CalendarDate startTime = CalendarDate.getInstance();
        startTime.setTimeInMillis(eventView.startTime);
        CalendarDate endTime = CalendarDate.getInstance();
        endTime.setTimeInMillis(eventView.endTime);
        // The product is taken before dividing by 60. Example: hourHeight 100 and start 09:30 give
        // 900 + 50 = 950, then add scrollMargin and subtract eventVerticalPadding and the current
        // scroll offset.
        arrowTop = startTime.getHour() * CalendarDimens.hourHeight +
                CalendarDimens.hourHeight * startTime.getMinutes() / 60 + CalendarDimens.scrollMargin - CalendarDimens.eventVerticalPadding - scrollView.getScrollY();
        arrowBottom = endTime.getHour() * CalendarDimens.hourHeight +
                CalendarDimens.hourHeight * endTime.getMinutes() / 60 + CalendarDimens.scrollMargin - CalendarDimens.eventVerticalPadding - scrollView.getScrollY();
        invalidate();
    }

    private void initPaints(Context context) {
        lineWidth = DisplayUtils.dip2px(context, 1);
        setWillNotDraw(false);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(0xFFD0E8FF);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(DisplayUtils.dip2px(context, 10));
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        // The icon is decoded once here and scaled into each marker rectangle on every draw.
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.time_slide_icon);
        loadTypeface();
    }

    private void loadTypeface() {
        // The digit font is loaded from assets once, at construction.
        Typeface typeface = Typeface.createFromAsset(
                getContext().getAssets(),
                "font/diandi_number_Regular.ttf");
        textPaint.setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This returns early until setAddEventView has supplied the drag view and the scroll view.
        if (dragView == null || scrollView == null) {
            return;
        }

        CalendarDate startTime = CalendarDate.getInstance();
        startTime.setTimeInMillis(dragView.startTime);
        CalendarDate endTime = CalendarDate.getInstance();
        endTime.setTimeInMillis(dragView.endTime);
        String startText = DateFormatter.format("HH:mm", dragView.startTime).toString();
        String endText = DateFormatter.format("HH:mm", dragView.endTime).toString();

        // Adding the event root's top shifts the markers from the event area's coordinates into
        // this view's; without a root the offset is 0.
        int eventRootTop;
        if (eventRootView == null) {
            eventRootTop = 0;
        } else {
            eventRootTop = eventRootView.getTop();
        }

        Rect tStart = new Rect();
        textPaint.getTextBounds(startText, 0, startText.length(), tStart);
        // Each marker rectangle runs from y + padding/2 to y + 1.5×padding and is 5dp wider than
        // the time column. Example: padding 10 gives y+5 to y+15, centred at y+10.
        RectF arrowTopRect = new RectF(
                0,
                arrowTop + CalendarDimens.eventVerticalPadding / 2.0f + eventRootTop,
                CalendarDimens.timeColumnWidth + DisplayUtils.dip2px(getContext(), 5),
                arrowTop + CalendarDimens.eventVerticalPadding * 3 / 2.0f + eventRootTop);
        RectF arrowBottomRect = new RectF(
                0,
                arrowBottom + CalendarDimens.eventVerticalPadding / 2.0f + eventRootTop,
                CalendarDimens.timeColumnWidth + DisplayUtils.dip2px(getContext(), 5),
                arrowBottom + CalendarDimens.eventVerticalPadding * 3 / 2.0f + eventRootTop);
        // In week mode, two grey vertical lines run from the top down to the end marker's centre,
        // along the dragged view's left and right edges, inset by eventHorizontalPadding.
        if (dragView.weekMode) {
            linePaint.setColor(0xFFEAEAEA);
            canvas.drawRect(new Rect(
                    (int) dragView.getX() + CalendarDimens.eventHorizontalPadding,
                    0,
                    (int) dragView.getX() + lineWidth + CalendarDimens.eventHorizontalPadding,
                    (int) arrowBottomRect.centerY()), linePaint);
            canvas.drawRect(new Rect(
                    (int) dragView.getX() - CalendarDimens.eventHorizontalPadding + dragView.getWidth() - lineWidth,
                    0,
                    (int) dragView.getX() - CalendarDimens.eventHorizontalPadding + dragView.getWidth(),
                    (int) arrowBottomRect.centerY()), linePaint);
        }
        // The start marker is only drawn while arrowTop is positive, so it disappears once the
        // start scrolls above the top. The end marker is always drawn.
        if (arrowTop > 0) {
            canvas.drawBitmap(iconBitmap, null, arrowTopRect, iconPaint);
            canvas.drawText(
                    startText,
                    DisplayUtils.dip2px(getContext(), 2),
                    arrowTopRect.centerY() - tStart.centerY(),
                    textPaint);
            if (dragView.weekMode) {
                // The colour is reset because linePaint is shared with the grey edge lines.
                linePaint.setColor(0xFFD0E8FF);
                // This is a horizontal connector from the marker's right edge to the dragged
                // view's inset left edge, lineWidth high and starting at the marker's centre.
                canvas.drawRect(new Rect((int) arrowTopRect.right,
                        (int) arrowTopRect.centerY(),
                        (int) dragView.getX() + CalendarDimens.eventHorizontalPadding,
                        (int) (arrowTopRect.centerY() + lineWidth)), linePaint);
            }
        }

        // The tStart rect is reused to measure the end text.
        textPaint.getTextBounds(endText, 0, endText.length(), tStart);
        canvas.drawBitmap(iconBitmap, null, arrowBottomRect, iconPaint);
        canvas.drawText(endText, DisplayUtils.dip2px(getContext(), 2), arrowBottomRect.centerY() - tStart.centerY(), textPaint);

        if (dragView.weekMode) {
            linePaint.setColor(0xFFD0E8FF);
            // The bottom connector sits just above the marker's centre line (centerY - lineWidth
            // to centerY), while the top connector sits just below it.
            canvas.drawRect(new Rect((int) arrowBottomRect.right,
                    (int) arrowBottomRect.centerY() - lineWidth,
                    (int) dragView.getX() + CalendarDimens.eventHorizontalPadding,
                    (int) arrowBottomRect.centerY()), linePaint);
        }


    }
}
