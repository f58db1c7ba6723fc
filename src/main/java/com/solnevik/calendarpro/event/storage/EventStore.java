/*
 * Keeps the app's SQLite store of calendar events, their per-occurrence render cache, alarm
 * offsets, completion marks, channels, channel members, contacts and event participants. It reads
 * rows into model objects and writes them back through ContentValues. Events in schedule_event are
 * keyed by uid plus original_time: a master row has original_time 0, and a per-day copy of a
 * repeating event has that day's midnight in seconds. Edits and deletes also rewrite
 * event_advance, clear or rebuild event_cache rows and reset reminders through RemindManager,
 * which keeps those tables aligned. Rows with sync_status 0 are collected by getUploadEvent and
 * marked synced again by uploadEventSuccess or syncEventSuccess.
 */
package com.solnevik.calendarpro.event.storage;

import bolts.Task;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.event.db.EventDbHelper;
import com.solnevik.calendarpro.event.mode.ChannelContact;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.event.mode.ContactData;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.exception.Iso8601Time;
import com.solnevik.calendarpro.model.FlagHolder;
import com.solnevik.calendarpro.remind.RemindManager;
import com.solnevik.calendarpro.service.SyncService;
import com.solnevik.calendarpro.setting.UserUpdateManager;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.DateUtils;
import com.solnevik.calendarpro.utils.EventTypeManager;
import com.solnevik.calendarpro.utils.pinyin.PinyinUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * 事件、通道、联系人与参与者的本地数据库读写
 */
public class EventStore {
    /**
     * Shared instance, created by getInstance on its first call and returned unchanged afterwards.
     */
    private static EventStore instance;
    /**
     * Opens the event database. Every method asks it for a readable or writable SQLiteDatabase at
     * the time of the call rather than keeping one.
     */
    private EventDbHelper dbHelper;

    /**
     * Private, so callers go through getInstance. Binds the helper to the context that AppContext
     * supplies.
     */
    private EventStore() {
        dbHelper = EventDbHelper.getIns(AppContext.getContext());
    }

    /**
     * Returns the single store, building it the first time through.
     */
    public static EventStore getInstance() {
        if (instance == null) {
            instance = new EventStore();
        }
        return instance;
    }

