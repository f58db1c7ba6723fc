/*
 * Orders a day's events with all-day events first, sorted by descending eventId. Timed events
 * follow by ascending startTime, and equal start times compare as 0.
 */
package com.solnevik.calendarpro.utils;

import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.event.mode.EventItem;

import java.util.Comparator;

public class EventItemComparator implements Comparator<EventItem> {
    private CalendarDay calendar;

    public EventItemComparator(CalendarDay calendar) {
        this.calendar = calendar;
    }

    @Override
    public int compare(EventItem o1, EventItem o2) {
        // All-day status is judged against the comparator's own day, so the same event can sort
        // differently for another day.
        boolean allDay1 = o1.event.isAllDay(calendar.calendar);
        boolean allDay2 = o2.event.isAllDay(calendar.calendar);
        if (allDay1 && !allDay2) {
            return -1;
        } else if (!allDay1 && allDay2) {
            return 1;
        } else if (allDay1) {
            return o2.event.eventId.compareTo(o1.event.eventId);
        } else if (o1.startTime >= o2.startTime) {
            return (o1.startTime > o2.startTime)?1:0;

        } else {
            return -1;
        }
    }
}
