/*
 * Turns calendar events into stored reminder rows and arms Android alarms for them.
 * rescheduleEvent handles one event instance, identified by eventId plus originalTime. It cancels
 * and deletes the instance's old rows, records when it ran, and builds new ones. A one-time event
 * gets one row per advance value; a repeating event gets one row per advance value per occurrence
 * inside a window set by its frequency. Callers then ask RemindDao for the next row whose alarm
 * time is still ahead and arm an RTC_WAKEUP alarm keyed by that row's id, which AlarmReceiver
 * receives as an extra. Repeating events are rebuilt again when their recorded rebuild time is
 * missing or ahead of now, or when no stored row begins more than four days ahead.
 */
package com.solnevik.calendarpro.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.storage.EventSettings;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.receiver.AlarmReceiver;
import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 消息提醒管理，所有设置，取消，更新都在这里处理
 */
public final class RemindManager {

    // 记录是否需要重新设置
    private static boolean needsReset = false;

    /**
     * 重置所有日程提醒
     */
    public static void resetRemind() {
        // Re-arms every event that has reminders, using now as the base; through setEventRemind,
        // repeating events also get their rows rebuilt when they are running out.
        List<EventInfo> cursor = EventStore.getInstance().queryAllAlarmEvent();
        if (cursor != null) {
            for (EventInfo event : cursor) {
                setEventRemind(event, System.currentTimeMillis());
            }
        }
    }

    /**
     * Runs a full reset only if setRemindReset was called since the last run; the flag is cleared
     * before resetting, so one request leads to one reset.
     */
    public static void resetRemindInStart() {
        if (needsReset) {
            needsReset = false;        // 处理后置位
            resetRemind();
        }
    }

    public static void setRemindReset() {
        needsReset = true;
    }

