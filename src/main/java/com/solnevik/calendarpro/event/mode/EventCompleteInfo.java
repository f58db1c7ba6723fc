/*
 * Record of an event's completion state on one year-month-day date.
 */
package com.solnevik.calendarpro.event.mode;

public class EventCompleteInfo {
    private int id;
    private String eventId;
    private int year;
    private int month;
    private int day;
    private int complete;//0:需要记录数据，1：取消完成状态需要删除
}
