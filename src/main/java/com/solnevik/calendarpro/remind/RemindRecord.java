/*
 * Holds one stored reminder row: its event instance, firing time and minutes of advance.
 */
package com.solnevik.calendarpro.remind;

public class RemindRecord {
    public int recordId;
    public String eventId;
    public long originalTime;
    public long alarmTime;
    public long startTime;
    public long endTime;
    public long advance;
    public int stale;
}
