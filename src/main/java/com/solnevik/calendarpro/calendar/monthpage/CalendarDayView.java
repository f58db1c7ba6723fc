/*
 * Draws one day cell of the month page. It shows a bottom and right divider, a fill when the day
 * is marked, a border for days in the current month, the day and lunar text, and the day's events
 * as coloured bars. refreshInfo sets the CalendarDay, and draw reads it on every redraw. A tap
 * passes that CalendarDay to the OperateListener. The event bars that do not fit the cell height
 * are replaced by a count.
 */
package com.solnevik.calendarpro.calendar.monthpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.utils.DisplayUtils;

public class CalendarDayView extends RelativeLayout {
    public interface OperateListener {
        void click(CalendarDay item);
    }

    /**
     * Used for the dividers and, in drawEvents, recoloured to each event's colour before that
     * event's bar is drawn.
     */
    private Paint linePaint;
    private Paint textPaint;

    private Paint borderPaint;
    private RectF borderRect;
    private Paint focusPaint;
    private RectF focusRect;

    private float lineWidth;

    /**
     * Null until refreshInfo is called with a value; the click handler passes whatever it holds at
     * the time.
     */
    private CalendarDay dayInfo;

    private OperateListener operateListener;

    public CalendarDayView(Context context) {
        this(context, null);
    }

    public CalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CalendarDayView setOperateListener(OperateListener listener) {
        this.operateListener = listener;
        return this;
    }

