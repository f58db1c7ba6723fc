/*
 * Reminder record tying an eventId to an alarm timestamp, with begin, end and originalTime in
 * seconds and a stale flag.
 */
package com.solnevik.calendarpro.event.mode;

public class RemindInfo {
    public int id;
    public String eventId;
    public long alarmTime;//提醒时间对应的时间戳
    public long advance;//提前结束
    public long originalTime;// 日程开始时间，单位秒
    public long begin;//开始时间，单位秒
    public long end;//结束时间，单位秒
    public int stale;//是否过期 0否 1是
}