    /**
     * 删除全部日程消息提醒
     */
    public static void deleteAllRemind() {
        // Each _id is the request code setAlarm used, so rebuilding an AlarmReceiver intent with
        // that code lets AlarmManager match and cancel the pending alarm.
        Cursor cursor = RemindDao.getInstance().queryRemindCursorByEvent();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    AlarmManager am = (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(AppContext.getContext(), AlarmReceiver.class);
                    intent.putExtra("remind_id", id);
                    am.cancel(PendingIntent.getBroadcast(AppContext.getContext(), id, intent, 0));
                } while (cursor.moveToNext());

            }
            cursor.close();
            // Rows are deleted only after every alarm is cancelled, because their ids are what
            // locate the alarms; nothing is deleted when the cursor is null.
            RemindDao.getInstance().deleteAllData();
        }

    }

    /**
     * 检查日程，并且给日程设置提醒
     *
     * @param time 检查日程提醒的基准时间
     */
    public static void setEventRemind(EventInfo event, long time) {
        // One-time events keep the rows already built, so only the next row is armed; time is
        // compared with alarm_time, which is in millis.
        if (TextUtils.isEmpty(event.repeat)) {
            RemindRecord remind = RemindDao.getInstance().queryRemindByNext(event.eventId, event.originalTime, time);
            if (remind != null) {
                setAlarm(AppContext.getContext(), remind);
            }
        } else {
            // instance_start holds the wall-clock millis of the last rebuild; -1 means none was
            // recorded, and a value ahead of now means the clock moved back, and both cases force
            // a rebuild.
            long startTime = RemindDao.getInstance().getEventStartTime(event.eventId, event.originalTime);
            // In the else branch begin is in seconds: 345600 s is 4 × 86400, so the rows are
            // rebuilt when none begins more than four days after now, e.g. when a daily event's
            // 40-day window is nearly used up.
            if (startTime == -1 || startTime > System.currentTimeMillis()) {
                rescheduleEvent(event);
            } else if (!RemindDao.getInstance().queryRemindByEvent(event.eventId, event.originalTime,
                    System.currentTimeMillis() / 1000 + 345600L)) {
                // 未来四天内已无提醒记录时重新生成
                rescheduleEvent(event);
            }
            // Rebuilt or not, this arms the first row, ordered by alarm_time, whose alarm_time is
            // later than time.
            RemindRecord remind = RemindDao.getInstance().queryRemindByNext(event.eventId, event.originalTime, time);
            if (remind != null) {
                setAlarm(AppContext.getContext(), remind);
            }
        }
    }


    /**
     * recordId is the PendingIntent request code, so each row gets its own alarm, and the extra
     * lets AlarmReceiver look the row up; a null record is ignored.
     */
    public static void setAlarm(Context context, RemindRecord record) {
        if (record != null) {
            System.out.println("设置提醒时间   " + new SimpleDateFormat("yyyy_MM-dd HH:mm").format(record.alarmTime));
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("remind_id", record.recordId);
            PendingIntent pi = PendingIntent.getBroadcast(context, record.recordId, intent, 0);
            // Cancelling first clears any alarm pending under this request code before the new
            // time is set.
            am.cancel(pi);
            // RTC_WAKEUP takes wall-clock millis and wakes the device; alarmTime is already in
            // millis.
            am.set(AlarmManager.RTC_WAKEUP, record.alarmTime, pi);
        }
    }

    /**
     * Must rebuild the same receiver component and request code as setAlarm, or AlarmManager finds
     * no alarm to cancel; unlike setAlarm, record must not be null.
     */
    public static void cancelAlarm(Context context, RemindRecord record) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("remind_id", record.recordId);
        am.cancel(PendingIntent.getBroadcast(context, record.recordId, intent, 0));
    }

    /**
     * 给一个日程设置提醒消息
     */
    public static void setRemind(EventInfo event) {
        // Always rebuilds the rows from the event's current data before arming, whereas
        // setEventRemind rebuilds repeating events only when needed.
        rescheduleEvent(event);
        RemindRecord remind = RemindDao.getInstance().queryRemindByNext(event.eventId, event.originalTime, System.currentTimeMillis());
        if (remind != null) {
            setAlarm(AppContext.getContext(), remind);
        }
    }

    public static void setReminds(List<EventInfo> events) {
        for (EventInfo event : events) {
            setRemind(event);
        }
    }

    /**
     * Cancels the alarms of every stored row of one instance but leaves the rows in place; callers
     * delete them afterwards.
     */
    public static void cancelRemind(String eventId, long originalTime) {
        List<RemindRecord> reminds = RemindDao.getInstance().queryRemindByEvent(eventId, originalTime);
        for (RemindRecord remind : reminds) {
            cancelAlarm(AppContext.getContext(), remind);
        }
    }

    public static void deleteRemind(List<EventInfo> events) {
        for (EventInfo event : events) {
            cancelRemind(event.eventId, event.originalTime);
            // Deleted after cancelling because the rows supply the request codes needed to find
            // the alarms.
            RemindDao.getInstance().deleteAlarmByEvent(event.eventId, event.originalTime);
        }
    }

    /**
     * Covers every instance sharing this uid, whatever its originalTime.
     */
    public static void deleteRemind(String uid) {
        List<RemindRecord> reminds = RemindDao.getInstance().queryRemindByEvent(uid);
        for (RemindRecord remind : reminds) {
            cancelAlarm(AppContext.getContext(), remind);
        }
        RemindDao.getInstance().deleteAlarmByEvent(uid);
    }

    public static void deleteRemind(EventInfo event) {
        List<RemindRecord> reminds = RemindDao.getInstance().queryRemindByEvent(event.eventId, event.originalTime);
        for (RemindRecord remind : reminds) {
            cancelAlarm(AppContext.getContext(), remind);
        }
        // Same order as above: cancel the alarms while the rows still exist, then delete the rows.
        RemindDao.getInstance().deleteAlarmByEvent(event.eventId, event.originalTime);
    }

    private static void rescheduleEvent(EventInfo event) {
        // Old alarms and rows are cleared before the checks below, so an event that is hidden or
        // has no alarm ends up with no reminders at all.
        cancelRemind(event.eventId, event.originalTime);
        RemindDao.getInstance().deleteAlarmByEvent(event.eventId, event.originalTime);
        // Records the rebuild time in millis; setEventRemind reads it back through
        // getEventStartTime.
        RemindDao.getInstance().updateEventStartTime(event.eventId, event.originalTime, System.currentTimeMillis());
        // 必须是显示的，并且存在提醒消息才设置
        if (event.isShow() && (event.hasAlarm != 0)) {
            // A setting of -1 turns off all-day reminders, so no rows are built for all-day
            // events.
            if (event.allDay == 1 && EventSettings.getAllDayTime() == -1) {
                return;
            }
            // An empty repeat rule marks a one-time event.
            if (TextUtils.isEmpty(event.repeat)) {
                addOneTimeRemind(event);
            } else {
                addRepeatRemind(event);
            }
        }
    }

    /**
     * 添加一次性日程 Reminder
     */
    private static void addOneTimeRemind(EventInfo event) {
        // startTime is in seconds; multiplying by 1000 gives the event's start in millis.
        long alarmTime = event.startTime * 1000L;
        if (event.allDay == 1) {
            int allDayTime = EventSettings.getAllDayTime();
            if (allDayTime == -1) {
                return;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateUtils.clearTime(alarmTime));
            // A negative setting means the day before: -20 gives 20:00 on the previous day, while
            // 9 gives 09:00 on the event's own day.
            if (allDayTime < 0) {
                calendar.add(Calendar.DATE, -1);
            }
            calendar.set(Calendar.HOUR_OF_DAY, Math.abs(allDayTime));
            alarmTime = calendar.getTimeInMillis();
        }
        // Only the base time is checked; a large advance can still place a row's alarm in the
        // past, and such a row is never returned when the next alarm after now is looked up.
        if (alarmTime > System.currentTimeMillis()) {
            event.loadAdvance();
            // NO_ALARM anywhere in the list suppresses every reminder; otherwise each advance
            // value yields one row.
            if (event.advance != null && !event.advance.isEmpty() && !event.advance.contains(EventInfo.NO_ALARM)) {
                List<RemindRecord> list = new ArrayList<>();
                for (int advance : event.advance) {
                    RemindRecord rr = new RemindRecord();
                    rr.advance = advance;
                    // advance is in minutes: 15 moves the alarm 900000 ms before the base time.
                    rr.alarmTime = (alarmTime - advance * 60 * 1000);
                    // begin and end stay in seconds while alarm_time is in millis.
                    rr.startTime = event.startTime;
                    rr.endTime = event.endTime;
                    rr.eventId = event.eventId;
                    rr.originalTime = event.originalTime;
                    list.add(rr);
                }
                RemindDao.getInstance().addRemind(list);
            }
        }
    }

    /**
     * 给重复日程事件设置提醒
     */
    private static void addRepeatRemind(EventInfo event) {
        // parseRepeat
        event.parseRepeat(true);
        // 解析提醒时间
        event.loadAdvance();
        // parseRepeat fills eventRecurrence and loadAdvance fills advance; without a parsed rule
        // or a usable advance list, no rows are built.
        if (event.eventRecurrence != null && event.advance != null && !event.advance.isEmpty()
                && !event.advance.contains(EventInfo.NO_ALARM)) {
            // Loads the skipped dates that buildRemindList checks.
            event.loadUpdateDay();
            // 当前时间
            Calendar cc = Calendar.getInstance();
            Calendar next = Calendar.getInstance();
            // The window starts at the start of today, or at the start of the event's first day if
            // that day is still ahead, so past occurrences are not generated.
            if (cc.getTimeInMillis() < event.startTime * 1000L) {
                cc.setTimeInMillis(DateUtils.clearTime(event.startTime * 1000L));
                next.setTimeInMillis(cc.getTimeInMillis());
            } else {
                cc.setTimeInMillis(DateUtils.clearTime(cc.getTimeInMillis()));
                next.setTimeInMillis(cc.getTimeInMillis());
            }

            // An interval below 1 counts as 1, so the window does not collapse to zero.
            final int mInterval = event.eventRecurrence.interval < 1 ? 1 : event.eventRecurrence.interval;
            // 按重复频率确定生成提醒的时间范围
            switch (event.eventRecurrence.freq) {
                // Window length per freq code, times the interval: 4 and 8 give 40 days, 5 gives
                // 35 days, 6 gives 4 months and 7 gives 4 years; e.g. freq 6 with interval 2 looks
                // 8 months ahead. Any other code leaves next equal to cc, an empty window.
                case 4:
                case 8:
                    next.add(Calendar.DATE, 40 * mInterval);
                    break;
                case 5:
                    next.add(Calendar.DATE, 35 * mInterval);
                    break;
                case 6:
                    next.add(Calendar.MONTH, 4 * mInterval);
                    break;
                case 7:
                    next.add(Calendar.YEAR, 4 * mInterval);
                    break;
            }

            List<RemindRecord> list = new ArrayList<>();
            // Duration in seconds, added to each occurrence start to get its end.
            final long duration = event.endTime - event.startTime;
            // Occurrence starts are returned in seconds for the range between the two millis
            // bounds.
            List<Long> times = EventStore.getInstance().queryRemindByTime(event, cc.getTimeInMillis(), next.getTimeInMillis());
            for (long millis : times) {
                long tmp = millis * 1000;
                if (event.allDay == 1) {
                    // All-day occurrences fire at the configured hour instead of at the occurrence
                    // start.
                    tmp = getAllDayAlarmTime(tmp);
                }
                list.addAll(buildRemindList(event, tmp, millis, millis + duration));
            }

            // All occurrences are written in one transaction.
            RemindDao.getInstance().addRemind(list);
        }
    }

    /**
     * Rebuilds and re-arms every all-day event; one with no upcoming row is left without an alarm.
     */
    public static void resetAllDay() {
        List<EventInfo> cursor = EventStore.getInstance().queryAllDayEvent();
        if (cursor != null) {
            for (EventInfo event : cursor) {
                rescheduleEvent(event);
                RemindRecord remind = RemindDao.getInstance().queryRemindByNext(event.eventId, event.originalTime, System.currentTimeMillis());
                if (remind != null) {
                    setAlarm(AppContext.getContext(), remind);
                }
            }
        }

    }

    /**
     * 生成一次重复日程的提醒记录，该日期已被忽略（在 updateDay 中）时返回空列表
     *
     * @param alarmTime 闹钟时间
     * @param start     日程开始时间
     * @param end       日程结束时间
     */
    private static List<RemindRecord> buildRemindList(EventInfo event, long alarmTime, long start, long end) {
        // The occurrence's day in seconds forms the key eventId-day; a date listed that way in
        // updateDay yields no rows.
        long day = DateUtils.clearTime(start * 1000) / 1000;
        List<RemindRecord> list;
        if (event.updateDay == null || !event.updateDay.contains(event.eventId + '-' + day)) {
            list = new ArrayList<>();
            for (int advance : event.advance) {
                RemindRecord rr = new RemindRecord();
                rr.advance = advance;
                // Same arithmetic as for one-time events: advance in minutes subtracted from the
                // base alarm in millis.
                rr.alarmTime = (alarmTime - advance * 60 * 1000);
                rr.startTime = start;
                rr.endTime = end;
                rr.eventId = event.eventId;
                rr.originalTime = event.originalTime;
                list.add(rr);
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Takes and returns millis; there is no -1 check here because rescheduleEvent returns before
     * building rows when the setting is -1.
     */
    private static long getAllDayAlarmTime(long start) {
        int allDayTime = EventSettings.getAllDayTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.clearTime(start));
        if (allDayTime < 0) {
            calendar.add(Calendar.DATE, -1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, Math.abs(allDayTime));
        return calendar.getTimeInMillis();
    }
}
