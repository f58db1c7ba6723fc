/*
 * Reads events from the Android system calendar provider and turns them into the app's EventInfo
 * and EventItem models, and opens the system calendar's editor for one event. The day-based
 * loaders and the search each turn a date into a Julian day and call queryInstances, which queries
 * the instances/whenbyday URI while skipping calendars the user has hidden. fillEventsFromCursor
 * then maps each row to an EventInfo, with times in seconds, and callers wrap those in EventItems.
 * ChannelSettings supplies both the global show switch and the hidden-calendar list, and all time
 * fields here are epoch seconds.
 */
package com.solnevik.calendarpro.event.storage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.exception.Iso8601Time;
import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.DateUtils;
import com.solnevik.calendarpro.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统事件工具类
 */
public class SystemEventUtil {
    //日历事件uri
    public static String baseUri = "content://calendar/";

    static {
        // The static block runs after the field initializer, so baseUri always ends up as the
        // com.android.calendar authority, which startEditEvent uses.
        baseUri = "content://com.android.calendar/";
    }

    //查询日历的列
    public static final String[] queryColumns = new String[]{CalendarContract.Instances._ID, CalendarContract.Instances.EVENT_ID,//0 id
            CalendarContract.Instances.TITLE, CalendarContract.Instances.EVENT_LOCATION,//2 标题
            CalendarContract.Instances.ALL_DAY, CalendarContract.Instances.EVENT_TIMEZONE,//4 时区
            CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.BEGIN,//6 开始时间
            CalendarContract.Instances.END, CalendarContract.Instances.START_DAY,//8 结束时间
            CalendarContract.Instances.END_DAY, CalendarContract.Instances.START_MINUTE,//10
            CalendarContract.Instances.END_MINUTE, CalendarContract.Instances.HAS_ALARM,//12 是否有提醒
            CalendarContract.Instances.RRULE, CalendarContract.Instances.RDATE,//14 重复描述
            CalendarContract.Instances.SELF_ATTENDEE_STATUS, CalendarContract.Instances.ORGANIZER,//16
            "allDay=1 OR (end-begin)>=86400000 AS dispAllday", // 18
            CalendarContract.Instances.DESCRIPTION, CalendarContract.Instances.HAS_ALARM,//20 备注 是否有提醒
            CalendarContract.Instances.CALENDAR_ID, CalendarContract.Instances.EVENT_LOCATION,//22
            CalendarContract.Instances.DTSTART, CalendarContract.Instances.DTEND,//24结束时间
            CalendarContract.Instances.DISPLAY_COLOR, CalendarContract.Instances.EVENT_TIMEZONE//26
    };

