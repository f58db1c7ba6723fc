/*
 * Reads the device's calendars from the Android calendar provider and keeps the user's choice of
 * which system and shared calendars to show. Choices are stored in AppSettings as a global
 * system_event_show flag plus two JSON arrays of hidden ids, one for system calendars and one for
 * shared calendars. getSystemChannel combines the flag and the hidden list to mark each calendar
 * as selected. save rewrites both lists and posts FlagHolder only when a stored list has actually
 * changed.
 */
package com.solnevik.calendarpro.event.storage;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.alibaba.fastjson.JSON;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.model.FlagHolder;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.utils.EventTypeManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChannelSettings {

    private static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_COLOR
    };

    /**
     * Returns null when the provider gives no cursor or any error occurs, and otherwise a list
     * that may be empty; the cursor is always closed.
     */
    public static List<EventType> getSystemChannel(ContentResolver contentResolver) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.android.calendar/calendars");
            String orderBy = CalendarContract.Calendars.OWNER_ACCOUNT;
            cursor = contentResolver.query(uri, CALENDAR_PROJECTION, null, null, orderBy);
            List<EventType> systemTags = new ArrayList<>();
            if (cursor == null) {
                return null;
            }
            boolean nshow = getSystemShow();
            List<String> noShow = getNoShowSystemList();
            while (cursor.moveToNext()) {
                EventType eventType = new EventType();
                eventType.id = String.valueOf(cursor.getLong(0));
                // A calendar counts as selected only when system events are shown at all and its
                // id is not on the hidden list.
                eventType.isSelect = nshow && !noShow.contains(eventType.id);
                eventType.name = cursor.getString(1);
                // groupName takes the owner account, and rows arrive sorted by that column, so
                // calendars of the same account sit next to each other.
                eventType.groupName = cursor.getString(2);
                eventType.intColor = -2631721;
                systemTags.add(eventType);
            }
            return systemTags;
        } catch (Throwable t) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean getSystemShow() {
        return AppSettings.getBoolean("system_event_show", true);
    }

    public static List<String> getNoShowSystemList() {
        String json = AppSettings.getString("no_show_system_event");
        // A null parse result becomes an empty list, so callers can call contains without checking
        // for null.
        List<String> eventTypes = JSON.parseArray(json, String.class);
        if (eventTypes == null) {
            eventTypes = new ArrayList<>();
        }
        return eventTypes;
    }

    public static List<String> getNoShowShareCalendar() {
        String json = AppSettings.getString("no_show_share_calendar_event");
        List<String> eventTypes = JSON.parseArray(json, String.class);
        if (eventTypes == null) {
            eventTypes = new ArrayList<>();
        }
        return eventTypes;
    }

    public static void save(List<EventType> systemTags, List<EventType> shareCalendars, boolean nShow) {
        List<String> lastNoShow = new ArrayList<>();

        // The flag is saved every time, but on its own it does not decide whether FlagHolder is
        // posted.
        AppSettings.save("system_event_show", nShow);
        for (EventType eventType : systemTags) {
            // When nShow is false, every system calendar goes on the hidden list whatever its own
            // selection. For example, ids 3 and 7 with nShow false store ["3","7"].
            if (!nShow || !eventType.isSelect) {
                lastNoShow.add(eventType.id);
            }
        }

        boolean update = false;
        String json = JSON.toJSONString(lastNoShow);
        String lastNoShowJson = AppSettings.getString("no_show_system_event", "");
        // The comparison is on the JSON text, so the same ids in a different order count as a
        // change and cause a write.
        if (!lastNoShowJson.equals(json)) {
            update = true;
        }
        if (update) {
            AppSettings.save("no_show_system_event", json);
        }


        lastNoShow = new ArrayList<>();
        for (EventType eventType : shareCalendars) {
            // Shared calendars ignore nShow; only their own selection counts.
            if (!eventType.isSelect) {
                lastNoShow.add(eventType.id);
            }
        }

        boolean update2 = false;
        json = JSON.toJSONString(lastNoShow);
        lastNoShowJson = AppSettings.getString("no_show_share_calendar_event", "");
        if (!lastNoShowJson.equals(json)) {
            update2 = true;
        }
        if (update2) {
            AppSettings.save("no_show_share_calendar_event", json);
        }


        if (update || update2) {
            EventBus.getDefault().post(new FlagHolder());
        }
    }

    public static List<EventType> getChannelList() {
        return EventTypeManager.getInstance().getShareCalendar();
    }

}
