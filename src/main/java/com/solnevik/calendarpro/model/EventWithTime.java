/*
 * Pairs an EventInfo with a long timestamp, both stored exactly as they are passed in.
 */
package com.solnevik.calendarpro.model;

import com.solnevik.calendarpro.event.mode.EventInfo;

public class EventWithTime {

    public EventInfo event;
    public long timestamp;

    public EventWithTime(EventInfo eventInfo, long timestamp) {
        this.event = eventInfo;
        this.timestamp = timestamp;
    }
}