    /**
     * Builds a readable list of the reminders for one event, or returns the time_alarm string when
     * there are none.
     */
    public static String getSystemAdvance(int id) {
        Context context = AppContext.getContext();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.android.calendar/reminders");
        StringBuilder builder = new StringBuilder();
        Cursor cursor = null;
        try {
            // The projection order is MINUTES then METHOD, so index 1 below is the reminder
            // method, and the rows come sorted by minutes ascending.
            cursor = resolver.query(uri,
                    new String[]{CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD}
                    , CalendarContract.Reminders.EVENT_ID + "=? ",
                    new String[]{String.valueOf(id)}, CalendarContract.Reminders.MINUTES + " asc");
            if (cursor == null || cursor.getCount() == 0) {
                return AppContext.getContext().getString(R.string.time_alarm);
            }
            // The insertion order is kept, so output stays sorted by minutes. Reminders with equal
            // minutes share one entry, for example (10, method 1), (10, method 2) and (60, method
            // 1) give 10 mapped to strings[1]、strings[2] and 60 mapped to strings[1].
            Map<Integer, String> map = new LinkedHashMap<>();
            String[] strings = AppContext.getContext().getResources().getStringArray(R.array.advance_array);
            while (cursor.moveToNext()) {
                int type = cursor.getInt(1);
                // The method is clamped to 0..4 so it always indexes advance_array, which is
                // assumed to hold at least five labels.
                type = Math.min(4, Math.max(0, type));
                int minutes = cursor.getInt(cursor.getColumnIndex(CalendarContract.Reminders.MINUTES));
                if (map.containsKey(minutes)) {
                    String value = map.get(minutes);
                    map.put(minutes, value + "、" + strings[type]);
                } else {
                    map.put(minutes, strings[type]);
                }
            }

            // Each entry becomes the lead-time text, then the method labels, then the alarm word,
            // followed by a space, so the result keeps a trailing space.
            for (Map.Entry<Integer, String> entry : map.entrySet()) {
                builder.append(getStringByMinutes(entry.getKey())).append(entry.getValue())
                        .append(AppContext.getContext().getString(R.string.alarm)).append(" ");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return builder.toString();

    }

    /**
     * Splits a lead time in minutes into days, hours and minutes and prefixes it with the advance
     * string. A value of zero or below returns time_alarm_title. For example, 1500 gives 1 day
     * (1440) with 60 left, which is 1 hour and 0 minutes, so only the day and hour parts appear.
     */
    public static synchronized String getStringByMinutes(int min) {
        String s = AppContext.getContext().getString(R.string.time_alarm_title);
        if (min > 0) {
            int day = min / (24 * 60);
            min = min % (24 * 60);
            int hour = min / 60;
            min = min % 60;
            s = AppContext.getContext().getString(R.string.advance) + (day > 0 ? day + AppContext.getContext().getString(R.string.day) : "")
                    + (hour > 0 ? hour + AppContext.getContext().getString(R.string.hour) : "")
                    + (min > 0 ? min + AppContext.getContext().getString(R.string.min) : "");
        }
        return s;
    }

    /**
     * 查询某天的系统日历事件
     *
     * @param c      给定的时间
     * @param result 结果列表
     */
    public static void loadSystemEventByDay(Calendar c, List<EventItem> result) {

        // When system events are turned off, the method returns without touching result.
        if (!ChannelSettings.getSystemShow()) {
            return;
        }
        List<EventInfo> list = new ArrayList<>();
        Cursor instancesCursor = null;
        try {
            int baseJulianDay;
            Iso8601Time monthStart = new Iso8601Time();
            monthStart.setToNow();
            // The time is set to the start of c's day before the Julian day is taken, so the query
            // covers exactly that one calendar day.
            monthStart.set(c.getTimeInMillis());
            monthStart.hour = 0;
            monthStart.minute = 0;
            monthStart.second = 0;
            baseJulianDay = Iso8601Time.getJulianDay(monthStart.toMillis(false), monthStart.gmtoff);
            ContentResolver contentResolver = AppContext.getContext().getContentResolver();
            // The same Julian day is passed as both bounds, which selects the instances that
            // overlap that single day.
            instancesCursor = queryInstances(contentResolver, queryColumns, null, null, baseJulianDay, baseJulianDay);
            fillEventsFromCursor(instancesCursor, list, true);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (instancesCursor != null) {
                instancesCursor.close();
            }
        }

        for (EventInfo info : list) {
            EventItem item = new EventItem();
            // An id of -1 marks the item as a system event with no local database row, and the
            // provider data is carried in item.event.
            item.id = -1;
            item.startTime = info.startTime;
            item.endTime = info.endTime;
            item.isComplete = false;
            item.event = info;
            result.add(item);
        }
    }

    /**
     * 获取固定时间段内的系统事件
     *
     * @param start      开始时间
     * @param end        结束时间
     * @param eventLists 按天的事件列表
     */
    public static void getSystemEvent(Calendar start, Calendar end, List<List<EventItem>> eventLists) {
        // eventLists must already hold one list per day starting at start's day. This method only
        // appends and never grows the outer list.
        if (!ChannelSettings.getSystemShow()) {
            return;
        }
        List<EventInfo> list = new ArrayList<>();
        Cursor instancesCursor = null;
        try {
            int startJulianDay;
            int endJulianDay;
            Iso8601Time monthStart = new Iso8601Time();
            monthStart.setToNow();
            monthStart.set(start.getTimeInMillis());
            monthStart.hour = 0;
            monthStart.minute = 0;
            monthStart.second = 0;
            startJulianDay = Iso8601Time.getJulianDay(monthStart.toMillis(false), monthStart.gmtoff);
            // The same Iso8601Time is reused for end's day, so the query spans from start's day to
            // end's day inclusive.
            monthStart.set(end.getTimeInMillis());
            monthStart.hour = 0;
            monthStart.minute = 0;
            monthStart.second = 0;
            endJulianDay = Iso8601Time.getJulianDay(monthStart.toMillis(false), monthStart.gmtoff);
            ContentResolver contentResolver = AppContext.getContext().getContentResolver();
            instancesCursor = queryInstances(contentResolver, queryColumns, null, null, startJulianDay, endJulianDay);
            fillEventsFromCursor(instancesCursor, list, true);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (instancesCursor != null) {
                instancesCursor.close();
            }
        }
        // Day numbers are counted from the epoch, so an event's day minus index gives its slot in
        // eventLists.
        int index = (int) DateUtils.getIntervalDays(0L, start.getTimeInMillis());
        for (EventInfo info : list) {
            int monthDay = (int) DateUtils.getIntervalDays(0L, info.startTime * 1000L);
            int monthEndDay = (int) DateUtils.getIntervalDays(0L, info.endTime * 1000L);
            // When DateUtils.isZero reports true for the end time, the end day is not counted, so
            // an event ending exactly at that boundary does not spill into the next day.
            if (DateUtils.isZero(info.endTime * 1000L)) {
                monthEndDay = monthEndDay - 1;
            }
            // Events that began before the range are clipped to the first slot so they still
            // appear on each day they cover inside it.
            if (monthDay < index) {
                monthDay = index;
            }
            for (int i = monthDay; i <= monthEndDay; i++) {
                EventItem item = new EventItem();
                item.id = -1;
                item.startTime = info.startTime;
                item.endTime = info.endTime;
                item.isComplete = false;
                item.event = info;
                // Days past the last slot are dropped. For example, with index 19000, an event on
                // days 18998 to 19001 and seven slots, the event lands in slots 0 and 1.
                if (i - index < eventLists.size()) {
                    eventLists.get(i - index).add(item);
                }
            }
        }
    }

    /**
     * 从系统日历更新事件信息
     *
     * @param resolver 解析器
     * @param ev       日历事件
     */
    public synchronized static boolean updateSystemEvent(ContentResolver resolver, EventInfo ev) {

        // Only events already flagged as system events can be refreshed, and ev is updated in
        // place when this returns true.
        if (ev == null || !ev.isSystem) {
            return false;
        }
        //先在事件开始当天查询，查不到再在全部时间范围内查询
        if (refreshSystemEvent(resolver, ev)) {
            return true;
        }

        Uri uri = Uri.parse("content://com.android.calendar/instances/whenbyday");
        Uri.Builder builder = uri.buildUpon();
        // The whole Julian-day range from Integer.MIN_VALUE to Integer.MAX_VALUE is used so any
        // instance of the event id matches. This is the slower fallback after the single-day
        // lookup.
        ContentUris.appendId(builder, Integer.MIN_VALUE);
        ContentUris.appendId(builder, Integer.MAX_VALUE);
        Cursor cursor = null;
        try {
            cursor = resolver.query(builder.build(), queryColumns, "event_id=?", new String[]{String.valueOf(ev.eventId)}, null);
            if (cursor == null) {
                return false;
            }
            // Only the first matching instance is copied into ev. Unlike fillEventsFromCursor, no
            // time-zone conversion or all-day end adjustment is applied here.
            if (cursor.moveToNext()) {
                Long id = cursor.getLong(1);
                ev.isSystem = true;
                ev.id = id.intValue();
                ev.eventId = String.valueOf(id);
                String title = cursor.getString(2);
                ev.content = TextUtils.isEmpty(title) ? "" : title;
                ev.allDay = cursor.getInt(4);
                ev.hasAlarm = cursor.getInt(13) == 1 ? 1 : 0;
                // BEGIN and END are milliseconds and are stored as seconds.
                ev.startTime = cursor.getLong(7) / 1000;
                ev.location = cursor.getString(22);
                ev.endTime = cursor.getLong(8) / 1000;
                ev.repeat = cursor.getString(14);
                ev.color = cursor.getInt(25);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This is reached only after an exception is caught and logged.
        return false;
    }

    /**
     * 刷新系统事件
     *
     * @param resolver 解析器
     * @param ev       事件
     * @return true 刷新成功
     */
    private synchronized static boolean refreshSystemEvent(ContentResolver resolver, EventInfo ev) {
        if (ev == null || !ev.isSystem) {
            return false;
        }

        Uri uri = Uri.parse("content://com.android.calendar/instances/whenbyday");
        Uri.Builder builder = uri.buildUpon();
        int baseJulianDay;
        Iso8601Time monthStart = new Iso8601Time();
        monthStart.setToNow();
        // startTime is held in seconds, so it is scaled to milliseconds before it is set.
        monthStart.set(ev.startTime * 1000);
        monthStart.hour = 0;
        monthStart.minute = 0;
        monthStart.second = 0;
        baseJulianDay = Iso8601Time.getJulianDay(monthStart.toMillis(false), monthStart.gmtoff);
        ContentUris.appendId(builder, baseJulianDay);
        ContentUris.appendId(builder, baseJulianDay);
        Cursor cursor = null;
        try {
            cursor = resolver.query(builder.build(), queryColumns, "event_id=?", new String[]{String.valueOf(ev.eventId)}, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToNext()) {
                Long id = cursor.getLong(1);
                ev.isSystem = true;
                ev.id = id.intValue();
                ev.eventId = String.valueOf(id);
                String title = cursor.getString(2);
                ev.content = TextUtils.isEmpty(title) ? "" : title;
                ev.allDay = cursor.getInt(4);
                ev.hasAlarm = cursor.getInt(13) == 1 ? 1 : 0;
                ev.startTime = cursor.getLong(7) / 1000;
                ev.location = cursor.getString(22);
                ev.endTime = cursor.getLong(8) / 1000;
                ev.repeat = cursor.getString(14);
                ev.color = cursor.getInt(25);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * 填充系统事件
     *
     * @param instancesCursor     游标
     * @param list                填充列表
     * @param isDataBaseEventEdit 为false时按事件id去掉重复的
     */
    private static void fillEventsFromCursor(Cursor instancesCursor, List<EventInfo> list, boolean isDataBaseEventEdit) {
        if (instancesCursor != null) {
            Map<String, EventInfo> tmp = new HashMap<>();
            // Calendar ids are read as strings so they can be compared directly with the stored
            // hidden-calendar list.
            List<String> hiddenCalendarIds = ChannelSettings.getNoShowSystemList();
            while (instancesCursor.moveToNext()) {
                Long id = instancesCursor.getLong(1);
                String calendarId = instancesCursor.getString(21);
                //跳过不显示的系统日历
                if (hiddenCalendarIds.contains(calendarId) || TextUtils.isEmpty(calendarId)) {
                    continue;
                }
                EventInfo ev = new EventInfo();
                ev.isSystem = true;
                ev.id = id.intValue();
                // When isDataBaseEventEdit is false, only the first row per event id is kept. The
                // query sorts by begin time, so a repeating event is shown once, at its earliest
                // instance in range.
                if (!isDataBaseEventEdit) {
                    if (tmp.containsKey(String.valueOf(id))) {
                        continue;
                    } else {
                        tmp.put(String.valueOf(id), ev);
                    }
                }
                ev.eventId = String.valueOf(id);
                String title = instancesCursor.getString(2);
                ev.content = TextUtils.isEmpty(title) ? "" : title;
                ev.allDay = instancesCursor.getInt(4);
                ev.hasAlarm = instancesCursor.getInt(13) == 1 ? 1 : 0;
                ev.startTime = instancesCursor.getLong(7) / 1000;
                ev.location = instancesCursor.getString(22);
                ev.endTime = instancesCursor.getLong(8) / 1000;
                ev.repeat = instancesCursor.getString(14);
                ev.color = instancesCursor.getInt(25);
                // The event's own time zone and both times are passed to DateUtils.getZoneTime. If
                // that throws, the raw provider times are kept.
                String timeZone = instancesCursor.getString(26);
                if (!TextUtils.isEmpty(timeZone)) {
                    try {
                        ev.endTime = DateUtils.getZoneTime(ev.endTime * 1000, timeZone) / 1000;
                        ev.startTime = DateUtils.getZoneTime(ev.startTime * 1000, timeZone) / 1000;
                    } catch (Exception ignored) {

                    }
                }
                Calendar cal = Calendar.getInstance();
                //将事件的结束时间变成前一天
                cal.setTimeInMillis(ev.endTime * 1000);
                // For an all-day event whose end reads hour 0 and minute 0, one second is removed,
                // so the end falls on the previous day and day-spreading code does not count an
                // extra day.
                if (ev.allDay == 1 && cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0) {
                    ev.endTime = ev.endTime - 1;
                }
                list.add(ev);
            }
        }
    }

    /**
     * 搜索系统事件
     *
     * @param context 上下文
     * @param key     关键字
     * @return 搜索的结果
     */
    public synchronized static List<EventInfo> querySystemEvent(Context context, String key) {
        // Returns null rather than an empty list when system events are hidden, so callers must
        // check for null.
        if (!ChannelSettings.getSystemShow()) {
            return null;
        }
        String selection = CalendarContract.Instances.TITLE + " like ?";
        // The key is wrapped in % so titles containing it anywhere match the LIKE test.
        String[] selectionArgs = new String[]{"%" + key + "%"};
        Calendar now = Calendar.getInstance();
        now.add(Calendar.YEAR, -2);
        List<EventInfo> list = new ArrayList<>();
        Cursor instancesCursor = null;
        try {
            Iso8601Time monthStart = new Iso8601Time();
            monthStart.setToNow();
            monthStart.set(now.getTimeInMillis());
            monthStart.hour = 0;
            monthStart.minute = 0;
            monthStart.second = 0;
            int baseJulianDay = Iso8601Time.getJulianDay(monthStart.toMillis(false), monthStart.gmtoff);
            ContentResolver contentResolver = context.getContentResolver();
            // The search window starts two years before today and covers 1000 Julian days, about
            // 2.7 years. Duplicate instances are collapsed to one per event.
            instancesCursor = queryInstances(contentResolver, queryColumns, selection, selectionArgs, baseJulianDay, baseJulianDay + 1000 - 1);
            fillEventsFromCursor(instancesCursor, list, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (instancesCursor != null) {
                instancesCursor.close();
            }
        }
        return list;
    }

    /**
     * Combines the caller's selection with the hidden-calendar exclusion and queries the instances
     * between two inclusive Julian days, sorted by begin time.
     */
    private static Cursor queryInstances(ContentResolver cr, String[] columns, String args,
                                         String[] selectionArgs, int startJulianDay, int endJulianDay) {
        List<String> list = ChannelSettings.getNoShowSystemList();
        StringBuilder builder = new StringBuilder();
        // The hidden calendar ids are joined with commas into one string, for example "3,7".
        for (String id : list) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(id);
        }
        String selection = null;
        String[] selectionArgs2 = null;
        String notSelection = builder.toString();
        if (!TextUtils.isEmpty(notSelection)) {
            // The joined id string is bound as the single value of this placeholder.
            selection = CalendarContract.Instances.CALENDAR_ID + " not in (?)";
            selectionArgs2 = new String[]{notSelection};
        }
        String selectionX = args;
        String[] selectionArgsX = selectionArgs;
        if (!TextUtils.isEmpty(args)) {
            if (!TextUtils.isEmpty(selection)) {
                // When both parts exist, the caller's clause is wrapped in parentheses before the
                // AND so any OR inside it stays grouped. The joined ids are appended as one extra
                // argument after the caller's arguments.
                selectionX = "(" + args + ") AND " + selection;
                selectionArgsX = selectionArgs2;
                if (selectionArgs != null && selectionArgs.length > 0) {
                    selectionArgsX = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
                    selectionArgsX[selectionArgsX.length - 1] = selectionArgs2[0];
                }
            } else {
                selectionArgsX = selectionArgs;
            }

        } else {
            // With no caller clause, only the exclusion is used, and it is null when no calendars
            // are hidden, which means no filter.
            selectionX = selection;
            selectionArgsX = selectionArgs2;
        }

        Uri rUri = Uri.parse("content://com.android.calendar/instances/whenbyday");
        Uri.Builder builder2 = rUri.buildUpon();
        // The whenbyday path takes the start and end Julian days as its last two segments.
        ContentUris.appendId(builder2, startJulianDay);
        ContentUris.appendId(builder2, endJulianDay);

        return cr.query(builder2.build(), columns, selectionX, selectionArgsX, CalendarContract.Instances.BEGIN + " ASC");
    }

    /**
     * Opens the system calendar's edit screen for info, trying known packages and activities in a
     * fixed order. The launch-screen fallbacks only open the calendar app, and the event itself is
     * not passed to them.
     */
    public static void editSystemAgenda(Context context, EventInfo info) {
        if (info == null) {
            return;
        }
        // On these brands a plain ACTION_EDIT intent with no component is sent, so the system
        // chooses the handler.
        if (Build.BRAND.equalsIgnoreCase("OPPO") || Build.BRAND.equalsIgnoreCase("Meizu")) {
            startEditEvent(context, null, null, info);
            return;
        }
        if (isActivityInstalled(context, "com.android.calendar", "com.android.calendar.EditEventActivity")) {
            startEditEvent(context, "com.android.calendar", "com.android.calendar.EditEventActivity", info);
        } else if (isActivityInstalled(context, "com.google.android.calendar", "com.android.calendar.EditEventActivity")) {
            startEditEvent(context, "com.google.android.calendar", "com.android.calendar.EditEventActivity", info);
        } else if (isActivityInstalled(context, "com.android.calendar", "com.android.calendar.EditEvent")) {
            startEditEvent(context, "com.android.calendar", "com.android.calendar.EditEvent", info);
        } else if (isActivityInstalled(context, "com.android.calendar", "com.android.calendar.LaunchActivity")) {
            startLaunchActivity(context, "com.android.calendar", "com.android.calendar.LaunchActivity");
        } else if (isActivityInstalled(context, "com.google.android.calendar", "com.android.calendar.LaunchActivity")) {
            startLaunchActivity(context, "com.google.android.calendar", "com.android.calendar.LaunchActivity");
        } else {
            ToastUtils.showShortToast(context, AppContext.getContext().getString(R.string.no_can_edit_system_event));
        }
    }

    /**
     * Resolves an explicit package and class intent, and a null result means no such activity is
     * available.
     */
    private static boolean isActivityInstalled(Context context, String pkg, String cls) {

        Intent calIntent = new Intent();
        calIntent.setClassName(pkg, cls);
        ResolveInfo info = context.getPackageManager().resolveActivity(calIntent, 0);
        if (info == null) {
            return false;
        }
        return true;
    }


    /**
     * Sends ACTION_EDIT on the events URI with the event id, and passes the begin and end times
     * converted from seconds to milliseconds as extras. A null package or class leaves the intent
     * implicit.
     */
    private static void startEditEvent(Context context, String packageName, String clsName, EventInfo info) {
        try {
            long eventID = info.id;
            long startMillis = info.startTime * 1000;
            long endMillis = info.endTime * 1000;
            Uri uri = ContentUris.withAppendedId(Uri.parse(baseUri + "events"), eventID);
            Intent intent = new Intent(Intent.ACTION_EDIT, uri);
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
            if (packageName != null && clsName != null) {
                intent.setComponent(new ComponentName(packageName, clsName));
            }
            intent.putExtra("editMode", true);
            //非Activity的context启动需要此标记
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            ToastUtils.showShortToast(context, AppContext.getContext().getString(R.string.no_can_edit_system_event));
            e.printStackTrace();
        }
    }

    /**
     * Starts the given component without event data and without extra flags or error handling.
     */
    private static void startLaunchActivity(Context context, String packageName, String clsName) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(packageName, clsName);
        intent.setComponent(cn);
        context.startActivity(intent);
    }

}
