/*
 * Draws one calendar event as a block made from an inflated layout, with note text, an optional
 * time range and a coloured background, and turns a long press into a drag. setEventItem converts
 * the item's times to milliseconds and fills the views, and weekMode decides whether the time
 * label shows. A tap on the note opens the detail screen and logs a week or day tracking event. A
 * long press tells the drag listener, vibrates briefly and sets longPressed. After that,
 * handleTouch is reached from both onInterceptTouchEvent and onTouchEvent and streams every event
 * to moveEvent until the next ACTION_DOWN clears the flag.
 */
package com.solnevik.calendarpro.calendar.weekendpage;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.FinishLineTextView;
import com.solnevik.calendarpro.calendar.date.DateBuilder;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.ui.EventDetailActivity;
import com.solnevik.calendarpro.utils.EventTracker;

import java.util.Calendar;

public class EventView extends RelativeLayout {

    private TextView timeView;
    private FinishLineTextView noteView;
    private View noteRootView;
    /**
     * These defaults hold only until setEventItem replaces them with the item's times in
     * milliseconds.
     */
    public long startMillis = 600;
    public long endMillis = 1000;
    public EventItem eventItem;
    public Calendar calendar;
    /**
     * setEventItem and the click handler both read this, so set it before binding or the time
     * label's visibility will not match the mode.
     */
    public boolean weekMode = true;
    OnEventDragListener dragListener;
    /**
     * The long-click handler sets this, and every ACTION_DOWN clears it; while it is true, touches
     * are forwarded as drag moves.
     */
    private boolean longPressed = false;
    private Vibrator vibrator;
    private View backgroundView;


    public EventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EventView(Context context) {
        this(context, null);
    }

    public void setEventItem(EventItem item, Calendar calendar) {
        this.eventItem = item;
        this.calendar = calendar;
        // Times are multiplied by 1000 and then used as milliseconds. The L suffix forces long
        // arithmetic, so 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
        startMillis = item.startTime * 1000L;
        endMillis = item.endTime * 1000L;
        noteView.setText(item.event.content);
        backgroundView.setBackgroundColor(item.event.getSecondColor());
        noteView.setComplete(item.isComplete);
        // Completed events get grey text and open events get dark text, and setComplete receives
        // the same flag.
        if (item.isComplete) {
            noteView.setTextColor(0xFF999999);
        } else {
            noteView.setTextColor(0xFF333333);
        }

        if (weekMode) {
            timeView.setVisibility(GONE);
        } else {
            timeView.setVisibility(VISIBLE);
            DateBuilder start = DateBuilder.create().setTimeInMillis(startMillis);
            DateBuilder end = DateBuilder.create().setTimeInMillis(endMillis);
            // An event that ends on a later day is shown as running to midnight: a 22:30 start
            // ending the next morning reads "22:30-24:00".
            if (!start.sameDay(end.toCalendar())) {
                timeView.setText(start.toFormatString("HH:mm") + "-24:00");
            } else {
                timeView.setText(start.toFormatString("HH:mm") + "-" + end.toFormatString("HH:mm"));
            }
        }
    }

    private void initViews(Context context) {
        // Being clickable makes super.onTouchEvent consume the gesture, so later MOVE and UP
        // events keep arriving here.
        setClickable(true);
        setEnabled(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.event_text_view, this);
        noteView = (FinishLineTextView) findViewById(R.id.note);
        timeView = (TextView) findViewById(R.id.time);
        noteRootView = findViewById(R.id.note_root);
        backgroundView = findViewById(R.id.bg);
        noteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDetailActivity.start(getContext(), eventItem);
                if (weekMode) {
                    EventTracker.onEvent("week.schedule.ck", null);
                } else {
                    EventTracker.onEvent("day.schedule.ck", null);
                }
            }
        });
        noteView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener, the long press is still consumed (returns true), but
                // longPressed stays false and no drag starts.
                if (dragListener != null) {
                    dragListener.onlongClick(EventView.this);
                    // The vibrator service is fetched on the first drag and then reused.
                    if (vibrator == null) {
                        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    }
                    // Any exception from vibrate is caught and logged, so the drag still begins.
                    try {
                        vibrator.vibrate(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    longPressed = true;
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This handles events that no child has taken. onInterceptTouchEvent covers the ones
        // headed to the note child, so the drag sees the stream either way.
        handleTouch(event);
        return super.onTouchEvent(event);

    }

    // After a long press, forward the following touch events to the drag listener
    private void handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            longPressed = false;
        }
        if (longPressed) {
            if (getParent() != null) {
                // Once dragging, ancestors are told not to intercept, so vertical moves are not
                // taken over as scrolling.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (dragListener != null) {
                dragListener.moveEvent(event);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        handleTouch(event);
        // This always returns super's result, so events still reach the note child and this view
        // only observes them.
        return super.onInterceptTouchEvent(event);

    }

    public void setEventListener(OnEventDragListener eventListener) {
        this.dragListener = eventListener;
    }

    /**
     * onlongClick fires once when the drag starts, and moveEvent then gets every later event,
     * including the final UP or CANCEL.
     */
    public interface OnEventDragListener {
        void moveEvent(MotionEvent event);

        void onlongClick(EventView eventView);
    }
}