    private void initViews(Context context) {
        // Event sizes are converted from dp once here, so drawEvents works in pixels.
        eventPadding=DisplayUtils.dip2px(context, 2);
        eventGap=DisplayUtils.dip2pxf(context,0.3f);
        eventHeight=DisplayUtils.dip2px(context,14);
        borderRect=new RectF();
        focusRect=new RectF();

        lineWidth = DisplayUtils.dip2pxf(context, 0.3f);
        // A RelativeLayout skips its own drawing by default, so this is needed for draw to run.
        setWillNotDraw(false);
        //边线类
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xffc9c9c9);
        linePaint.setStyle(Paint.Style.FILL);
        //文字类
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // A raw pixel size, not converted from dp, matching the fixed pixel offsets used for text
        // in draw.
        textPaint.setTextSize(36);
        textPaint.setColor(0xff666666);
        //选框类
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xffffca3a);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DisplayUtils.dip2pxf(getContext(), 1));
        //背景色类
        focusPaint = new Paint();
        focusPaint.setAntiAlias(true);
        focusPaint.setColor(0xfff9f9f6);
        focusPaint.setStyle(Paint.Style.FILL);



        //点击事件
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cell handles no selection itself; it only reports the tapped day to the
                // listener.
                if(operateListener!=null){
                    //点击事件 向当前控件的父容器里传递
                    operateListener.click(dayInfo);
                }
            }
        });
    }

    /**
     * 根据需要绘制的文字重新赋值 并set事件
     * @param info
     */
    public void refreshInfo(CalendarDay info) {
        // A null info is ignored, so the last day shown stays.
        if (info != null) {
            this.dayInfo = info;
            //更新视图
            invalidate();
        }
    }

    /**
     * 选中状态发生了变化
     */
    public void focusStatusChange() {
        // Only redraws; the marked flag is read from dayInfo during draw.
        invalidate();
    }

    /**
     * 绘制边线、选中状态、日期文字和日程
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        //绘制底部的线
        canvas.drawRect(new RectF(0, getHeight() - lineWidth, getWidth(), getHeight()), linePaint);

        //标记选中状态
        if (dayInfo != null && dayInfo.marked) {
            // Drawn before super.draw, so the focus fill lies under any child views.
            focusRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRect(focusRect, focusPaint);
        }
        // Drawn after the children, so the right divider and the border lie above them.
        super.draw(canvas);
        //绘制右侧的线
        canvas.drawRect(new RectF(getWidth() - lineWidth, 0, getWidth(), getHeight()), linePaint);
        if (dayInfo != null && dayInfo.currentMonth) {
            // Inset by half the stroke width so the stroke stays inside the cell, and kept clear
            // of the right divider.
            borderRect.set(borderPaint.getStrokeWidth() / 2,
                    borderPaint.getStrokeWidth() / 2,
                    getWidth() - borderPaint.getStrokeWidth() / 2 - lineWidth,
                    getHeight() - borderPaint.getStrokeWidth() / 2);
            canvas.drawRect(borderRect, borderPaint);

        }

        //==============================绘制日期=========================
        canvas.drawText(dayInfo.dayText, 0, 40, textPaint);
        // Text sits at fixed pixel baselines 40 and 80, with event bars starting at 120.
        canvas.drawText(dayInfo.getLunarText(), 0, 80, textPaint);


        //==============================绘制日程=========================
        drawEvents(canvas);
    }
    /**
     * Set in initViews from dp values: horizontal inset, vertical gap, and the height of each
     * event bar.
     */
    private int eventPadding;
    private float eventGap;
    private int eventHeight;
    /**
     * Bar i starts at 120 + i × (eventHeight + eventGap). Example at density 3: eventHeight is 42
     * and eventGap 0.9, so bar 2 has top 205.8 and bottom 247.8.
     */
    private void drawEvents(Canvas canvas) {
        if (dayInfo != null && dayInfo.events != null && !dayInfo.events.isEmpty()) {
            // Starts at the full list size and is lowered only when a bar would go past the cell's
            // bottom edge.
            int limitSize=dayInfo.events.size();
            for(int i=0;i<dayInfo.events.size();i++){
                EventItem eventItem=dayInfo.events.get(i);
                //日程条的位置
                RectF eventRect=new RectF(eventPadding, 120 + i * eventHeight + (i) * eventGap, getWidth()-eventPadding, 120 + eventHeight + i * eventHeight + (i) * eventGap);
                //此处发现event超出控件范围
                if(eventRect.bottom>getHeight()){
                    // The first bar that does not fit stops the loop; the number drawn later is
                    // the list size minus this value.
                    limitSize=i;
                    break;
                }
                CalendarDate startCalendarDate=CalendarDate.getInstance();
                CalendarDate endCalendarDate=CalendarDate.getInstance();
                startCalendarDate.setTimeInMillis(eventItem.startTime*1000L);
                endCalendarDate.setTimeInMillis(eventItem.endTime*1000L);
                // For an event spanning days, its bar reaches the cell edge on each side where it
                // continues, so bars in neighbouring cells meet.
                if((!startCalendarDate.sameDay(dayInfo.calendar))||(!endCalendarDate.sameDay(dayInfo.calendar))){

                    //跨天
                    if(startCalendarDate.sameDay(dayInfo.calendar)&&!endCalendarDate.sameDay(dayInfo.calendar)){
                        //起始日期是当天 终止日期不是
                        eventRect.right=getWidth();
                    }else if(!startCalendarDate.sameDay(dayInfo.calendar)&&endCalendarDate.sameDay(dayInfo.calendar)){
                        //起始日期不是当天 终止日期是当天
                        eventRect.left=0;
                    }else{
                        //起始日期和终止日期都不是当天
                        eventRect.left=0;
                        eventRect.right=getWidth();
                    }
                }
                // Changes the shared line paint for this bar; the divider colour is set back right
                // after.
                linePaint.setColor(eventItem.event.getColor());
                canvas.drawRect(eventRect, linePaint);
                linePaint.setColor(0xffc9c9c9);
                //文字的边界
                Rect textBounds=new Rect();
                //设定好rect
                eventRect.right = getWidth();

                //裁剪文字区域
                canvas.save();
                // The clip is widened to the right edge first, so text is cut only at the cell
                // edge.
                canvas.clipRect(eventRect);
                textPaint.getTextBounds(eventItem.event.content, 0, eventItem.event.content.length(), textBounds);
                // Text starts 7dp in and is cut to the width left; its baseline is the bar's
                // centre plus half the measured text height, minus 2.
                canvas.drawText(ellipsize(eventRect.width()-DisplayUtils.dip2px(getContext(),7),eventItem.event.content),DisplayUtils.dip2px(getContext(),7), eventRect.centerY() + textBounds.height() / 2-2, textPaint);
                canvas.restore();
            }
            //大于0表示有额外的事件
            if(dayInfo.events.size()-limitSize>0){
                // Drawn 40 pixels in from the right on the day-text baseline.
                canvas.drawText(""+(dayInfo.events.size()-limitSize),getWidth()-40, 40, textPaint);
            }

        }
    }
    //截取能在指定宽度内显示的文字
    private String ellipsize(float length,String text) {

        // Null or empty text gives "", so the caller always has a non-null string to draw.
        String retVal= TextUtils.isEmpty(text)?"":text;
        if(TextUtils.isEmpty(text)){
            return retVal;

        }
        try
        {
            // breakText counts how many leading characters fit within length, and the text is cut
            // there with no ellipsis added. If that throws, the full text is returned.
            int size = textPaint.breakText(text, true, length, null);
            retVal = text.substring(0, size);

        }catch (Exception ex){
        }
        return retVal;
    }
}
