/*
 * Placement of an EventInfo on a day, with its own times and completion flag.
 */
package com.solnevik.calendarpro.event.mode;

public class EventItem{
    public int id;
    public EventInfo event;
    public long startTime;
    public long endTime;
    public int day;
    public int startIndex;
    public boolean isComplete;
}
