/*
 * Handles an alarm broadcast for one stored reminder. It looks up the reminder and its event, and
 * drops the alarm when the event is hidden, has no alarm, or is all-day with no all-day time
 * configured. Otherwise it schedules the next reminder and then opens the reminder screen, unless
 * the event's calendar is unselected.
 */
package com.solnevik.calendarpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.event.storage.EventSettings;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.remind.RemindDao;
import com.solnevik.calendarpro.remind.RemindManager;
import com.solnevik.calendarpro.remind.RemindRecord;
import com.solnevik.calendarpro.ui.RemindActivity;
import com.solnevik.calendarpro.utils.EventTypeManager;

import java.text.SimpleDateFormat;

/**
 * 闹钟广播的接受者
 * <p>
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("remind_id", -1);
        RemindRecord record = RemindDao.getInstance().queryRemindById(id);
        if (record == null) {
            return;
        }
        EventInfo info = EventStore.getInstance().loadEventById(record.eventId, record.originalTime);
        if (info == null) {
            return;
        }
        if (!info.isShow()) return;
        if (info.hasAlarm == 0) {
            return;
        }
        if (info.allDay == 1 && EventSettings.getAllDayTime() == -1) {
            return;
        }
        System.out.println("设置提醒  响铃 " + info.content + "   " + new SimpleDateFormat("yyyy_MM-dd HH:mm").format(record.alarmTime));
        long now = System.currentTimeMillis();
        // The base time becomes max(alarmTime, now) when the broadcast arrives within ten minutes
        // before alarmTime or any time after it. For a 9:00 alarm, receipt at 8:55 uses 9:00 and
        // receipt at 9:03 uses 9:03; earlier receipts keep the real current time.
        if (now > record.alarmTime - 10 * 60 * 1000) {    //拿到广播的时候,时间还在10分钟内,就以提醒时间为准
            now = Math.max(record.alarmTime, now);
        }

        // Scheduling happens before the calendar-selection check, so the chain of reminders
        // continues even when this one stays silent.
        RemindManager.setEventRemind(info, now);
        if (info.type != EventInfo.TYPE_NORMAL) {
            EventType type = EventTypeManager.getInstance().getEventTypeById(info.channelId);
            if (type != null && !type.isSelect) {     //只有在勾选中的日历下的时间再响铃
                return;
            }
        }
        RemindRecord shouldRecord = RemindDao.getInstance().queryRemindByRemind(record);
        Intent i = new Intent(context, RemindActivity.class);
        i.setAction(String.valueOf(id));
        i.putExtra("remind_id", shouldRecord.recordId);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }
}
