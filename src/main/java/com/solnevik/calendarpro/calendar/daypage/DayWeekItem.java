/*
 * Draws a one-week day picker with a header of weekday names in the order set by AppSettings.
 * Below it, each column shows one CalendarDay's number, an icon behind the marked day and a dot
 * when the day has events, with a divider along the bottom edge. A single tap picks the column
 * under the finger, reports that day to DayWeekListener, moves the marked flag to it and redraws.
 * dayInfos is inherited from BaseCalendarItem, filled through setDayinfos, and must be set before
 * the first draw or tap.
 */
package com.solnevik.calendarpro.calendar.daypage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.BaseCalendarItem;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.utils.DisplayUtils;
import com.solnevik.calendarpro.utils.EventTracker;

import java.util.List;

/**
 * Description :
 * 选择器
 */
public class DayWeekItem extends BaseCalendarItem {

    /**
     * String resource ids for the header labels; one of the two orders is chosen at draw time,
     * each name filling one of seven equal columns.
     */
    public final static int[] mondayFirstWeekNames = {R.string.week_mon, R.string.week_tue, R.string.week_wed,
            R.string.week_thu, R.string.week_fri, R.string.week_sat, R.string.week_sun};
    public final static int[] sundayFirstWeekNames = {R.string.week_sun, R.string.week_mon, R.string.week_tue, R.string.week_wed,
            R.string.week_thu, R.string.week_fri, R.string.week_sat};

    private GestureDetector gestureDetector;
    private Paint dotPaint;
    private Paint weekTextPaint;
    private Paint dateTextPaint;
    private Paint iconPaint;
    private int headerHeight;
    private Bitmap addIconBitmap;
    private Bitmap addIconSelectedBitmap;
    DayWeekListener listener;
    private Paint dividerPaint;
    /**
     * Bottom divider thickness, 0.7dp kept as a float pixel value.
     */
    private float dividerHeight;

    public DayWeekItem(@NonNull Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        setWillNotDraw(false);
        setClickable(true);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.FILL);

        weekTextPaint = new Paint();
        weekTextPaint.setAntiAlias(true);
        weekTextPaint.setColor(0xFF666666);
        weekTextPaint.setTextSize(DisplayUtils.dip2px(context, 10));

        dateTextPaint = new Paint();
        dateTextPaint.setAntiAlias(true);
        dateTextPaint.setColor(0xFF666666);
        dateTextPaint.setTextSize(DisplayUtils.dip2px(context, 16));

        // Top band reserved for weekday names; the day numbers and icons use the space below it.
        headerHeight = DisplayUtils.dip2px(context, 20);

        gestureDetector = new GestureDetector(context, tapListener);

        addIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.add2_icon);
        addIconSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.add3_icon);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(0xFFEAEAEA);
        dividerPaint.setStyle(Paint.Style.FILL);

        dividerHeight = DisplayUtils.dip2pxf(context, 0.7f);
    }

    GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The column is found by dividing the tap x into seven equal parts. The listener runs
            // before the marks change, so it sees every day's previous marked state. Then only the
            // tapped index stays marked and the tap is recorded as "day.day".
            float width = getWidth() / 7f;
            int x = Math.min((int) (e.getX() / width), dayInfos.size() - 1);
            if (listener != null) {
                listener.click(dayInfos.get(x));
            }
            for (int i = 0; i < dayInfos.size(); i++) {
                dayInfos.get(i).marked = (i == x);
            }
            invalidate();
            EventTracker.onEvent("day.day", null);
            return super.onSingleTapUp(e);
        }
    };

    public void setDayWeekListener(DayWeekListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void setDayinfos(List<CalendarDay> dayinfos) {
        // Stores into the inherited field and redraws with the new days.
        this.dayInfos = dayinfos;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The divider is painted last, so it covers anything drawn at the bottom edge.
        super.onDraw(canvas);
        drawWeekHeader(canvas);
        drawDays(canvas);
        canvas.drawRect(new RectF(0, getHeight() - dividerHeight, getWidth(), getHeight()), dividerPaint);
    }

    private void drawWeekHeader(Canvas canvas) {
        int[] weeks;
        // Sunday-first labels are used when the setting returns 1; any other value gives
        // Monday-first.
        if (AppSettings.getFirstDayOfWeek(1) == 1) {
            weeks = sundayFirstWeekNames;
        } else {
            weeks = mondayFirstWeekNames;
        }

        float width = getWidth() * 1.0f / 7;
        for (int i = 0; i < weeks.length; i++) {
            String text = getContext().getString(weeks[i]);
            Rect rect = new Rect();
            weekTextPaint.getTextBounds(text, 0, text.length(), rect);
            // Centres each name in its column and in the header; the divisions by 2 are integer
            // divisions, so positions can shift by up to half a pixel.
            canvas.drawText(text, width * i + width / 2 - rect.width() / 2, headerHeight / 2 + rect.height() / 2, weekTextPaint);
        }
    }

    private RectF getIconRect(float width, int i) {
        // The icon fills the height from the header down to 4dp above the bottom and keeps the
        // bitmap's aspect ratio. Example: a 100x80 bitmap, view height 80, header 20 and 4dp = 8
        // give height 52 and width 65, centred in the column.
        float iw = addIconBitmap.getWidth() * 1.0f / addIconBitmap.getHeight() * (getHeight() - DisplayUtils.dip2px(getContext(), 4) - headerHeight);
        return new RectF(
                i * width + (width - iw) / 2,
                headerHeight,
                i * width + (width - iw) / 2 + iw,
                getHeight() - DisplayUtils.dip2px(getContext(), 4));
    }

    private void drawDays(Canvas canvas) {
        float width = getWidth() * 1.0f / 7;
        // Each index of dayInfos maps to one of the seven columns.
        for (int i = 0; i < dayInfos.size(); i++) {
            CalendarDay dayInfo = dayInfos.get(i);
            if (dayInfo.marked) {
                RectF iconRect = getIconRect(width, i);
                if (dayInfo.currentMonth) {
                    canvas.drawBitmap(addIconBitmap, null, iconRect, iconPaint);
                } else {
                    canvas.drawBitmap(addIconSelectedBitmap, null, iconRect, iconPaint);
                }


                // dotPaint and dateTextPaint are shared across days, so their colours are reset on
                // every iteration: white over the marked day's icon, blue otherwise.
                dotPaint.setColor(0xFFFFFFFF);
            } else {
                dotPaint.setColor(0xFF1D6CCD);
            }
            String text = dayInfo.dayText;
            Rect rect = new Rect();
            dateTextPaint.getTextBounds(text, 0, text.length(), rect);
            // The number is centred in its column and nudged 1dp left.
            float x = width * i + width / 2 - rect.width() / 2 - DisplayUtils.dip2px(getContext(), 1);
            //判断是否选中
            if (dayInfo.marked) {
                dateTextPaint.setColor(0xFFFFFFFF);
            } else {
                //判断是否当前月份
                if (dayInfo.currentMonth) {
                    dateTextPaint.setColor(0xFF1D6CCD);
                } else {
                    dateTextPaint.setColor(0xFF333333);
                }
            }
            // Middle of the same span the icon fills, so the number sits centred over the icon.
            float y = headerHeight + (getHeight() - DisplayUtils.dip2px(getContext(), 4) - headerHeight) / 2;
            canvas.drawText(text, x, y + rect.height() / 2, dateTextPaint);
            //有事件
            if (dayInfo.events != null && !dayInfo.events.isEmpty()) {
                // The dot is drawn 8dp above the bottom with a 1.5dp radius, only for days that
                // have events.
                canvas.drawCircle(width * i + width / 2, getHeight() - DisplayUtils.dip2px(getContext(), 8), DisplayUtils.dip2px(getContext(), 1.5f), dotPaint);
            }

        }
    }

    /**
     * Receives the CalendarDay of the tapped column.
     */
    public interface DayWeekListener {
        void click(CalendarDay dayInfo);
    }

}