    /**
     * 查询所有全天事件
     *
     * @return 所有全天事件
     */
    public List<EventInfo> queryAllDayEvent() {
        // Selects all-day rows that are not soft-deleted and whose scheduled flag is not 1.
        // Per-day copies match too, because original_time is not filtered.
        Cursor cursor = dbHelper.getReadableDatabase().query("schedule_event", null,
                "all_day = 1 and deleted != ? and scheduled != 1", new String[]{String.valueOf(1)}, null, null, null);
        // Stays null only when the query hands back no cursor. An empty result gives an empty
        // list, so callers must handle both cases; the other list queries below follow the same
        // pattern.
        List<EventInfo> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    list.add(readEventInfo(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 查询按工作日重复的事件
     *
     * @return 工作日事件
     */
    public List<EventInfo> queryWorkEvent() {
        // Picks rows whose raw rrule text contains WEEKDAY anywhere. The LIKE runs on the stored
        // rule string, not on a parsed recurrence.
        Cursor cursor = dbHelper.getReadableDatabase().query("schedule_event", null,
                "rrule like '%WEEKDAY%' and deleted != ? and scheduled != 1", new String[]{String.valueOf(1)}, null, null, null);
        List<EventInfo> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    list.add(readEventInfo(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 查询所有闹钟事件
     *
     * @return 所有闹钟事件
     */
    public List<EventInfo> queryAllAlarmEvent() {
        // Returns every row that is neither soft-deleted nor scheduled. has_alarm is not part of
        // this filter.
        Cursor cursor = dbHelper.getReadableDatabase().query("schedule_event", null,
                "deleted != ? and scheduled != 1", new String[]{String.valueOf(1)}, null, null, null);
        List<EventInfo> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    list.add(readEventInfo(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }


    /**
     * 查询在时间范围内仍有效的重复事件
     *
     * @param startTime 开始时间范围
     * @param endTime   结束时间范围
     * @return 在范围内的重复事件
     */
    public List<EventInfo> queryEventByStartTime(long startTime, long endTime) {
        // Only endTime goes into the SQL: every live row that has a rule and starts before endTime
        // is fetched, and the lower bound is applied in Java afterwards. Both bounds are compared
        // against seconds.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from schedule_event where deleted != ? and start < ? and rrule is not null and rrule != ''", new String[]{String.valueOf(1), String.valueOf(endTime)});
        List<EventInfo> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    EventInfo info = readEventInfo(cursor);
                    // Keeps rules with no end, or whose end converted from milliseconds to seconds
                    // is at or after startTime. For example, a series ending 500 s after startTime
                    // is kept and one ending 1 s before it is dropped.
                    if (info.repeatEndTime == null || (info.repeatEndTime.getTimeInMillis() / 1000 >= startTime)) {
                        // loadUpdateDay runs only for rows that pass the end check, before the
                        // event is added to the result.
                        info.loadUpdateDay();
                        list.add(info);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 获取这个重复事件的变更日期
     */
    public List<String> queryEventUpdateDay(EventInfo info) {
        // Finds the copies of this series: rows with the same uid and a non-zero original_time.
        // Soft-deleted copies are included, so a day removed through splitSingleOccurrence is
        // reported as well.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select uid,original_time from schedule_event where uid=? and original_time != 0", new String[]{info.eventId});
        List<String> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    // Builds keys of the form uid-original_time, for example abc-86400. addCache
                    // compares exactly this format against eventId plus a day's midnight in
                    // seconds to skip days that already have a copy.
                    list.add(cursor.getString(0) + "-" + cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 获取可写的事件数据库
     */
    public SQLiteDatabase getDatabase() {
        // Gives callers the writable database so they can run their own statements or transactions
        // on the connection this store uses.
        return dbHelper.getWritableDatabase();
    }

    /**
     * 添加一个事件到本地数据库
     */
    public void addEvent(EventInfo info) {
        // Delegates with stamp -1; the two-argument form never reads stamp.
        addEvent(info, -1);
    }

    /**
     * 添加一个事件到本地数据库
     */
    public void addEvent(EventInfo info, long stamp) {
        //设置原始事件UUID
        if (TextUtils.isEmpty(info.originalUUID)) {
            // A new master points original_event at itself, so copies and updatePersonForEvent can
            // reach it through original_event.
            info.originalUUID = info.eventId;
        }
        // sync_status 0 queues the row for getUploadEvent.
        info.syncState = EventInfo.SYNC_STATE_NO;
        // replace inserts a new row, or overwrites a row that clashes on a unique key.
        // toContentValues also rewrites info.repeat from eventRecurrence as a side effect.
        dbHelper.getWritableDatabase()
                .replace("schedule_event", null, toContentValues(info));
        // Alarm offsets live in their own table, keyed by uid and original_time, and are rewritten
        // here from info.advance.
        saveAdvanceAlarms(info, info.advance);
        // Rebuilds this event's event_cache rows so the day and month queries can find it.
        EventCacheRefresher.refreshCacheEventInBackground(info);
    }

    /**
     * 清理GOOGLE事件
     */
    public void cleanGoogleEvent() {
        // The scan and the delete are passed to Task.callInBackground, so this method returns
        // before anything is removed.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
                // Rows with type 2 are the ones this method clears. Each row is read in full so
                // its reminders and cache can be cleared before the row itself is deleted.
                Cursor cursor = writableDatabase.rawQuery("select * from schedule_event where type=2", null);
                if (cursor != null) {
                    boolean hasDelete = false;
                    if (cursor.moveToFirst()) {
                        // Set only when at least one row exists, so on an empty result neither the
                        // delete nor the FlagHolder post happens.
                        hasDelete = true;
                        do {
                            EventInfo eventInfo = readEventInfo(cursor);
                            //清理google提醒
                            RemindManager.deleteRemind(eventInfo);
                            //清理google事件缓存
                            cleanCacheEvent(eventInfo, true);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    if (hasDelete) {
                        // All type 2 rows go in one statement after their reminders and cache were
                        // cleared. A FlagHolder is then posted on the default EventBus.
                        writableDatabase.delete("schedule_event", "type=2", null);
                        EventBus.getDefault().post(new FlagHolder());
                    }
                }
                return null;
            }
        });
    }

    /**
     * 保存事件的提醒时间
     */
    private void saveAdvanceAlarms(EventInfo info, List<Integer> advances) {
        //保存事件的提醒时间
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // The offsets stored for this exact uid and original_time are always cleared first.
        // Passing null, or a list that contains NO_ALARM, therefore leaves the event with no alarm
        // rows.
        writableDatabase.delete("event_advance", "uid=? and original_time=?", new String[]{info.eventId, String.valueOf(info.originalTime)});
        // Writes one row per offset; for example, advances [0, 15] gives two rows with min 0 and
        // min 15. If NO_ALARM appears anywhere in the list, nothing is inserted, not even the
        // other values.
        if (advances != null && !advances.contains(EventInfo.NO_ALARM)) {
            for (int adv : advances) {
                ContentValues values = new ContentValues();
                values.put("uid", info.eventId);
                values.put("original_time", info.originalTime);
                values.put("min", adv);
                writableDatabase.insert("event_advance", null, values);
            }
        }
    }


    /**
     * 获取一个事件的提醒时间,不是缓存中取直接数据库取
     */
    public List<Integer> getAdvanceByEvent(EventInfo info) {
        // Reads the offsets for this uid and original_time, sorted ascending by min.
        Cursor cursor = dbHelper.getReadableDatabase().query("event_advance", new String[]{"min"}, "uid=? and original_time=?", new String[]{info.eventId, String.valueOf(info.originalTime)}, null, null, "min");
        List<Integer> list = new ArrayList<>();
        // This fallback runs only when no cursor came back: 0 if has_alarm is 1, otherwise -1. An
        // empty cursor instead yields an empty list.
        if (cursor == null) {
            if (info.hasAlarm == 1) {
                list.add(0);
            } else {
                list.add(-1);
            }
        } else {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 更新事件及其复本的参与人数
     */
    public void updatePersonForEvent(int userCount, String eventId) {
        // Updates the master (uid matches) and every row whose original_event names it, such as a
        // split-off series from updateFutureOccurrences, so they all carry the same count.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        ContentValues updateCount = new ContentValues();
        updateCount.put("person_count", userCount);
        writableDatabase.update("schedule_event", updateCount, "uid=? OR original_event=?", new String[]{eventId, eventId});
    }

    /**
     * 上传成功后,将事件标记为已同步
     */
    public void uploadEventSuccess(List<EventInfo> list) {
        // All rows are flagged in one transaction. If any update throws, endTransaction rolls the
        // whole batch back.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            ContentValues value = new ContentValues();
            // status 1 makes deleteEvent soft-delete the row later instead of removing it.
            // sync_status 1 takes the row out of getUploadEvent.
            value.put("status", 1);
            value.put("sync_status", 1);
            for (EventInfo info : list) {
                // Matches on uid plus original_time, so a master and each of its per-day copies
                // are flagged independently.
                writableDatabase.update("schedule_event", value, "uid=? and original_time=?", new String[]{info.eventId, String.valueOf(info.originalTime)});
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * 同步事件成功后的处理
     */
    public void syncEventSuccess(List<EventInfo> list, List<EventParticipant> participants) {
        // Every write below shares one transaction, which commits only if a user is still logged
        // in at the end.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            for (EventInfo info : list) {
                // Rows written back from the server are stored as already in sync.
                info.syncState = EventInfo.SYNC_STATE_YES;
                // A deleted master (original_time 0) is removed along with every row sharing its
                // uid, including per-day copies. Its member-update key is also cleared, and
                // nothing is written for it.
                if (info.delete == EventInfo.DELETE && info.originalTime == 0) {
                    //清理成员更新时间
                    UserUpdateManager.getInstance().deleteKey("agenda_member_update_time_" + info.originalUUID);
                    writableDatabase.delete("schedule_event", "uid=?", new String[]{info.eventId});
                    continue;
                }
                // Otherwise the server's version overwrites the local row through toContentValues.
                writableDatabase.replace("schedule_event", null, toContentValues(info));
                // 更新提醒时间
                // 保存事件的提醒时间
                writableDatabase.delete("event_advance", "uid=? and original_time=?", new String[]{info.eventId, String.valueOf(info.originalTime)});
                if (info.advance != null && !info.advance.isEmpty() && !info.advance.contains(EventInfo.NO_ALARM)) {
                    for (int adv : info.advance) {
                        ContentValues values = new ContentValues();
                        values.put("uid", info.eventId);
                        values.put("original_time", info.originalTime);
                        values.put("min", adv);
                        writableDatabase.insert("event_advance", null, values);
                    }
                }

            }
            // For each participant, the event's existing participant_type 0 row is deleted first.
            // The participant is then written with uid set to its own eventId, so the incoming
            // entry takes that row's place.
            if (participants != null) {
                for (EventParticipant participant : participants) {
                    //替换该事件的创建者
                    writableDatabase.delete("schedule_participant", "uid=? and participant_type=0", new String[]{participant.eventId});
                    ContentValues values = participantToValues(participant);
                    values.put("uid", participant.eventId);
                    writableDatabase.replace("schedule_participant", null, values);
                }
            }
            // Returning here skips setTransactionSuccessful. The finally block's endTransaction
            // then rolls back every event, alarm and participant write above when no user is
            // logged in.
            if (LoginManager.getIns().getUserInfo() == null) {
                return;
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * 本地删除一个事件
     */
    public void deleteEvent(EventInfo info) {
        // Acts on just this occurrence key (uid plus original_time), not on the whole series.
        deleteEvent(info, false);
    }

    /**
     * 本地删除一个通道下的所有事件
     */
    public void deleteEvent(EventType eventType) {
        // Every event row of the channel is read first, so its cache rows, member-update key and
        // reminders can be cleared before the rows are deleted.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = writableDatabase.query("schedule_event", null, "channel_id=?", new String[]{eventType.id}, null, null, null);
        if (cursor != null) {
            List<EventInfo> infos = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    EventInfo eventInfo = readEventInfo(cursor);
                    // false clears only the cache rows for this row's uid and original_time.
                    // Masters and copies are all covered because every row of the channel is
                    // visited.
                    cleanCacheEvent(eventInfo, false);
                    infos.add(eventInfo);
                    UserUpdateManager.getInstance().deleteKey("agenda_member_update_time_" + eventInfo.originalUUID);
                } while (cursor.moveToNext());
            }
            // Reminders for all collected events are cancelled in one call, even when the list is
            // empty.
            RemindManager.deleteRemind(infos);
            cursor.close();
        }
        // Rows are hard-deleted whatever their upload state; no sync_status change is recorded.
        writableDatabase.delete("schedule_event", "channel_id=?", new String[]{eventType.id});
    }

    /**
     * note true with a non-empty repeat acts on the whole series; otherwise only on the occurrence
     * keyed by uid and original_time. status 0 rows go through deleteRealEvent. All other rows are
     * soft-deleted with sync_status 0, so the deletion is uploaded.
     */
    public void deleteEvent(EventInfo info, boolean note) {
        if (info.status == EventInfo.STATUS_ADD) {
            //未上传的直接删除
            if (note && !TextUtils.isEmpty(info.repeat)) {
                RemindManager.deleteRemind(info.eventId);
                cleanCacheEvent(info, true);
            } else {
                RemindManager.deleteRemind(info);
                cleanCacheEvent(info, false);
            }
            // deleteRealEvent removes a master outright, but only flags a per-day copy
            // (original_time not 0) as deleted.
            deleteRealEvent(info);
        } else {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            //标记删除
            //标记删除后,要清理提醒与缓存
            ContentValues values = new ContentValues();
            // deleted 1 hides the row from the queries that filter deleted != 1. sync_status 0
            // puts it into getUploadEvent.
            values.put("deleted", 1);
            values.put("sync_status", 0);
            if (note && !TextUtils.isEmpty(info.repeat)) {
                RemindManager.deleteRemind(info.eventId);
                // Matching on uid alone flags the master and all of its per-day copies at once.
                writableDatabase.update("schedule_event", values, "uid=?", new String[]{info.eventId});
                cleanCacheEvent(info, true);
            } else {
                RemindManager.deleteRemind(info);
                // Only the row with this uid and original_time is flagged; sibling copies keep
                // their state.
                writableDatabase.update("schedule_event", values, "uid=? and original_time=?", new String[]{info.eventId, String.valueOf(info.originalTime)});
                cleanCacheEvent(info, false);
            }
        }
    }

    /**
     * 清除缓存
     *
     * @param note true表示整个重复事件
     */
    public void cleanCacheEvent(EventInfo info, boolean note) {
        // With note true, every cache row for the uid is removed, including rows built from
        // copies. With false, only rows tied to this original_time are removed.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        //清理缓存
        if (note) {
            writableDatabase.delete("event_cache", "uid=?", new String[]{info.eventId});
        } else {
            writableDatabase.delete("event_cache", "uid=? and original_time=?", new String[]{info.eventId, String.valueOf(info.originalTime)});
        }
    }

    /**
     * 真删除一个事件,重复事件的复本只标记删除
     */
    public void deleteRealEvent(EventInfo info) {
        //清理成员更新时间
        UserUpdateManager.getInstance().deleteKey("agenda_member_update_time_" + info.originalUUID);
        // A copy is flagged deleted rather than removed, so the deletion still syncs. A master is
        // removed together with every row sharing its uid.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // A non-zero original_time identifies a per-day copy of a repeating event.
        if (info.originalTime != 0) {
            ContentValues values = new ContentValues();
            values.put("sync_status", 0);
            values.put("deleted", 1);
            writableDatabase.update("schedule_event", values, "uid=? and original_time=?", new String[]{info.eventId, String.valueOf(info.originalTime)});
        } else {
            // Deleting by uid alone also removes every per-day copy of the series. Only the cache
            // rows with the master's original_time are cleared afterwards.
            writableDatabase.delete("schedule_event", "uid=?", new String[]{info.eventId});
            //清理缓存
            cleanCacheEvent(info, false);
        }
    }

    /**
     * 更新一个事件
     */
    public EventInfo updateEvent(EventInfo info) {
        // Delegates with stamp -1; the two-argument form does not read stamp.
        return updateEvent(info, -1);
    }

    /**
     * 更新一个事件,并重新保存提醒与刷新缓存
     */
    public EventInfo updateEvent(EventInfo info, long stamp) {
        // Updates the row keyed by uid and original_time. Unlike addEvent, nothing is inserted
        // when that row is missing.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        info.syncState = EventInfo.SYNC_STATE_NO;
        writableDatabase.update("schedule_event", toContentValues(info), "uid=? and original_time=?", new String[]{info.eventId, String.valueOf(info.originalTime)});
        // Loading the offsets first keeps the stored alarms when the caller left advance null.
        // Without this, saveAdvanceAlarms would delete them and insert none.
        if (info.advance == null) {
            info.loadAdvance();
        }
        saveAdvanceAlarms(info, info.advance);
        //重新刷新该事件的缓存
        EventCacheRefresher.refreshCacheEventInBackground(info.clone());
        return info;
    }

    /**
     * 删除重复事件的某些真实事件
     *
     * @param action 0删除单次日程,1此次及后续日程,2所有事件
     */
    public void deleteRepeatEvent(EventInfo eventInfo, long stamp, int action) {
        // A non-repeating event, or one whose rule does not parse into eventRecurrence, is deleted
        // as a single occurrence.
        if (TextUtils.isEmpty(eventInfo.repeat)) {
            deleteEvent(eventInfo);
        } else {
            eventInfo.parseRepeat();
            if (eventInfo.eventRecurrence == null) {
                deleteEvent(eventInfo);
            } else {
                // stamp is in seconds. An action other than 0, 1 or 2 does nothing.
                switch (action) {
                    case 0:
                        // Stores a deleted copy for that day, so the series skips it from then on.
                        splitSingleOccurrence(eventInfo, stamp);
                        break;
                    case 1:
                        // Ends the series on the day before stamp's day.
                        truncateRepeatUntil(eventInfo, stamp);
                        break;
                    case 2:
                        // Delete all occurrences.
                        deleteEvent(eventInfo, true);
                        break;
                }
            }
        }
    }

    /**
     * Shortens a repeating event so its last occurrence falls on the day before stamp (in
     * seconds). The master row keeps its uid and original_time.
     */
    private void truncateRepeatUntil(EventInfo info, long stamp) {
        // This is the last millisecond of the previous day: a stamp on day N gives midnight of day
        // N minus 1 ms, which lies in day N-1.
        long dayEndStamp = (DateUtils.clearTime(stamp * 1000) - 1);
        Iso8601Time mUntilTime = new Iso8601Time();
        mUntilTime.set(dayEndStamp);
        // The UNTIL value goes into the recurrence object; toContentValues then rebuilds the rrule
        // text from it.
        info.eventRecurrence.until = mUntilTime.format2445();
        // Queues the changed rule for upload.
        info.syncState = EventInfo.SYNC_STATE_NO;
        // The row is rewritten first. Then the cache rows with start_day greater than N-1, meaning
        // day N onward, are dropped. Earlier rows stay valid, so no rebuild is needed.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        //重新保存即可
        writableDatabase
                .update("schedule_event", toContentValues(info),
                        "uid=? and original_time=?",
                        new String[]{
                                info.eventId, String.valueOf(info.originalTime)
                        });
        //清除之后的缓存
        writableDatabase
                .delete("event_cache",
                        "uid=? and original_time=? and start_day>?",
                        new String[]{
                                info.eventId, String.valueOf(info.originalTime), String.valueOf(DateUtils.getIntervalDays(0, dayEndStamp))
                        });

        //重新设置提醒
        RemindManager.setRemind(info);
    }

    /**
     * Removes one occurrence by saving a non-repeating copy with deleted 1, under the series' uid
     * and with that day's midnight as original_time. queryEventUpdateDay then reports that day, so
     * later cache rebuilds skip it.
     */
    private void splitSingleOccurrence(EventInfo info, long stamp) {//为这一天保存一个已删除的单次复本
        EventInfo eventInfo = info.clone();
        // Clearing repeat, eventRecurrence and repeatEndTime makes toContentValues store a null
        // rrule, so the copy is never expanded as a series.
        eventInfo.repeat = "";
        eventInfo.eventRecurrence = null;
        eventInfo.repeatEndTime = null;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(stamp * 1000);
        Calendar oldStart = Calendar.getInstance();
        oldStart.setTimeInMillis(1000 * info.startTime);
        //设置时分秒与当前的一致,但是日期要取stamp的
        oldStart.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        long duration = eventInfo.endTime - eventInfo.startTime;
        eventInfo.startTime = oldStart.getTimeInMillis() / 1000;
        eventInfo.endTime = eventInfo.startTime + duration;
        // original_time is the midnight of stamp's day in seconds, the same value addCache uses in
        // its skip key.
        eventInfo.originalTime = DateUtils.clearTime(stamp * 1000) / 1000;
        // status 0 with deleted 1 marks the row as new and removed. sync_status 0 below puts it
        // into the next upload.
        eventInfo.status = EventInfo.STATUS_ADD;
        eventInfo.delete = EventInfo.DELETE;
        // The copy points back to its series through original_event.
        if (TextUtils.isEmpty(eventInfo.originalUUID)) {
            eventInfo.originalUUID = info.eventId;
        }
        eventInfo.eventId = info.eventId;
        eventInfo.syncState = EventInfo.SYNC_STATE_NO;
        // The copy is inserted, not replaced. The cache row dropped next belongs to the series: it
        // is keyed by the master's original_time and the day index of stamp.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        //保存这个复本
        writableDatabase.insert("schedule_event", null, toContentValues(eventInfo));
        //清除当天的缓存
        writableDatabase
                .delete("event_cache",
                        "uid=? and original_time=? and start_day=?",
                        new String[]{
                                info.eventId, String.valueOf(info.originalTime), String.valueOf(DateUtils.getIntervalDays(0, stamp * 1000))
                        });

        //重新设置提醒
        RemindManager.setRemind(loadEventById(eventInfo.eventId, info.originalTime));
    }

    /**
     * 更新重复事件的真实事件,会根据action来判定修改当天的,后续的或所有的
     * 单次日程,action为0;
     * 此次以及后续日程,action为1;
     * 所有事件,action为2
     *
     * @return 要提交的event
     */
    public EventInfo updateRepeatEvent(EventInfo eventInfo, long stamp, int action) {
        //所有日程直接更新原事件
        if (action == 2) {
            // Action 2 is handled before the rule is parsed: the master is updated in place. The
            // millisecond stamp passed along is not read by updateEvent.
            return updateEvent(eventInfo, stamp * 1000);
        }
        // Re-parses so that eventRecurrence matches the current repeat text before the split
        // helpers read it.
        eventInfo.parseRepeat();
        EventInfo info = null;
        // An action other than 0 or 1 leaves info null, and null is returned.
        switch (action) {
            case 0:
                //单次日程
                info = replaceOccurrence(eventInfo, stamp);
                break;
            case 1:
                // Returns the edited info, re-keyed as a new series unless stamp is on the first
                // day.
                info = updateFutureOccurrences(eventInfo, stamp);
                break;
            case 2:
                //所有日程
                info = updateEvent(eventInfo, stamp * 1000);
                break;
        }
        return info;
    }


    /**
     * Splits a series at stamp's day. The old master now stops the day before, and the edited info
     * becomes a new master with a fresh uid that holds the days from stamp onward.
     */
    private EventInfo updateFutureOccurrences(EventInfo info, long stamp) {
        // Reloads the stored row, so the old rule is truncated rather than the edited one in info.
        EventInfo oldEvent = loadEventById(info.eventId, info.originalTime);
        // 修改的是第一天时,直接更新原事件
        if (DateUtils.getIntervalDays(oldEvent.startTime * 1000, stamp * 1000) == 0) {
            return updateEvent(info);
        } else {
            // Same cut as truncateRepeatUntil: a stamp on day N ends the old rule on day N-1.
            long dayEndStamp = (DateUtils.clearTime(stamp * 1000) - 1);
            oldEvent.parseRepeat(true);
            Iso8601Time mUntilTime = new Iso8601Time();
            mUntilTime.set(dayEndStamp);
            oldEvent.eventRecurrence.until = mUntilTime.format2445();
            oldEvent.syncState = EventInfo.SYNC_STATE_NO;
            // Cache rows from day N onward (start_day >= N) are removed before the old row is
            // rewritten. Rows before N still belong to the old series.
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            //清除之后的所有缓存
            writableDatabase.delete("event_cache", "uid=? and original_time=? and start_day>=?", new String[]{
                    oldEvent.eventId, String.valueOf(oldEvent.originalTime), String.valueOf(DateUtils.getIntervalDays(0, stamp * 1000))
            });
            //更新
            writableDatabase.update("schedule_event", toContentValues(oldEvent), "uid=? and original_time=?", new String[]{
                    oldEvent.eventId, String.valueOf(oldEvent.originalTime)
            });
            //重新设置提醒
            RemindManager.setRemind(oldEvent);
            // original_time 0 makes the edited event a master in its own right.
            info.originalTime = 0;
            // original_event still points to the first series, so both halves stay linked, for
            // example for updatePersonForEvent.
            if (TextUtils.isEmpty(info.originalUUID)) {
                info.originalUUID = info.eventId;
            }
            // A random UUID with its dashes stripped, 32 hex characters, keys the new series.
            info.eventId = UUID.randomUUID().toString().replaceAll("-", "");
            // The caller's offsets are kept; only when info has none are the old series' offsets
            // loaded and given to it.
            if (info.advance == null) {
                oldEvent.loadAdvance();
                info.advance = oldEvent.advance;
            }
            // status 0 marks the new series as not yet on the server, so deleteEvent would remove
            // it outright.
            info.status = EventInfo.STATUS_ADD;
            // addEvent stores it with sync_status 0, writes its alarms and rebuilds its cache.
            addEvent(info, stamp * 1000);
        }
        return info;
    }

    /**
     * Replaces one occurrence with an edited single-day copy: same uid, original_time set to that
     * day's midnight, and no rule. The series row itself is not rewritten.
     */
    private EventInfo replaceOccurrence(EventInfo oldEventInfo, long stamp) {
        EventInfo info = oldEventInfo.clone();
        // The stored series row supplies the alarm offsets, the reminder reset and the cache
        // cleanup key.
        EventInfo oldEvent = loadEventById(info.eventId, oldEventInfo.originalTime);
        // The caller's offsets are moved onto oldEvent, so the copy's alarms follow what the
        // caller set. loadAdvance runs only when those offsets are null.
        oldEvent.advance = info.advance;
        info.repeat = "";
        info.eventRecurrence = null;
        info.repeatEndTime = null;
        info.syncState = EventInfo.SYNC_STATE_NO;
        // Example: a stamp anywhere in day N gives day N's midnight in seconds, which matches the
        // key addCache skips.
        info.originalTime = DateUtils.clearTime(stamp * 1000) / 1000;
        info.status = EventInfo.STATUS_ADD;
        // Fills original_event on the in-memory series object only; this method does not write
        // oldEvent back.
        if (TextUtils.isEmpty(oldEvent.originalUUID)) {
            oldEvent.originalUUID = oldEvent.eventId;
        }
        // Steps in order: insert the copy, save its alarms under its own key, reset the series'
        // reminders, drop the series' cache row for day N, then build the copy's cache.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        //新增这个事件
        writableDatabase.insert("schedule_event", null, toContentValues(info));
        if (oldEvent.advance == null) {
            oldEvent.loadAdvance();
        }
        //更新提醒
        saveAdvanceAlarms(info, oldEvent.advance);
        //重新设置提醒
        RemindManager.setRemind(oldEvent);
        //清除这天的
        writableDatabase.delete("event_cache", "uid=? and original_time=? and start_day=?", new String[]{
                oldEvent.eventId, String.valueOf(oldEvent.originalTime), String.valueOf(DateUtils.getIntervalDays(0, stamp * 1000))
        });
        //刷新新复本的缓存
        EventCacheRefresher.refreshCacheEventInBackground(info);
        return info;
    }

    /**
     * Maps an EventInfo onto the schedule_event columns, including the link columns that tie
     * copies to their series.
     */
    private ContentValues toContentValues(EventInfo info) {
        ContentValues values = new ContentValues();
        values.put("all_day", info.allDay);
        values.put("uid", info.eventId);
        values.put("updated_time", info.updatetime);
        values.put("status", info.status);
        values.put("sync_status", info.syncState);
        values.put("start", info.startTime);
        values.put("end", info.endTime);
        // Side effect on the caller's object: info.repeat becomes null when eventRecurrence is
        // null, otherwise the rule's toString. A repeat string that was never parsed is therefore
        // stored as a null rrule.
        info.repeat = info.eventRecurrence == null ? null : info.eventRecurrence.toString();
        values.put("rrule", info.repeat);
        values.put("type", info.type);
        values.put("title", info.content);
        values.put("channel_id", info.channelId);
        values.put("person_count", info.userCount);
        values.put("owner_id", info.userId);
        values.put("has_alarm", info.hasAlarm);
        values.put("longitude", info.locLon);
        values.put("latitude", info.locLat);
        values.put("location", info.location);

        // original_time is 0 for a master and a day's midnight for a copy. original_event holds
        // the series uid.
        values.put("original_time", info.originalTime);
        values.put("original_isAllDay", info.originalAllDay);
        values.put("original_event", info.originalUUID);

        values.put("organizer_id", info.organizerId);
        values.put("scheduled", info.scheduled);
        values.put("deleted", info.delete);
        values.put("color", info.eventColor);
        return values;
    }

    /**
     * 获取所有未同步的事件
     */
    public List<EventInfo> getUploadEvent() {
        // sync_status 0 rows are the pending local changes, soft deletions included. Rows with
        // scheduled 1 are never returned. The result is null only when no cursor comes back.
        Cursor cursor = dbHelper.getReadableDatabase().query("schedule_event", null, "sync_status=? and scheduled != 1", new String[]{String.valueOf(0)}, null, null, null);
        List<EventInfo> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    list.add(readEventInfo(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 判断当前是否有待上传的事件
     */
    public boolean isUploadEvent() {
        boolean result = false;
        // Counts rows rather than loading them. Any exception while reading is swallowed, and the
        // answer stays false.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select count(*) from schedule_event where sync_status = 0 and scheduled != 1", null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) > 0) {
                        result = true;
                    }
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 搜索一个事件
     */
    public List<EventItem> searchEvent(String searchText) {
        // Matches the title substring in live rows and joins the creator's avatar (the participant
        // row with type 0, keyed by original_event). Each shown event becomes an EventItem, and
        // system calendar matches are appended after the local ones.
        List<EventItem> list = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery("select a.*,b.avatar as b_avatar from (select * from schedule_event where deleted != ? and title like ?) a left join schedule_participant b on a.original_event=b.uid and b.participant_type=0", new String[]{String.valueOf(1), "%" + searchText + "%"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    EventInfo eventInfo = readEventInfo(cursor);
                    //不显示的事件跳过
                    if (!eventInfo.isShow()) {
                        // continue inside a do-while jumps to the moveToNext test, so skipping a
                        // row does not end the loop.
                        continue;
                    }
                    eventInfo.avatar = cursor.getString(cursor.getColumnIndex("b_avatar"));
                    EventItem item = new EventItem();
                    item.event = eventInfo;
                    // One-off events use their own times. day is the day index from
                    // getIntervalDays(0, start in ms).
                    if (eventInfo.eventRecurrence == null) {
                        item.startTime = eventInfo.startTime;
                        item.endTime = eventInfo.endTime;
                        item.day = (int) DateUtils.getIntervalDays(0, item.startTime * 1000);
                        list.add(item);
                    } else {
                        // Repeating events show their next occurrence from now, as given by
                        // EventSettings.getEventNextDay. The end keeps the stored length: a 1800 s
                        // event whose next start is T ends at T+1800.
                        item.startTime = EventSettings.getEventNextDay(eventInfo, System.currentTimeMillis());
                        item.endTime = item.startTime + (eventInfo.endTime - eventInfo.startTime);
                        item.day = (int) DateUtils.getIntervalDays(0, item.startTime * 1000);
                        list.add(item);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            //系统日历事件
            if(ChannelSettings.getSystemShow()){
                List<EventInfo> systemEvent = SystemEventUtil.querySystemEvent(AppContext.getContext(),searchText);
                if(systemEvent==null|| systemEvent.isEmpty()){
                    // When no system event matches, the local matches are returned as they are.
                    return list;
                }
                for (EventInfo event :
                        systemEvent) {
                    // System events get the same one-off versus repeating handling once their rule
                    // is parsed.
                    event.parseRepeat();
                    EventItem item = new EventItem();
                    item.event = event;
                    if (event.eventRecurrence == null) {
                        item.startTime = event.startTime;
                        item.endTime = event.endTime;
                        item.day = (int) DateUtils.getIntervalDays(0, item.startTime * 1000);
                        list.add(item);
                    } else {
                        item.startTime = EventSettings.getEventNextDay(event, System.currentTimeMillis());
                        item.endTime = item.startTime + (event.endTime - event.startTime);
                        item.day = (int) DateUtils.getIntervalDays(0, item.startTime * 1000);

                        list.add(item);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Widens calendar to the first and last day of its month, keeping its time of day, and
     * delegates.
     */
    public List<List<EventItem>> loadEventByMonth(Calendar calendar) {
        Calendar startDay = Calendar.getInstance();
        startDay.setTimeInMillis(calendar.getTimeInMillis());
        startDay.set(Calendar.DAY_OF_MONTH, 1);
        Calendar endDay = Calendar.getInstance();
        endDay.setTimeInMillis(calendar.getTimeInMillis());
        // getActualMaximum gives the month's real length, such as 28 or 29 for February.
        endDay.set(Calendar.DAY_OF_MONTH, endDay.getActualMaximum(Calendar.DAY_OF_MONTH));
        return loadEventByCalendar(startDay, endDay);
    }

    /**
     * 查询一个日期范围内每天的日程
     */
    public List<List<EventItem>> loadEventByCalendar(Calendar start, Calendar end) {
        Calendar realStart = Calendar.getInstance();
        realStart.setTimeInMillis(start.getTimeInMillis());
        realStart.set(Calendar.DAY_OF_MONTH, 1);
        // Creates one inner list per day from start to end inclusive. For example, day indexes 100
        // to 106 give seven lists, with index 0 holding day 100.
        List<List<EventItem>> list = new ArrayList<>();
        int startDay = (int) DateUtils.getIntervalDays(0, start.getTimeInMillis());
        int endDay = (int) DateUtils.getIntervalDays(0, end.getTimeInMillis());
        for (int i = 0; i <= endDay - startDay; i++) {
            list.add(new ArrayList<EventItem>());
        }
        //加入系统日历事件
        SystemEventUtil.getSystemEvent(start, end, list);
        SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
        // The midnights of start and end, in seconds, bound the completion lookup for repeating
        // events.
        long realStartStamp = DateUtils.clearTime(start.getTimeInMillis()) / 1000;
        long realEndStamp = DateUtils.clearTime(end.getTimeInMillis()) / 1000;
        //重复事件的完成情况
        Cursor cursor = writableDatabase.query("schedule_complete", new String[]{"uid", "original_time"}, "original_time>=? and original_time<=?", new String[]{String.valueOf(realStartStamp), String.valueOf(realEndStamp)}, null, null, null);
        List<String> completeList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    completeList.add(cursor.getString(0) + "-" + cursor.getLong(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        String s = "(start_day<" + startDay + " and end_day>=" + startDay + ")";
        s += " || ";
        s += "(start_day>=" + startDay + " and start_day<=" + endDay + ")";
        // Each cache row is joined to its event row by uid and original_time, to its completion
        // row and to the creator's avatar. The aliases a_start, a_end_day, a_begin, a_end,
        // cache_id, c_complete and d_avatar are read by name below.
        cursor = writableDatabase.rawQuery("select b.*,a._id as cache_id,a.begin as a_begin,a.end as a_end,a.start_day as a_start,a.end_day as a_end_day,c.deleted as c_complete,d.avatar as d_avatar,a.uid as a_uid from (select uid,original_time,_id,begin,end,start_day,end_day from event_cache where " + s + ") a left join schedule_event b on a.uid=b.uid and a.original_time=b.original_time left join schedule_complete c on a.uid=c.uid and c.original_time=b.original_time left join schedule_participant d on b.original_event=d.uid and d.participant_type=0", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    EventInfo info = readEventInfo(cursor);
                    // Skips rows hidden by isShow, and rows whose event join found nothing, which
                    // leaves uid empty.
                    if (info == null || !info.isShow()) {
                        continue;
                    }
                    if (TextUtils.isEmpty(info.eventId)) {//不能解析的都丢掉
                        continue;
                    }
                    info.avatar = cursor.getString(cursor.getColumnIndex("d_avatar"));
                    // type 0 events are always shown. Other types are dropped when their EventType
                    // exists and is not selected; an unknown channel id is still shown.
                    if (info.type != EventInfo.TYPE_NORMAL) {
                        EventType eventType = EventTypeManager.getInstance().getEventTypeById(info.channelId);
                        //已取消选择的不用渲染
                        if (eventType != null && !eventType.isSelect) {
                            continue;
                        }
                    }
                    int day = cursor.getInt(cursor.getColumnIndex("a_start"));
                    int endDay1 = cursor.getInt(cursor.getColumnIndex("a_end_day"));
                    // Clips a multi-day occurrence to the range. For example, start_day 98 to
                    // end_day 101 with a range of 100 to 106 puts the item into lists 0 and 1
                    // only.
                    if (day < startDay) {
                        day = startDay;
                    }
                    for (int i = day; i <= endDay1; i++) {
                        if (i > endDay) {
                            break;
                        }
                        EventItem item = new EventItem();
                        item.id = cursor.getInt(cursor.getColumnIndex("cache_id"));
                        item.startTime = cursor.getLong(cursor.getColumnIndex("a_begin"));
                        item.endTime = cursor.getLong(cursor.getColumnIndex("a_end"));
                        // One-off events use the joined completion row. Repeating events look up
                        // uid plus the midnight of this item's begin in completeList.
                        if (TextUtils.isEmpty(info.repeat)) {
                            item.isComplete = cursor.getInt(cursor.getColumnIndex("c_complete")) == 1;
                        } else {
                            item.isComplete = completeList.contains(info.eventId + "-" + DateUtils.clearTime(item.startTime * 1000) / 1000);
                        }
                        item.event = info;
                        // Every item produced from this row shares the same info object.
                        list.get(i - startDay).add(item);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns one day's items: system events first, then local cache rows that cover the day, in
     * begin order.
     */
    public List<EventItem> loadEventByDay(Calendar day) {
        List<EventItem> list = new ArrayList<>();
        SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
        // DAY_VALUE and TIME_VALUE are placeholders replaced by numbers below. For rows with a
        // rule, the completion join matches that day's midnight; otherwise it matches the event's
        // own original_time.
        String sql = "select b.*,a._id as cache_id,a.begin as a_begin,a.end as a_end,c.deleted as c_complete from (select uid,original_time,_id,begin,end from event_cache where start_day<=DAY_VALUE and end_day>=DAY_VALUE order by begin) a left join schedule_event b on a.uid=b.uid and a.original_time=b.original_time left join schedule_complete c on a.uid=c.uid and (((b.rrule is not null and b.rrule != '') and c.original_time=TIME_VALUE) or c.original_time=b.original_time)";
        // Example: if getIntervalDays gives 18000 and clearTime gives 1555200000000 ms, the tokens
        // become 18000 and 1555200000 before the query runs.
        String[] replace = new String[]{sql.replaceAll("DAY_VALUE", String.valueOf((int) DateUtils.getIntervalDays(0, day.getTimeInMillis()))).replaceAll("TIME_VALUE", String.valueOf(DateUtils.clearTime(day.getTimeInMillis()) / 1000))};
        Cursor cursor = writableDatabase.rawQuery(replace[0], null);
        if (cursor != null) {
            //渲染系统日历
            SystemEventUtil.loadSystemEventByDay(day, list);
            if (cursor.moveToFirst()) {
                do {
                    EventInfo info = readEventInfo(cursor);
                    if (info == null || !info.isShow()) {
                        continue;
                    }
                    if (TextUtils.isEmpty(info.eventId)) {//不能解析的都丢掉
                        continue;
                    }
                    if (info.type != EventInfo.TYPE_NORMAL) {
                        EventType eventType = EventTypeManager.getInstance().getEventTypeById(info.channelId);
                        //已取消选择的不用渲染
                        if (eventType != null && !eventType.isSelect) {
                            continue;
                        }
                    }
                    EventItem item = new EventItem();
                    item.id = cursor.getInt(cursor.getColumnIndex("cache_id"));
                    item.startTime = cursor.getLong(cursor.getColumnIndex("a_begin"));
                    item.endTime = cursor.getLong(cursor.getColumnIndex("a_end"));
                    // Completion comes straight from the join for all events here, because the
                    // join already matched the day.
                    item.isComplete = cursor.getInt(cursor.getColumnIndex("c_complete")) == 1;
                    item.event = info;
                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 添加缓存
     */
    public void addCache(EventCacheRefresher.EventOccurrences eventOccurrences, boolean needCheck) {
        // With needCheck true, nothing is written while no user is logged in, and the login is
        // checked again before commit.
        if (needCheck && LoginManager.getIns().getUserInfo() == null) {
            return;
        }
        if (eventOccurrences == null) {
            return;
        }
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            // Every occurrence keeps the event's length in seconds. The times list holds starts in
            // milliseconds.
            long duration = eventOccurrences.event.endTime - eventOccurrences.event.startTime;
            for (long stamp : eventOccurrences.times) {
                //如果是重复事件且该天已经有修改复本,则不渲染该天
                long s = stamp / 1000;
                long e = s + duration;
                // Repeating events skip any day that already has a per-day copy, using the
                // uid-midnight keys in updateDay. A copy with original_time M suppresses the
                // occurrence that starts on the day of M.
                if (eventOccurrences.event.eventRecurrence != null) {
                    long startDayStamp = DateUtils.clearTime(s * 1000) / 1000;
                    if (eventOccurrences.event.updateDay != null && eventOccurrences.event.updateDay.contains(eventOccurrences.event.eventId + "-" + startDayStamp)) {
                        continue;
                    }
                }
                ContentValues values = new ContentValues();
                values.put("original_time", eventOccurrences.event.originalTime);
                values.put("uid", eventOccurrences.event.eventId);
                values.put("owner_id", eventOccurrences.event.userId);
                values.put("organizer_id", eventOccurrences.event.organizerId);
                values.put("begin", s);
                values.put("end", e);
                // start_day and end_day are day indexes from getIntervalDays(0, ms). The day and
                // range queries pick rows whose span covers the requested index.
                values.put("start_day", DateUtils.getIntervalDays(0, s * 1000));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(e * 1000);
                // When DateUtils.isZero holds for the end calendar, end_day is computed from one
                // hour earlier. If that holds for an end at 00:00, end_day becomes the day before.
                if (DateUtils.isZero(calendar)) {
                    calendar.add(Calendar.HOUR_OF_DAY, -1);
                    values.put("end_day", DateUtils.getIntervalDays(0, calendar.getTimeInMillis()));
                } else {
                    values.put("end_day", DateUtils.getIntervalDays(0, e * 1000));
                }
                // start_min and end_min come from DateUtils.getMin for the begin and end times.
                values.put("start_min", DateUtils.getMin(s * 1000));
                values.put("end_min", DateUtils.getMin(e * 1000));
                // repeat is 1 for rows built from a non-empty rule text, otherwise 0.
                values.put("repeat", TextUtils.isEmpty(eventOccurrences.event.repeat) ? 0 : 1);
                // replace lets a rebuilt occurrence overwrite a row that clashes on a unique key
                // instead of failing the insert.
                writableDatabase.replace("event_cache", null, values);
            }
            // Returning here skips setTransactionSuccessful, so every row written above is rolled
            // back if the user logged out during the loop.
            if (needCheck && LoginManager.getIns().getUserInfo() == null) {
                return;
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * 批量添加重复事件缓存
     */
    public void addCache(List<EventCacheRefresher.EventOccurrences> list, boolean needCheck) {
        // Batch form of addCache: it writes the same per-occurrence rows for many events in one
        // transaction, with the same login checks before and after.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (needCheck && LoginManager.getIns().getUserInfo() == null) {
            return;
        }
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            for (EventCacheRefresher.EventOccurrences eventOccurrences : list) {
                long duration = eventOccurrences.event.endTime - eventOccurrences.event.startTime;
                for (long stamp : eventOccurrences.times) {
                    //如果是重复事件且该天已经有修改复本,则不渲染该天
                    long s = stamp / 1000;
                    long e = s + duration;
                    // Applies the same copy-day skip as the single form, event by event.
                    if (eventOccurrences.event.eventRecurrence != null) {
                        long startDayStamp = DateUtils.clearTime(s * 1000) / 1000;
                        if (eventOccurrences.event.updateDay != null && eventOccurrences.event.updateDay.contains(eventOccurrences.event.eventId + "-" + startDayStamp)) {
                            continue;
                        }
                    }
                    ContentValues values = new ContentValues();
                    values.put("original_time", eventOccurrences.event.originalTime);
                    values.put("uid", eventOccurrences.event.eventId);
                    values.put("owner_id", eventOccurrences.event.userId);
                    values.put("organizer_id", eventOccurrences.event.organizerId);
                    values.put("begin", s);
                    values.put("end", e);
                    values.put("start_day", DateUtils.getIntervalDays(0, s * 1000));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(e * 1000);
                    if (DateUtils.isZero(calendar)) {
                        calendar.add(Calendar.HOUR_OF_DAY, -1);
                        values.put("end_day", DateUtils.getIntervalDays(0, calendar.getTimeInMillis()));
                    } else {
                        values.put("end_day", DateUtils.getIntervalDays(0, e * 1000));
                    }
                    values.put("start_min", DateUtils.getMin(s * 1000));
                    values.put("end_min", DateUtils.getMin(e * 1000));
                    values.put("repeat", TextUtils.isEmpty(eventOccurrences.event.repeat) ? 0 : 1);
                    writableDatabase.replace("event_cache", null, values);
                }
            }
            // A logout during the batch discards rows for every event in the list, not only the
            // last one.
            if (needCheck && LoginManager.getIns().getUserInfo() == null) {
                return;
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Returns the begin, in seconds, of the first cached occurrence at or after the midnight of
     * stamp (in milliseconds), or -1 when none is cached. Only cache rows with this uid and
     * original_time are searched.
     */
    public long queryNextEvent(EventInfo info, long stamp) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select begin from event_cache where begin>=? and original_time=? and uid=? order by begin LIMIT 1", new String[]{String.valueOf(DateUtils.clearTime(stamp) / 1000), String.valueOf(info.originalTime), info.eventId});
        long startTime = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                startTime = cursor.getLong(0);
            }
            cursor.close();
        }
        return startTime;
    }

    /**
     * 查询这个范围内的提醒时间
     *
     * @param info  要定时的事件
     * @param start 开始时间(毫秒)
     * @param end   结束时间(毫秒)
     * @return 提醒时间列表
     */
    public List<Long> queryRemindByTime(EventInfo info, long start, long end) {
        List<Long> list = new ArrayList<>();
        // Both millisecond bounds are cut to midnight first, so the upper bound is the very start
        // of end's day. An occurrence at 09:00 on that day is not included.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select begin from event_cache where begin>=? and begin<=? and original_time=? and uid=? order by begin", new String[]{String.valueOf(DateUtils.clearTime(start) / 1000), String.valueOf(DateUtils.clearTime(end) / 1000), String.valueOf(info.originalTime), info.eventId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 查询一个指定的事件
     */
    public EventInfo loadEventById(String eventId, long originalTime) {
        EventInfo info = null;
        // Looks up by uid plus original_time: 0 loads the master, and a day's midnight loads that
        // day's copy.
        Cursor cursor = dbHelper.getReadableDatabase().query("schedule_event", null, "uid=? and original_time=?", new String[]{eventId, String.valueOf(originalTime)}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = readEventInfo(cursor);
                // Returns a clone of the row read, or null when no row matches.
                info = info.clone();
            }
            cursor.close();
        }
        return info;
    }

    /**
     * Maps one row by column name, so it also works on joined queries that include every
     * schedule_event column. parseRepeat at the end builds eventRecurrence from rrule.
     */
    private EventInfo readEventInfo(Cursor cursor) {
        EventInfo info;
        info = new EventInfo();
        info.id = cursor.getInt(cursor.getColumnIndex("_id"));
        info.allDay = cursor.getInt(cursor.getColumnIndex("all_day"));
        info.eventId = cursor.getString(cursor.getColumnIndex("uid"));
        info.updatetime = cursor.getLong(cursor.getColumnIndex("updated_time"));
        info.status = cursor.getInt(cursor.getColumnIndex("status"));
        info.syncState = cursor.getInt(cursor.getColumnIndex("sync_status"));
        info.startTime = cursor.getLong(cursor.getColumnIndex("start"));
        info.endTime = cursor.getLong(cursor.getColumnIndex("end"));
        info.repeat = cursor.getString(cursor.getColumnIndex("rrule"));
        info.type = cursor.getInt(cursor.getColumnIndex("type"));
        info.hasAlarm = cursor.getInt(cursor.getColumnIndex("has_alarm"));
        info.content = cursor.getString(cursor.getColumnIndex("title"));
        info.channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
        info.userCount = cursor.getInt(cursor.getColumnIndex("person_count"));
        info.userId = cursor.getString(cursor.getColumnIndex("owner_id"));
        info.locLon = cursor.getString(cursor.getColumnIndex("longitude"));
        info.locLat = cursor.getString(cursor.getColumnIndex("latitude"));
        info.location = cursor.getString(cursor.getColumnIndex("location"));
        info.originalTime = cursor.getLong(cursor.getColumnIndex("original_time"));
        info.originalAllDay = cursor.getInt(cursor.getColumnIndex("original_isAllDay"));
        info.originalUUID = cursor.getString(cursor.getColumnIndex("original_event"));
        info.organizerId = cursor.getString(cursor.getColumnIndex("organizer_id"));
        info.scheduled = cursor.getInt(cursor.getColumnIndex("scheduled"));
        info.delete = cursor.getInt(cursor.getColumnIndex("deleted"));
        info.eventColor = cursor.getString(cursor.getColumnIndex("color"));
        info.parseRepeat();
        return info;
    }

    public void clearEventCache() {
        // Drops every occurrence row. Day and month views show no local events until the cache is
        // rebuilt.
        dbHelper.getWritableDatabase().delete("event_cache", null, null);
    }


    /**
     * 标记事件已完成
     */
    public void markComplete(String uid, long stamp) {
        // An occurrence that is already marked is left alone, so no duplicate completion row is
        // inserted.
        if (isComplete(uid, stamp)) {
            return;
        }
        // A non-zero stamp in seconds is cut to its day's midnight, so any time on day N becomes
        // day N's midnight. A stamp of 0 is kept unchanged.
        if (stamp != 0) {
            stamp = DateUtils.clearTime(stamp * 1000) / 1000;
        }
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("original_time", stamp);
        values.put("updated_time", System.currentTimeMillis() / 1000);
        // deleted 1 is the completion flag that the day queries read back as c_complete.
        values.put("deleted", 1);
        writableDatabase.insert("schedule_complete", null, values);
    }

    public void deleteComplete(String uid, long stamp) {
        // Normalised the same way as markComplete, so the delete hits the same key.
        if (stamp != 0) {
            stamp = DateUtils.clearTime(stamp * 1000) / 1000;
        }
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.delete("schedule_complete", "original_time=? and uid=?", new String[]{String.valueOf(stamp), uid});
    }

    /**
     * 查询一个事件是否被标记完成
     */
    public boolean isComplete(String uid, long stamp) {
        // Same normalisation, so any time within a day finds that day's mark.
        if (stamp != 0) {
            stamp = DateUtils.clearTime(stamp * 1000) / 1000;
        }
        Cursor cursor = dbHelper.getReadableDatabase().query("schedule_complete", null, "original_time=? and uid=?", new String[]{String.valueOf(stamp), uid}, null, null, null);
        if (cursor == null) {
            return false;
        } else {
            if (cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
            return false;
        }
    }


    /**
     * 刷新通道列表,已删除的通道连同其成员与日程一起移除
     */
    public void refreshChannel(List<EventType> eventTypes) {
        // All channel changes apply in one transaction. Events of removed channels are deleted on
        // the same connection inside it.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            for (EventType eventType : eventTypes) {
                // status 22 removes the channel together with its member-update key, its members
                // and its events. Any other status upserts the channel.
                if (eventType.status == 22) {
                    writableDatabase.delete("schedule_channel", "channel_id=?", new String[]{eventType.id});
                    //清理一下更新时间
                    UserUpdateManager.getInstance().deleteKey("channel_member_update_time_" + eventType.id);
                    //还需要删除该通道下的所有成员
                    deleteChannelMember(eventType.id);
                    //删除该通道下的所有日程
                    deleteEvent(eventType);
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("channel_id", eventType.id);
                // update_time is the local time in seconds. sync and type are always 1 for
                // channels saved here.
                values.put("update_time", System.currentTimeMillis() / 1000);
                values.put("title", eventType.name);
                values.put("color", eventType.color);
                values.put("sync", 1);
                values.put("type", 1);
                values.put("role", eventType.role);
                values.put("access_role", eventType.accessRole);
                writableDatabase.replace("schedule_channel", null, values);
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * 保存或替换 一个 通道
     */
    public void insertOrReplaceChannel(EventType eventType) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A channel without an id gets a random UUID with a fixed suffix and access role owner.
        // The caller's object is changed, so it carries the new id afterwards.
        if (TextUtils.isEmpty(eventType.id)) {
            eventType.id = UUID.randomUUID().toString() + "@group.calendar.example";
            eventType.accessRole = "owner";
        }
        values.put("channel_id", eventType.id);
        values.put("update_time", System.currentTimeMillis() / 1000);
        values.put("title", eventType.name);
        values.put("color", eventType.color);
        values.put("sync", 1);
        values.put("type", 1);
        values.put("role", eventType.role);
        values.put("access_role", eventType.accessRole);
        writableDatabase.replace("schedule_channel", null, values);
    }

    /**
     * 删除通道,还有下面所有的通道成员,事件
     */
    public void deleteChannel(final EventType eventType) {
        // The channel row and its members are removed right away. Its events are deleted through
        // Task.callInBackground, followed by a FlagHolder post and a sync start, so those steps
        // happen after this method has returned.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        //删除通道
        writableDatabase.delete("schedule_channel", "channel_id=?", new String[]{eventType.id});
        //清理一下更新时间
        UserUpdateManager.getInstance().deleteKey("channel_member_update_time_" + eventType.id);
        //还需要删除该通道下的所有成员
        deleteChannelMember(eventType.id);
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                //删除该通道下的所有日程
                deleteEvent(eventType);
                EventBus.getDefault().post(new FlagHolder());
                //同步数据
                SyncService.startSync();
                return null;
            }
        });
    }

    /**
     * 获取有权限(role>=1)的通道
     */
    public List<EventType> getRoleChannel() {
        List<EventType> list = new ArrayList<>();
        // role is compared against 1, so channels with role 1 or higher are returned. isSelect and
        // groupName are not filled here.
        Cursor cursor = dbHelper.getReadableDatabase().query("schedule_channel", null, "role>=?", new String[]{"1"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    EventType eventType = new EventType();
                    eventType.color = cursor.getString(cursor.getColumnIndex("color"));
                    eventType.name = cursor.getString(cursor.getColumnIndex("title"));
                    eventType.type = cursor.getInt(cursor.getColumnIndex("type"));
                    eventType.id = cursor.getString(cursor.getColumnIndex("channel_id"));
                    eventType.role = cursor.getInt(cursor.getColumnIndex("role"));
                    eventType.accessRole = cursor.getString(cursor.getColumnIndex("access_role"));
                    list.add(eventType);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 获取所有通道及其是否显示的状态
     */
    public List<EventType> getChannels() {
        List<EventType> list = new ArrayList<>();
        // Ordered by channel_id. isSelect is false for ids listed by
        // ChannelSettings.getNoShowShareCalendar, and every entry gets the same group title.
        Cursor cursor = dbHelper.getReadableDatabase().query("schedule_channel", null, null, null, null, null, "channel_id");
        if (cursor != null) {
            List<String> noShowList = ChannelSettings.getNoShowShareCalendar();
            String groupTitle = AppContext.getContext().getString(R.string.share_calendar_action_title);
            if (cursor.moveToFirst()) {
                do {
                    EventType eventType = new EventType();
                    eventType.color = cursor.getString(cursor.getColumnIndex("color"));
                    eventType.name = cursor.getString(cursor.getColumnIndex("title"));
                    eventType.type = cursor.getInt(cursor.getColumnIndex("type"));
                    eventType.id = cursor.getString(cursor.getColumnIndex("channel_id"));
                    eventType.role = cursor.getInt(cursor.getColumnIndex("role"));
                    eventType.accessRole = cursor.getString(cursor.getColumnIndex("access_role"));
                    eventType.isSelect = !noShowList.contains(eventType.id);
                    eventType.groupName = groupTitle;
                    list.add(eventType);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 获取某类型的所有联系人
     */
    public ContactData getAllContact(int type, List<String> limitList, List<String> selectList) {
        SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
        // type is concatenated into the selection. Results are ordered by the pinyin sort_key that
        // contactToValues writes.
        Cursor cursor = writableDatabase.query("contact", null, "type=" + type, null, null, null, "sort_key");
        return getContactByCursor(cursor, limitList, selectList);
    }

    /**
     * 根据服务器ID获取联系人
     *
     * @param serverId 服务器Id
     */
    public Contact getContactById(String serverId) {
        SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
        // Returns the first row with this server_id, or null.
        Cursor cursor = writableDatabase.query("contact", null, "server_id=?", new String[]{serverId}, null, null, null);
        Contact contact = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contact = new Contact();
                contact.serverId = cursor.getString(cursor.getColumnIndex("server_id"));
                contact.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                contact.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
                contact.local = cursor.getInt(cursor.getColumnIndex("local"));
                contact.name = cursor.getString(cursor.getColumnIndex("name"));
                contact.status = cursor.getInt(cursor.getColumnIndex("status"));
                contact.type = cursor.getInt(cursor.getColumnIndex("type"));
                contact.sort = cursor.getString(cursor.getColumnIndex("sort_key"));
                contact.phone = cursor.getString(cursor.getColumnIndex("phone"));
            }
            cursor.close();
        }
        return contact;
    }

    /**
     * 获取所有的app联系人
     */
    public ContactData getAllAppContact(List<String> limitList, List<String> selectList) {
        // Type 1 holds the app contacts.
        return getAllContact(1, limitList, selectList);
    }

    /**
     * 获取所有的系统联系人
     */
    public ContactData getAllPhoneContact(List<String> limitList, List<String> selectList) {
        // Type 2 holds the phone contacts.
        return getAllContact(2, limitList, selectList);
    }


    /**
     * 模糊搜寻用户
     */
    public ContactData searchContact(String key, List<String> limitList) {
        // An empty key falls back to the full list, with no contacts preselected.
        if (TextUtils.isEmpty(key)) {
            return getAllAppContact(limitList, null);
        }
        SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
        String s = "select * from contact where type=1 and name like ? order by sort_key";
        Cursor cursor = writableDatabase.rawQuery(s, new String[]{"%" + key + "%"});
        return getContactByCursor(cursor, limitList, null);
    }


    /**
     * 模糊搜寻系统用户
     */
    public ContactData searchPhoneContact(String key, List<String> limitList) {
        if (TextUtils.isEmpty(key)) {
            return getAllPhoneContact(limitList, null);
        }
        SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
        // Phone contacts match on name or phone number; searchContact matches app contacts on name
        // only.
        String s = "select * from contact where type=2 and (name like ? or phone like ?) order by sort_key";
        Cursor cursor = writableDatabase.rawQuery(s, new String[]{"%" + key + "%", "%" + key + "%"});
        return getContactByCursor(cursor, limitList, null);
    }

    /**
     * Groups sorted contacts into a list of headers and rows. A header Contact opens each run of
     * contacts with the same key, mIndex maps header text to its position, and tag lists the
     * headers in order. Contacts for which isChar is false are collected under one # group
     * appended at the end. The cursor is closed before returning.
     */
    public ContactData getContactByCursor(Cursor cursor, List<String> limitList, List<String> selectList) {
        if (cursor == null) {
            return new ContactData();
        }
        ContactData data = new ContactData();
        List<Contact> charMore = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                Contact info = new Contact();
                info.serverId = cursor.getString(cursor.getColumnIndex("server_id"));
                // Contacts in limitList are left out entirely, including from the selected list.
                if (limitList != null && limitList.contains(info.serverId)) {
                    continue;
                }
                info.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                info.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
                info.local = cursor.getInt(cursor.getColumnIndex("local"));
                info.name = cursor.getString(cursor.getColumnIndex("name"));
                info.status = cursor.getInt(cursor.getColumnIndex("status"));
                info.type = cursor.getInt(cursor.getColumnIndex("type"));
                info.sort = cursor.getString(cursor.getColumnIndex("sort_key"));
                info.phone = cursor.getString(cursor.getColumnIndex("phone"));
                //判断哪个是要选择
                if (selectList != null && !selectList.isEmpty()) {
                    if (selectList.contains(info.serverId)) {
                        data.selected.add(info);
                    }
                }
                // Example: rows an, ba, bo and 1x, where getSort gives A and B and isChar is false
                // only for 1x, produce [A header, an, B header, ba, bo, # header, 1x]. mIndex then
                // maps A to 0, B to 2 and # to 5, and headCount is 2.
                if (!info.isChar()) {
                    if (charMore.isEmpty()) {
                        Contact z = new Contact();
                        z.header = "#";
                        charMore.add(z);
                    }
                    charMore.add(info);
                    continue;
                }
                if (data.contacts.isEmpty()) {
                    Contact head = new Contact();
                    head.header = info.getSort();
                    data.mIndex.put(head.header, data.contacts.size());
                    data.contacts.add(head);
                    data.contacts.add(info);
                    data.tag.add(head.header);
                } else {
                    // A new header is added when the last entry, header or contact, reports
                    // isSameKey false for this contact.
                    if (!data.contacts.get(data.contacts.size() - 1).isSameKey(info)) {
                        Contact head = new Contact();
                        head.header = info.getSort();
                        data.mIndex.put(head.header, data.contacts.size());
                        data.contacts.add(head);
                        data.tag.add(head.header);
                    }
                    data.contacts.add(info);
                }
            } while (cursor.moveToNext());
        }
        if (!charMore.isEmpty()) {
            data.mIndex.put("#", data.contacts.size());
            data.contacts.addAll(charMore);
            data.tag.add("#");
        }
        // headCount counts the # group including its header row, and is 0 when there is no such
        // group.
        data.headCount = charMore.size();
        cursor.close();
        return data;
    }


    /**
     * 添加/更新到通讯录的普通用户
     */
    public void addContact(Contact contact) {
        // replace upserts the row, and sort_key is recomputed from the name.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        ContentValues values = contactToValues(contact);
        writableDatabase.replace("contact", null, values);
    }

    /**
     * 添加/更新到通讯录的普通用户
     */
    public void addContact(List<Contact> contacts) {
        // Upserts the whole list in one transaction, so a failure rolls every contact back.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            for (Contact contact : contacts) {
                ContentValues values = contactToValues(contact);
                writableDatabase.replace("contact", null, values);
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * 添加/更新通讯录可能认识的人
     */
    public void addContactForChannel(List<Contact> contacts) {
        // Merges suggested contacts. Existing rows of type 0 or 1 keep their type and only take
        // the new name and avatar. Any other existing row is deleted and re-added as type 3, and
        // unknown ids are created as type 3.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            for (Contact contact : contacts) {
                // The lookup goes through the shared instance and reads from the readable database
                // while this transaction is open on the writable one.
                Contact result = EventStore.getInstance().queryContactById(contact.serverId);
                //类型为0或1的已有联系人,只更新名字与头像
                if (result != null && (result.type == Contact.TYPE_APP_CONTACT || result.type == Contact.TYPE_OWNER)) {
                    result.name = contact.name;
                    result.avatar = contact.avatar;
                    ContentValues values = contactToValues(result);
                    writableDatabase.replace("contact", null, values);
                    continue;
                }
                //其他类型的已有联系人先删除,不存在则新建
                if (result != null) {
                    writableDatabase.delete("contact", "server_id=?", new String[]{result.serverId});
                } else {
                    result = new Contact();
                    result.serverId = contact.serverId;
                }
                //替换为channel可能认识的
                result.name = contact.name;
                result.avatar = contact.avatar;
                // Type 3 rows are the ones read by queryProbableFriend and queryWaitOkayContact.
                result.type = Contact.TYPE_MAYBE_FRIEND;
                ContentValues values = contactToValues(result);
                writableDatabase.replace("contact", null, values);

            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * sort_key is the pinyin of the name from PinyinUtils, which drives the ordering and grouping
     * of the contact lists.
     */
    private ContentValues contactToValues(Contact contact) {
        ContentValues values = new ContentValues();
        values.put("avatar", contact.avatar);
        values.put("deleted", contact.deleted);
        values.put("local", contact.local);
        values.put("name", contact.name);
        values.put("server_id", contact.serverId);
        values.put("status", contact.status);
        values.put("type", contact.type);
        values.put("phone", contact.phone);
        values.put("sort_key", PinyinUtils.getPinYin(contact.name));
        return values;
    }

    //----------------- 通道成员 ----------------- //

    /**
     * 添加一个通道的成员
     */
    public void addChannelMember(String channelId, ChannelContact contact) {
        // Upserts one member row, with member_status filled from contact.status.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("contact_id", contact.serverId);
        values.put("member_role", contact.memberRole);
        values.put("member_status", contact.status);
        values.put("name", contact.name);
        values.put("avatar", contact.avatar);
        writableDatabase.replace("schedule_channel_member", null, values);
    }

    /**
     * 删除一个通道成员
     */
    public void deleteChannelMember(String channelId, String contactId) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.delete("schedule_channel_member", "channel_id=? AND contact_id=?", new String[]{channelId, contactId});
    }

    /**
     * Same upsert as addChannelMember, except that member_status comes from memberStatus.
     */
    public void updateChannelMember(String channelId, ChannelContact contact) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("contact_id", contact.serverId);
        values.put("member_role", contact.memberRole);
        values.put("member_status", contact.memberStatus);
        values.put("name", contact.name);
        values.put("avatar", contact.avatar);
        writableDatabase.replace("schedule_channel_member", null, values);
    }


    /**
     * 添加通道成员,包括更新与删除
     */
    public void addChannelMember(String channelId, List<ChannelContact> list) {
        // Applies a server member list in one transaction: serverStatus 22 and 21 both delete the
        // member, and any other value upserts it.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            for (ChannelContact contact : list) {
                if (contact.serverStatus == 22) {
                    writableDatabase.delete("schedule_channel_member", "channel_id=? AND contact_id=?", new String[]{channelId, contact.serverId});
                } else if (contact.serverStatus == 21) {
                    writableDatabase.delete("schedule_channel_member", "channel_id=? AND contact_id=?", new String[]{channelId, contact.serverId});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("channel_id", channelId);
                    values.put("contact_id", contact.serverId);
                    values.put("member_role", contact.memberRole);
                    values.put("member_status", contact.memberStatus);
                    values.put("name", contact.name);
                    values.put("avatar", contact.avatar);
                    writableDatabase.replace("schedule_channel_member", null, values);
                }
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }


    /**
     * 删除一个通道的所有成员
     */
    public void deleteChannelMember(String channelId) {
        // Removes every member of the channel. refreshChannel and deleteChannel call this when a
        // channel goes away.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.delete("schedule_channel_member", "channel_id=?", new String[]{String.valueOf(channelId)});
    }

    /**
     * 查询一个频道的所有联系人
     *
     * @param channelId 通道id
     */
    public List<ChannelContact> getChannelContact(String channelId) {
        List<ChannelContact> contacts = new ArrayList<>();
        SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
        // Lists the highest member_role first.
        String sql = "select * from schedule_channel_member where channel_id=? order by member_role desc";
        Cursor cursor = writableDatabase.rawQuery(sql, new String[]{String.valueOf(channelId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ChannelContact channelContact = new ChannelContact();
                    channelContact.memberRole = cursor.getInt(cursor.getColumnIndex("member_role"));
                    channelContact.memberStatus = cursor.getInt(cursor.getColumnIndex("member_status"));
                    channelContact.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    channelContact.name = cursor.getString(cursor.getColumnIndex("name"));
                    channelContact.serverId = cursor.getString(cursor.getColumnIndex("contact_id"));
                    contacts.add(channelContact);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return contacts;
    }

    /**
     * 添加/更新参与者
     *
     * @param participant 数据库中可以没有eventId
     */
    public void addParticipant(String eventId, EventParticipant participant) {
        // Upserts one participant under eventId, which is put into the values here rather than
        // taken from the participant.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        ContentValues values = participantToValues(participant);
        values.put("uid", eventId);
        writableDatabase.replace("schedule_participant", null, values);
    }

    /**
     * 添加日程参与者,包括更新,删除
     *
     * @param participants 数据库中可以没有eventId
     * @param removePeople 为true时先清空该事件的所有参与者
     */
    public void addParticipant(String eventId, List<EventParticipant> participants, boolean removePeople) {
        // The optional clearing runs before the transaction starts, so it stays in effect even if
        // the loop then fails.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        if (removePeople) {
            writableDatabase.delete("schedule_participant", "uid=?", new String[]{eventId});
        }
        writableDatabase.beginTransactionNonExclusive();
        try {
            for (EventParticipant participant : participants) {
                //类型为5的参与者从表中删除
                if (participant.participantType == EventParticipant.TYPE_REAL_DELETE) {
                    writableDatabase.delete("schedule_participant", "uid=? and participant_id=?",
                           new String[]{  eventId, participant.participantId });
                } else {
                    ContentValues values = participantToValues(participant);
                    values.put("uid", eventId);
                    writableDatabase.replace("schedule_participant", null, values);
                }
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * 删除参与者
     */
    public void deleteParticipant(String eventId, List<EventParticipant> list) {
        // Participants are not removed: their participant_type is set to 3. queryParticipant and
        // queryParticipantCount therefore exclude them whenever roleType is below 3.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransactionNonExclusive();
        try {
            for (EventParticipant participant : list) {
                ContentValues values = new ContentValues();
                values.put("participant_type", 3);
                writableDatabase.update("schedule_participant", values, "uid=? and participant_id=?", new String[]{eventId, participant.participantId});
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    public EventParticipant queryEventCreator(String eventId) {
        EventParticipant participant = null;
        SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
        // The creator is the participant with participant_type 0. Returns null if there is none.
        Cursor cursor = writableDatabase.query("schedule_participant", null, "uid=? and participant_type=?", new String[]{eventId, String.valueOf(0)}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                participant = readParticipant(cursor);
            }
            cursor.close();
        }
        return participant;
    }

    /**
     * 获取事件中类型不大于roleType的参与者
     */
    public List<EventParticipant> queryParticipant(String eventId, int roleType) {
        List<EventParticipant> list = null;
        SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
        // Ordered by participant_type, so the creator (type 0) comes first when present.
        Cursor cursor = writableDatabase.query("schedule_participant", null, "uid=? and participant_type<=?", new String[]{eventId, String.valueOf(roleType)}, null, null, "participant_type");
        if (cursor != null) {
            list = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    list.add(readParticipant(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 获取事件中类型不大于roleType的参与者个数
     */
    public int queryParticipantCount(String eventId, int roleType) {
        int count = 0;
        SQLiteDatabase writableDatabase = dbHelper.getReadableDatabase();
        // Applies the same filter as queryParticipant but only reads the cursor's row count.
        Cursor cursor = writableDatabase.query("schedule_participant", null, "uid=? and participant_type<=?", new String[]{eventId, String.valueOf(roleType)}, null, null, "participant_type");
        if (cursor == null) {
            count = 0;
        } else {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    private ContentValues participantToValues(EventParticipant participant) {
        ContentValues values = new ContentValues();
        values.put("participant_type", participant.participantType);
        values.put("participant_id", participant.participantId);
        values.put("display_name", participant.displayName);
        values.put("type", participant.type);
        values.put("role", participant.role);
        values.put("status", participant.status);
        values.put("avatar", participant.avatar);
        return values;
    }

    /**
     * 获取疑似朋友
     */
    public List<Contact> queryProbableFriend() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads the type 3 rows that addContactForChannel writes.
        Cursor cursor = db.query("contact", null, "type=3", null, null, null, null);
        List<Contact> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    list.add(readContact(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 根据手机号查询联系人
     */
    public Contact queryContactByPhone(String phone) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns the first row with this phone number, whatever its contact type, or null.
        Cursor cursor = db.query("contact", null, "phone=?", new String[]{phone}, null, null, null);
        Contact info = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = readContact(cursor);
            }
            cursor.close();
        }
        return info;
    }


    /**
     * 获取等待同意的好友
     */
    public List<String> queryWaitOkayContact() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns the server_ids of type 3 contacts with status 1.
        Cursor cursor = db.query("contact", new String[]{"server_id"}, "type=? and status=1", new String[]{String.valueOf(Contact.TYPE_MAYBE_FRIEND)}, null, null, null);
        List<String> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }


    /**
     * 清理疑似朋友
     */
    public void deleteMaybePerson() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Removes all type 3 suggestions in one statement.
        db.delete("contact", "type=?", new String[]{String.valueOf(3)});
    }

    /**
     * 根据id查询联系人
     */
    public Contact queryContactById(String id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("contact", null, "server_id=?", new String[]{id}, null, null, null);
        Contact info = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = readContact(cursor);
            }
            cursor.close();
        }
        return info;
    }

    /**
     * 删除一个联系人
     */
    public void deleteContact(Contact contact) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("contact", "server_id=?", new String[]{contact.serverId});
    }

    /**
     * 根据电话删除一个联系人
     */
    public void deleteContactByPhone(String phone) {

        // Does nothing for a null or empty phone.
        if (!TextUtils.isEmpty(phone)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("contact", "phone=?", new String[]{phone});
        }
    }

    /**
     * 删除自己的联系人记录
     */
    public void deleteContactOwn() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes the type 0 rows.
        db.delete("contact", "type=?", new String[]{String.valueOf(0)});
    }

    /**
     * 根据电话删除一个通讯录的联系人
     */
    public void deleteContactByPhoneContact(String phone) {

        // Does nothing for a null or empty phone.
        if (!TextUtils.isEmpty(phone)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Only type 2 rows with this phone are removed; app contacts that share the number
            // stay.
            db.delete("contact", "phone=? and type=?", new String[]{phone, String.valueOf(2)});
        }
    }

    /**
     * Maps a contact row by column name, the same mapping that getContactById and
     * getContactByCursor write out inline.
     */
    private Contact readContact(Cursor cursor) {
        Contact info;
        info = new Contact();
        info.serverId = cursor.getString(cursor.getColumnIndex("server_id"));
        info.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        info.deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
        info.local = cursor.getInt(cursor.getColumnIndex("local"));
        info.name = cursor.getString(cursor.getColumnIndex("name"));
        info.status = cursor.getInt(cursor.getColumnIndex("status"));
        info.type = cursor.getInt(cursor.getColumnIndex("type"));
        info.sort = cursor.getString(cursor.getColumnIndex("sort_key"));
        info.phone = cursor.getString(cursor.getColumnIndex("phone"));
        return info;
    }

    /**
     * Maps a participant row by column name. uid is not read back into the object.
     */
    private EventParticipant readParticipant(Cursor cursor) {
        EventParticipant participant = new EventParticipant();
        participant.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        participant.participantType = cursor.getInt(cursor.getColumnIndex("participant_type"));
        participant.participantId = cursor.getString(cursor.getColumnIndex("participant_id"));
        participant.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
        participant.type = cursor.getInt(cursor.getColumnIndex("type"));
        participant.role = cursor.getInt(cursor.getColumnIndex("role"));
        participant.status = cursor.getInt(cursor.getColumnIndex("status"));
        return participant;
    }

    /**
     * 清空所有数据
     */
    public void cleanAllData() {
        // cancel all reminders
        RemindManager.deleteAllRemind();
        // Reminders are cancelled before the tables are cleared. The eleven deletes then commit
        // together or not at all, and shared events are refreshed afterwards.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            db.delete("schedule_event", null, null);
            db.delete("contact", null, null);
            db.delete("contact_detail", null, null);
            db.delete("schedule_channel", null, null);
            db.delete("schedule_channel_member", null, null);
            db.delete("schedule_complete", null, null);
            db.delete("schedule_participant", null, null);
            db.delete("event_advance", null, null);
            db.delete("event_cache", null, null);
            db.delete("event_remind", null, null);
            db.delete("event_remind_helper", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        //清理完后刷新共享事件
        EventTypeManager.getInstance().refreshShareEvent();
    }
}
