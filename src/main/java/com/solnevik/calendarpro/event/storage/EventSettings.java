/*
 * Reads and writes the default reminder settings in AppSettings, and finds the start of an event's
 * next occurrence from a given day. Saving the all-day time also resets all-day reminders through
 * RemindManager.
 */
package com.solnevik.calendarpro.event.storage;

import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.remind.RemindManager;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.utils.DateUtils;

public class EventSettings {

    public static int getDefaultAdvance() {
        return AppSettings.getInt("default_advance", 15);
    }

    public static int getAllDayTime() {
        return AppSettings.getInt("default_all_day_time", 9);
    }

    public static void saveAdvance(int advance) {
        AppSettings.save("default_advance", advance);
    }

    public static void saveAllDayTime(int allDayTime) {
        AppSettings.save("default_all_day_time", allDayTime);
        RemindManager.resetAllDay();
    }

    public static long getEventNextDay(EventInfo eventInfo, long day) {
        eventInfo.parseRepeat();
        long nextDay = eventInfo.startTime;
        if (eventInfo.eventRecurrence == null) {
            return nextDay;
        }
        // The method falls back to startTime when the recurrence is missing, when getIntervalDays
        // from day to repeatEndTime is negative, for system events, and when EventStore answers
        // -1.
        if (eventInfo.repeatEndTime != null && DateUtils.getIntervalDays(day, eventInfo.repeatEndTime.getTimeInMillis()) < 0) {
            return nextDay;
        }
        if (eventInfo.isSystem) {
            return eventInfo.startTime;
        }
        nextDay = EventStore.getInstance().queryNextEvent(eventInfo, day);
        if (nextDay == -1) {
            nextDay = eventInfo.startTime;
        }
        return nextDay;
    }
}
