/*
 * List adapter that shows each EventItem as a single-line coloured text row and opens the event's
 * detail screen on tap. setEventItems replaces the backing list and date but does not notify
 * observers, so the caller has to trigger a refresh.
 */
package com.solnevik.calendarpro.calendar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.ui.EventDetailActivity;
import com.solnevik.calendarpro.utils.DisplayUtils;
import com.solnevik.calendarpro.calendar.FinishLineTextView;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends BaseAdapter {

    public EventAdapter(Context context) {
        this.context = context;
    }

    /**
     * Starts empty so getCount works before the first setEventItems; the list passed in is kept by
     * reference.
     */
    List<EventItem> eventItems = new ArrayList<>();
    CalendarDate selectedDate;
    Context context;

    public void setEventItems(List<EventItem> items, CalendarDate selectDate) {
        eventItems = items;
        selectedDate = selectDate;
    }


    @Override
    public int getCount() {
        return eventItems.size();
    }

    @Override
    public Object getItem(int position) {
        return eventItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mConvertView;
        // Only a FinishLineTextView is recycled, because the binding code below casts to it; any other
        // view is replaced by a fresh, fully styled row.
        if (convertView != null && convertView instanceof FinishLineTextView) {
            mConvertView = convertView;
        } else {
            mConvertView = new FinishLineTextView(context);
            mConvertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((TextView) mConvertView).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            ((TextView) mConvertView).setTextColor(0xFFFFFFFF);
            ((TextView) mConvertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            ((TextView) mConvertView).setSingleLine();
            mConvertView.setPadding(DisplayUtils.dip2px(context, 4), DisplayUtils.dip2px(context, 3), 0, DisplayUtils.dip2px(context, 3));
        }
        // Styling is applied once, at creation. Text, colour, completion state and click handling
        // are rebound on every call because a recycled row keeps the previous item's values.
        final EventItem eventItem = (EventItem) getItem(position);
        ((TextView) mConvertView).setText(eventItem.event.content);
        mConvertView.setBackgroundColor(eventItem.event.getColor());
        ((FinishLineTextView) mConvertView).setComplete(eventItem.isComplete);
        // Completed items get white text at about half alpha (0x7F); others go back to opaque
        // white, which a recycled row needs.
        if(eventItem.isComplete){
            ((FinishLineTextView) mConvertView).setTextColor(0x7FFFFFFF);
        }else{
            ((FinishLineTextView) mConvertView).setTextColor(0xFFFFFFFF);
        }

        // A new listener on every bind captures the current final eventItem, so a recycled row
        // opens the right event.
        mConvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDetailActivity.start(context, eventItem);
            }
        });
        return mConvertView;
    }
}
