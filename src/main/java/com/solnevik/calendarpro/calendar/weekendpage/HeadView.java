/*
 * Builds the header row of the week grid: a fixed-width first cell for the time column, then seven
 * equal-weight day cells, with thin grey borders drawn under and to the right of each cell.
 * refreshWeek fills the seven day cells in order from a list of CalendarDay, labelling each with
 * its day text and weekday number and greying weekends. onDraw works out the column rectangles on
 * the first draw after each size change and reuses them after that.
 */
package com.solnevik.calendarpro.calendar.weekendpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.calendarpro.calendar.date.DateBuilder;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.utils.DisplayUtils;

import java.util.List;

public class HeadView extends LinearLayout {

    /**
     * drawDividers fills this lazily and then reuses it. onSizeChanged clears it, so entries are
     * rebuilt with the current width and height.
     */
    private RectF[] columnRects = new RectF[8];
    private Paint linePaint = new Paint();
    private float lineWidth;

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xFFEAEAEA);
        linePaint.setStyle(Paint.Style.FILL);
        // This is 0.7dp in pixels, for example 2.1px at density 3.
        lineWidth = DisplayUtils.dip2pxf(context, 0.7f);
        // LinearLayout skips onDraw by default; the borders are only drawn with this turned off.
        setWillNotDraw(false);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        // Child 0 is the 30dp time-column cell and is never given text; children 1 to 7 hold the
        // days.
        for (int i = 0; i < 8; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(DisplayUtils.dip2px(context, 5), 0, 0, 0);
            LayoutParams lp;
            if (i == 0) {
                lp = new LayoutParams(DisplayUtils.dip2px(context, 30), LayoutParams.MATCH_PARENT);
            } else {
                // Width MATCH_PARENT with weight 1 makes the seven day cells share the remaining
                // width equally.
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
            }
            textView.setTextSize(10);
            textView.setTextColor(0xFF818385);
            addView(textView, lp);
        }
    }

    public void refreshWeek(List<CalendarDay> calendarDays) {
        // Starting at 1 skips the time cell. Day i reads list index i-1, so the list needs at
        // least seven entries or get throws.
        for (int i = 1; i < getChildCount(); i++) {
            TextView textView = (TextView) this.getChildAt(i);
            CalendarDay day = calendarDays.get(i - 1);
            DateBuilder builder = DateBuilder.from(day.calendar);
            textView.setText(day.dayText + "/" + builder.getWeekCNNum());
            if (day.calendar.isWeekEnd()) {
                textView.setTextColor(0xFF999999);
            } else {
                textView.setTextColor(0xFF333333);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDividers(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        columnRects = new RectF[8];
    }

    // Bottom and right border of each column: the 30dp time column plus seven day columns
    private void drawDividers(Canvas canvas) {
        for (int i = 0; i < 8; i++) {
            if (columnRects[i] == null) {
                // Example: width 1080px and 30dp = 90px at density 3 give (1080-90)/7 ≈ 141.43px
                // per day, so column 1 spans 90 to 231.43.
                float columnWidth = (getWidth() - DisplayUtils.dip2px(getContext(), 30)) * 1.0f / 7;
                if (i == 0) {
                    columnRects[i] = new RectF(
                            0,
                            0,
                            DisplayUtils.dip2px(getContext(), 30),
                            getHeight());
                } else {
                    columnRects[i] = new RectF(
                            DisplayUtils.dip2px(getContext(), 30) + columnWidth * (i - 1),
                            0,
                            DisplayUtils.dip2px(getContext(), 30) + columnWidth * i,
                            getHeight());
                }
            }
            // The first rect is a lineWidth-high strip along the cell's bottom; the second is a
            // lineWidth-wide strip on its right edge, which also borders the next cell.
            canvas.drawRect(new RectF(columnRects[i].left, getHeight() - lineWidth, columnRects[i].right, getHeight()), linePaint);
            canvas.drawRect(new RectF(columnRects[i].right - lineWidth, 0, columnRects[i].right, getHeight()), linePaint);
        }

    }


}
