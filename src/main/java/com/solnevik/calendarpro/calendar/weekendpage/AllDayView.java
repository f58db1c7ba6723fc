/*
 * Shows a list of one date's events inside a RelativeLayout whose height is capped at 64dp. The
 * child views are inflated from a layout, and the list is looked up from them. bindEventItems
 * creates the adapter on first use and updates it in place on later calls.
 */
package com.solnevik.calendarpro.calendar.weekendpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.EventAdapter;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.utils.DisplayUtils;

import java.util.List;

/**
 * 全天事件列表
 */
public class AllDayView extends RelativeLayout {
    private ListView eventList;

    private EventAdapter adapter;

    private Paint linePaint;

    public AllDayView(Context context) {
        this(context, null);
    }

    public AllDayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The parent's height spec is replaced with AT_MOST 64dp, so the view may be shorter than
    	// 64dp but never taller, whatever height the parent offers.
    	super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DisplayUtils.dip2px(getContext(), 64f), MeasureSpec.AT_MOST));
    }

    private void initViews(Context context) {
        this.setWillNotDraw(false);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xffeaeaea);
        linePaint.setStyle(Paint.Style.FILL);

        // The layout is inflated with this view as root, so its children are added directly and
        // the lookup on the next line finds the list.
        LayoutInflater.from(context).inflate(R.layout.all_day_view, this);

        eventList = (ListView) findViewById(R.id.event_list);
    }

    public void bindEventItems(List<EventItem> eventItems,CalendarDate date) {
        // On the first call the items are set before setAdapter, so the list's first layout
        // already sees them; later calls reuse the adapter and need notifyDataSetChanged to
        // redraw.
        if(adapter == null) {
            adapter = new EventAdapter(getContext());
            adapter.setEventItems(eventItems,date);
            eventList.setAdapter(adapter);
        } else {
            adapter.setEventItems(eventItems,date);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
