/*
 * Creates the local SQLite schema for events, contacts, shared channels and their members,
 * completion marks, participants, reminder advances, expanded occurrences and reminders. Most
 * event tables identify a row by the pair uid plus original_time, and child rows are matched to a
 * schedule_event row by that pair. Two triggers keep dependent rows in step: deleting a channel
 * deletes its members, and deleting an event deletes its cache, advance and completion rows.
 * getIns hands out one shared helper, and onCreate builds every table in a single pass.
 */
package com.solnevik.calendarpro.event.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class EventDbHelper extends EventDatabaseHelper {

    /**
     * Holds the first helper created through getIns; the context passed on any later call is
     * ignored.
     */
    private static EventDbHelper instance;
    public static synchronized EventDbHelper getIns(Context context) {
        if (instance == null) {
            instance = new EventDbHelper(context);
        }
        return instance;
    }

    private static final String DB_NAME = "event_db";
    private static final int DB_VERSION = 1;

    public EventDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE (uid, original_time) allows several rows per uid as long as original_time
        // differs, and inserting an existing pair again violates the constraint. person_count
        // becomes 1 when an insert leaves it out.
        db.execSQL("CREATE TABLE schedule_event (" +
                "_id INTEGER PRIMARY KEY," +
                "owner_id TEXT," +
                "organizer_id TEXT," +
                "type INTEGER," +
                "status INTEGER," +
                "hasAttendee INTEGER," +
                "has_alarm INTEGER," +
                "all_day INTEGER," +
                "start INTEGER," +
                "end INTEGER," +
                "timezone TEXT," +
                "rrule TEXT," +
                "original_time INTEGER," +
                "original_isAllDay INTEGER," +
                "original_event TEXT," +
                "uid TEXT," +
                "color TEXT," +
                "title TEXT," +
                "location TEXT," +
                "latitude TEXT," +
                "longitude TEXT," +
                "description TEXT," +
                "source INTEGER," +
                "url TEXT," +
                "complete INTEGER," +
                "deleted INTEGER," +
                "updated_time TEXT," +
                "scheduled INTEGER," +
                "person_count INTEGER DEFAULT 1," +
                "sync_status INTEGER," +
                "channel_id TEXT," +
                "UNIQUE (uid, original_time)" +
                ");");

        // Speeds up lookups of all rows for one uid; the next index covers the uid plus
        // original_time pair.
        db.execSQL("CREATE INDEX events_uid_index ON schedule_event (uid);");
        db.execSQL("CREATE INDEX events_uid_original_time_index ON schedule_event (uid, original_time);");

        // server_id is unique, so each server contact maps to exactly one row. local is 0 for rows
        // inserted without it.
        db.execSQL("CREATE TABLE contact (" +
                "_id INTEGER PRIMARY KEY," +
                "server_id TEXT," +
                "type INTEGER," +
                "name TEXT," +
                "avatar TEXT," +
                "updated_time TEXT," +
                "status INTEGER," +
                "deleted INTEGER," +
                "dirty INTEGER," +
                "sort_key TEXT," +
                "phone TEXT," +
                "local INTEGER DEFAULT 0," +
                "UNIQUE (server_id)" +
                ");");

        // Indexes contact by the type column alone, for queries that filter on contact type.
        db.execSQL("CREATE INDEX contact_type_server_id_index ON contact (type)");

        // channel_id is unique and is the value that schedule_channel_member rows and
        // schedule_event.channel_id refer to.
        db.execSQL("CREATE TABLE schedule_channel (" +
                "_id INTEGER PRIMARY KEY," +
                "channel_id TEXT," +
                "update_time TEXT," +
                "title TEXT," +
                "color TEXT," +
                "sync INTEGER," +
                "access_role TEXT," +
                "introduction TEXT," +
                "type INTEGER," +
                "create_time TEXT," +
                "role INTEGER," +
                "UNIQUE (channel_id)" +
                ");");

        // Fires on every delete from schedule_channel and removes the members whose channel_id
        // matches the deleted row, so members never need a separate delete.
        db.execSQL("CREATE TRIGGER calendar_channel_cleanup_delete " +
                "DELETE ON schedule_channel BEGIN DELETE FROM schedule_channel_member WHERE channel_id=old.channel_id;" +
                "END;");

        // UNIQUE (channel_id, contact_id) lets one contact belong to many channels but appear only
        // once in each.
        db.execSQL("CREATE TABLE schedule_channel_member (" +
                "_id INTEGER PRIMARY KEY," +
                "channel_id TEXT," +
                "name TEXT," +
                "avatar TEXT," +
                "contact_id TEXT," +
                "member_role INTEGER," +
                "member_status INTEGER," +
                "UNIQUE (channel_id, contact_id)" +
                ");");

        // One completion row per event occurrence, matched to schedule_event by uid and
        // original_time; events_clean_trigger removes it when that event row is deleted.
        db.execSQL("CREATE TABLE schedule_complete (" +
                "_id INTEGER PRIMARY KEY," +
                "uid TEXT," +
                "original_time INTEGER," +
                "deleted INTEGER," +
                "dirty INTEGER," +
                "updated_time TEXT," +
                "member_status INTEGER," +
                "UNIQUE (uid, original_time)" +
                ");");

        db.execSQL("CREATE INDEX event_complete_uid_original_time_index ON schedule_complete (uid, original_time)");
        // Serves queries that filter by original_time without a uid.
        db.execSQL("CREATE INDEX event_complete_original_time_index ON schedule_complete (original_time)");

        // UNIQUE (uid, participant_id) allows one row per participant per uid whatever its
        // original_time, and the event delete trigger does not clear this table.
        db.execSQL("CREATE TABLE schedule_participant (" +
                "_id INTEGER PRIMARY KEY," +
                "original_time INTEGER," +
                "uid TEXT," +
                "participant_type INTEGER," +
                "participant_id TEXT," +
                "display_name TEXT," +
                "type INTEGER," +
                "role INTEGER," +
                "status INTEGER," +
                "uri TEXT," +
                "avatar TEXT," +
                "UNIQUE (uid, participant_id)" +
                ");");

        db.execSQL("CREATE INDEX event_participant_index ON schedule_participant (uid, original_time)");

        // Has no unique constraint, so one uid and original_time pair can hold several advance
        // rows; all of them are deleted with the event row.
        db.execSQL("CREATE TABLE event_advance (" +
                "_id INTEGER PRIMARY KEY," +
                "original_time INTEGER," +
                "uid TEXT," +
                "method INTEGER," +
                "min INTEGER" +
                ");");

        db.execSQL("CREATE INDEX event_advance_index ON event_advance (uid, original_time)");

        db.execSQL("CREATE TABLE contact_detail (" +
                "_id INTEGER PRIMARY KEY," +
                "server_id TEXT," +
                "name TEXT," +
                "avatar TEXT," +
                "sex TEXT," +
                "birth TEXT," +
                "com TEXT" +
                ");");

        db.execSQL("CREATE INDEX contact_detail_index ON contact_detail (server_id)");

        // Holds expanded occurrences. UNIQUE (original_time, uid, begin, end) keeps one row per
        // occurrence window, and the two indexes serve range lookups on start_day combined with
        // end_day or with repeat.
        db.execSQL("CREATE TABLE event_cache (" +
                "_id INTEGER PRIMARY KEY," +
                "original_time INTEGER," +
                "uid TEXT," +
                "owner_id TEXT," +
                "organizer_id TEXT," +
                "begin INTEGER," +
                "end INTEGER," +
                "start_day INTEGER," +
                "end_day INTEGER," +
                "start_min INTEGER," +
                "repeat INTEGER," +
                "end_min INTEGER," +
                "UNIQUE (original_time, uid, begin, end)" +
                ");");

        db.execSQL("CREATE INDEX event_cache_index ON event_cache (start_day, end_day)");
        db.execSQL("CREATE INDEX event_cache_index_2 ON event_cache (start_day, repeat)");

        // events_clean_trigger does not cover this table, so remind rows are left in place when an
        // event row is deleted.
        db.execSQL("CREATE TABLE event_remind (" +
                "_id INTEGER PRIMARY KEY," +
                "original_time INTEGER," +
                "uid TEXT," +
                "begin INTEGER," +
                "end INTEGER," +
                "alarm_time INTEGER," +
                "stale INTEGER," +
                "advance INTEGER" +
                ");");

        // Trigger for event remove.
        db.execSQL("CREATE TRIGGER events_clean_trigger " +
                "DELETE ON schedule_event BEGIN DELETE FROM event_cache WHERE uid=old.uid AND original_time=old.original_time;" +
                "DELETE FROM event_advance WHERE uid=old.uid AND original_time=old.original_time;" +
                "DELETE FROM schedule_complete WHERE uid=old.uid AND original_time=old.original_time;" +
                "end;");

        // UNIQUE (original_time, uid) keeps a single instance_start per event identity.
        db.execSQL("CREATE TABLE event_remind_helper (" +
                "_id INTEGER PRIMARY KEY," +
                "original_time INTEGER," +
                "uid TEXT," +
                "instance_start INTEGER," +
                "UNIQUE (original_time, uid)" +
                ");");
    }
}
