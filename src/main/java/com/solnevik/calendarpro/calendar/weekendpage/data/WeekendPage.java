/*
 * Holds one page of events, grouped as weeks, then days, then EventItem lists. Every list starts
 * empty and only grows through the add methods, which append without any checks.
 */
package com.solnevik.calendarpro.calendar.weekendpage.data;

import com.solnevik.calendarpro.event.mode.EventItem;

import java.util.ArrayList;
import java.util.List;

public class WeekendPage {
    public static class DayEvents{
        public List<EventItem> events=new ArrayList<>();
        public void add(EventItem eventItem){
            events.add(eventItem);
        }
    }
    public static class WeekDays{
        public List<DayEvents> days=new ArrayList<>();
        public void add(DayEvents dayEvents){
            days.add(dayEvents);
        }
    }
    public WeekendPage(int pageIndex){
        this.pageIndex=pageIndex;
    }
    /**
     * Set only by the constructor and never read in this class.
     */
    public int pageIndex;
    public List<WeekDays> weeks=new ArrayList<>();
}
