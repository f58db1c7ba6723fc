/*
 * Reads and writes the event_remind table, which holds one row per reminder, and the
 * event_remind_helper table, which stores when each event instance was last rebuilt. A single
 * lazily created instance wraps EventDbHelper. Every query opens a cursor, maps the rows through
 * readRemindFromCursor and closes the cursor before returning. Reminder rows are grouped by uid
 * and original_time for one event instance, and their _id is the alarm request code in
 * RemindManager. begin and end hold seconds; alarm_time holds millis.
 */
package com.solnevik.calendarpro.remind;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevik.calendarpro.event.db.EventDbHelper;
import com.solnevik.calendarpro.utils.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RemindDao {
    private static RemindDao instance;
    private EventDbHelper dbHelper;

    private RemindDao() {
        dbHelper = EventDbHelper.getIns(AppContext.getContext());
    }

    /**
     * Created on first use and reused afterwards, so all callers share one database helper.
     */
    public static RemindDao getInstance() {
        if (instance == null) {
            instance = new RemindDao();
        }
        return instance;
    }

    public void addRemind(List<RemindRecord> remind) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // One transaction for the whole list: if an insert throws, endTransaction runs without the
        // success mark and none of the rows are kept.
        database.beginTransactionNonExclusive();
        try {
            for (RemindRecord record : remind) {
                database.insert("event_remind", null, toContentValues(record));
                System.out.println("设置提醒表   " + new SimpleDateFormat("yyyy_MM-dd HH:mm").format(record.alarmTime));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private ContentValues toContentValues(RemindRecord record) {
        // recordId is not written; the database fills _id, which readRemindFromCursor reads back.
        ContentValues values = new ContentValues();
        values.put("original_time", record.originalTime);
        values.put("uid", record.eventId);
        values.put("begin", record.startTime);
        values.put("end", record.endTime);
        values.put("alarm_time", record.alarmTime);
        values.put("advance", record.advance);
        values.put("stale", record.stale);
        return values;
    }

    /**
     * Returns null when no row has this _id.
     */
    public RemindRecord queryRemindById(int id) {
        RemindRecord record = null;
        Cursor cursor = dbHelper.getReadableDatabase().query("event_remind",
                null, "_id=?",
                new String[]{String.valueOf(id)}, null, null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                record = readRemindFromCursor(cursor);
            }
            cursor.close();
        }
        return record;
    }

    /**
     * Finds the stored row whose uid, original_time and alarm_time equal the given record's, e.g.
     * to recover its _id; null input or no match gives null.
     */
    public RemindRecord queryRemindByRemind(RemindRecord rr) {
        if (rr == null) {
            return null;
        }
        RemindRecord record = null;
        Cursor cursor = dbHelper.getReadableDatabase().query("event_remind",
                null, "uid=? and original_time=? and alarm_time=?",
                new String[]{rr.eventId, String.valueOf(rr.originalTime), String.valueOf(rr.alarmTime)}, null, null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                record = readRemindFromCursor(cursor);
            }
            cursor.close();
        }
        return record;
    }

    /**
     * Needs a cursor positioned on a full event_remind row, so it cannot read the _id-only cursor
     * from queryRemindCursorByEvent.
     */
    private RemindRecord readRemindFromCursor(Cursor cursor) {
        RemindRecord remind = new RemindRecord();
        remind.recordId = cursor.getInt(cursor.getColumnIndex("_id"));
        remind.originalTime = cursor.getLong(cursor.getColumnIndex("original_time"));
        remind.eventId = cursor.getString(cursor.getColumnIndex("uid"));
        remind.startTime = cursor.getLong(cursor.getColumnIndex("begin"));
        remind.endTime = cursor.getLong(cursor.getColumnIndex("end"));
        remind.advance = cursor.getInt(cursor.getColumnIndex("advance"));
        remind.stale = cursor.getInt(cursor.getColumnIndex("stale"));
        remind.alarmTime = cursor.getLong(cursor.getColumnIndex("alarm_time"));
        return remind;
    }

    /**
     * Deletes every row of one event instance; RemindManager cancels their alarms before calling
     * this.
     */
    public void deleteAlarmByEvent(String uid, long originalTime) {
        dbHelper.getWritableDatabase().delete("event_remind",
                "uid=? and original_time=?",
                new String[]{uid, String.valueOf(originalTime)});
    }

    /**
     * Deletes the rows of all instances that share this uid.
     */
    public void deleteAlarmByEvent(String uid) {
        dbHelper.getWritableDatabase().delete("event_remind",
                "uid=?",
                new String[]{uid});
    }

    /**
     * Rows come sorted by begin; an event with no rows gives an empty list, and null comes back
     * only when the query returns no cursor.
     */
    public List<RemindRecord> queryRemindByEvent(String uid) {
        List<RemindRecord> list = null;
        Cursor cs = dbHelper.getReadableDatabase().query("event_remind", null, "uid=?", new String[]{uid}, null, null, "begin");
        if (cs != null) {
            list = new ArrayList<>();
            if (cs.moveToFirst()) {
                do {
                    RemindRecord rr = readRemindFromCursor(cs);
                    list.add(rr);
                } while (cs.moveToNext());
            }
            cs.close();
        }
        return list;
    }

    /**
     * Same as above, restricted to one instance; RemindManager iterates the result without a null
     * check.
     */
    public List<RemindRecord> queryRemindByEvent(String eventId, long originalTime) {
        List<RemindRecord> list = null;
        Cursor cs = dbHelper.getReadableDatabase().query("event_remind", null, "uid=? and original_time=?",
                new String[]{eventId, String.valueOf(originalTime)}, null, null, "begin");
        if (cs != null) {
            list = new ArrayList<>();
            if (cs.moveToFirst()) {
                do {
                    RemindRecord rr = readRemindFromCursor(cs);
                    list.add(rr);
                } while (cs.moveToNext());
            }
            cs.close();
        }
        return list;
    }

    /**
     * Returns only _id for every row; the caller walks the cursor and must close it.
     */
    public Cursor queryRemindCursorByEvent() {
        return dbHelper.getReadableDatabase().query("event_remind", new String[]{"_id"}, null, null, null, null, null);
    }

    /**
     * Empties event_remind but leaves event_remind_helper, so the recorded rebuild times remain.
     */
    public void deleteAllData() {
        dbHelper.getReadableDatabase().delete("event_remind", null, null);
    }

    /**
     * True when at least one row of the instance begins after begin, which RemindManager passes in
     * seconds; only existence matters, so just the begin column is fetched.
     */
    public boolean queryRemindByEvent(String uid, long originalTime, long begin) {
        boolean hasRemind = false;
        Cursor cs = dbHelper.getReadableDatabase().query("event_remind", new String[]{"begin"}, "uid=? and original_time=? and begin>?",
                new String[]{uid, String.valueOf(originalTime), String.valueOf(begin)}, null, null, "begin");
        if (cs != null) {
            hasRemind = cs.moveToFirst();
            cs.close();
        }
        return hasRemind;
    }

    /**
     * time is compared with alarm_time in millis; among the later rows, the one with the earliest
     * alarm_time is returned, or null if there are none.
     */
    public RemindRecord queryRemindByNext(String uid, long originTime, long time) {
        RemindRecord rr = null;
        Cursor cs = dbHelper.getReadableDatabase().query("event_remind", null, "uid=? and original_time=? and alarm_time>?",
                new String[]{uid, String.valueOf(originTime), String.valueOf(time)}, null, null, "alarm_time");
        if (cs != null) {
            if (cs.moveToFirst()) {
                rr = readRemindFromCursor(cs);
            }
            cs.close();
        }
        return rr;
    }

    /**
     * Produces one row per event instance via the group by; SQLite fills the other columns from
     * the row holding the largest begin, and the list runs from the latest begin to the earliest.
     */
    public List<RemindRecord> queryRemindByAllEvent() {
        List<RemindRecord> list = null;
        Cursor cs = dbHelper.getReadableDatabase().rawQuery(
                "select *,max(begin) as begin from event_remind group by uid,original_time order by begin desc", null);
        if (cs != null) {
            list = new ArrayList<>();
            if (cs.moveToFirst()) {
                do {
                    RemindRecord rr = readRemindFromCursor(cs);
                    list.add(rr);
                } while (cs.moveToNext());
            }
            cs.close();
        }
        return list;
    }

    /**
     * Same lookup as the int version, for an id already held as text; gives null when no row
     * matches.
     */
    public RemindRecord queryRemindById(String id) {
        RemindRecord rr = null;
        Cursor cs = dbHelper.getReadableDatabase().query("event_remind", null, "_id=?", new String[]{id}, null, null, null);
        if (cs != null) {
            if (cs.moveToFirst()) {
                rr = readRemindFromCursor(cs);
            }
            cs.close();
        }
        return rr;
    }

    /**
     * Returns the rebuild time stored for the instance, or -1 when none is recorded.
     */
    public long getEventStartTime(String uid, long originalTime) {
        long instanceStart = -1;
        Cursor cursor = dbHelper.getReadableDatabase().query("event_remind_helper", new String[]{"instance_start"},
                "uid=? and original_time=?", new String[]{uid, String.valueOf(originalTime)}, null, null, null);
        if (cursor != null) {
            instanceStart = cursor.moveToFirst() ? cursor.getLong(0) : -1;
            cursor.close();
        }
        return instanceStart;
    }

    public void updateEventStartTime(String uid, long originalTime, long startTime) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("original_time", originalTime);
        values.put("instance_start", startTime);
        // replace is SQLite's insert-or-replace: a row that conflicts with a unique constraint is
        // deleted and this one is inserted, and getEventStartTime reads the first matching row
        // back.
        database.replace("event_remind_helper", null, values);
    }
}
