/*
 * Shows an event on the SystemEventActivity screen with the bottom group hidden. start clears the
 * recurrence and repeat end on the passed item's event in place, then sends it with its start time
 * converted to milliseconds.
 */
package com.solnevik.calendarpro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.solnevik.calendarpro.event.mode.EventItem;

public class GoogleEventActivity extends SystemEventActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBootomGroup.setVisibility(View.GONE);
    }

    public static void start(Context context, EventItem eventItem) {
        eventItem.event.eventRecurrence = null;
        eventItem.event.repeatEndTime = null;
        context.startActivity(new Intent(context, GoogleEventActivity.class)
                .putExtra("event_info", eventItem.event)
                .putExtra("time", eventItem.startTime * 1000L));
    }
}
