/*
 * Keeps notes in the local SQLite table and tracks which rows still need uploading. Every method
 * asks NoteDbHelper for the shared database on each call, so this class holds no connection of its
 * own. updateStar and the status-changing methods set sync to 0, which isNeedUploadNotes and
 * getNeedUpNoteNotes pick up. After an upload, uploadSuccess removes the uploaded status 2 rows
 * and marks the other uploaded rows as synced. Status goes from 0 (normal) to 1 (recycle bin) to
 * 2 (deleted), and recovery sets it back to 0.
 */
package com.solnevik.calendarpro.note.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevik.calendarpro.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 备忘录数据库的dao类，这个Dao主要管理本地数据
 *
 */
public class NoteDao {
    private NoteDao() {};
    private static NoteDao instance;
    /**
     * Creates the one shared instance on first use; synchronized so two threads calling at once
     * cannot each create one.
     */
    public synchronized static NoteDao getIns(){
        if (instance==null){
            instance = new NoteDao();
        }
        return instance;
    }

    /**
     * Writes by uid: updateData runs first, and a row is inserted only when it changed none, so
     * saving the same uid twice still leaves one row. The schema has no unique constraint on uid,
     * so this check is what keeps uids from repeating.
     */
    public void intsertData(Note t){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        if (updateData(t)<=0){
            database.insert(Note.TABLE_NAME, null, t.createContentValues());
        }
    }

    /**
     * Overwrites every column but _id on rows whose uid matches t.mUid and returns how many rows
     * changed, which is 0 when the uid is not stored yet.
     */
    public int updateData(Note t){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        return database.update(Note.TABLE_NAME,  t.createContentValues(),"uid=?", new String[]{t.mUid});
    }

    /*
    删除本地数据*/
    public void deleteData(Note t){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        // Removes the row outright, unlike deleteToRecycle and deleteRecycle, which only change
        // status. No sync 0 row is left behind, so getNeedUpNoteNotes never sees this removal.
        database.delete(Note.TABLE_NAME, "uid=?", new String[]{t.mUid});
    }

    public void clear(){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        // Empties the whole table, whatever the status or sync of each row.
        database.delete(Note.TABLE_NAME, null, null);
    }

    public List<Note> searchNotes(String indexString){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getReadableDatabase();
        List<Note> notes = new ArrayList<>();
        // status < 1 keeps only status 0 notes, so recycled (1) and deleted (2) notes never match.
        // The search text is wrapped in % for a substring match, so "abc" becomes "%abc%". The
        // order clause rides inside the selection, so results come back newest time first.
        Cursor cursor = database.query(Note.TABLE_NAME, null, "status <? and content like ? order by time desc", new String[]{String.valueOf(1), "%" + indexString + "%"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                notes.add(new Note().fromCursor(cursor));
            }
            cursor.close();
            return notes;
        }
        // Null only when the query gave no cursor; no matches give an empty list.
        return null;
    }


    // 获取正常非recycle note
    public int getNormalNotesCount(){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getReadableDatabase();
        // Uses the same status < 1 filter as getNormalNotes and fetches every column, but only the
        // row count is read.
        Cursor cursor = database.query(Note.TABLE_NAME, null, "status <? ", new String[]{"1"}, null, null, null);
        if (cursor == null){
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    // 获取正常非recycle note
    public List<Note> getNormalNotes(){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getReadableDatabase();
        List<Note> notes = new ArrayList<>();
        // No ordering is given here, unlike searchNotes, so rows come back in whatever order
        // SQLite returns them.
        Cursor cursor = database.query(Note.TABLE_NAME, null, "status <? ", new String[]{"1"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                notes.add(new Note().fromCursor(cursor));
            }
            cursor.close();
            return notes;
        }
        return null;
    }

    public void updateStar(Note t,boolean isImportant){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only important and sync change; sync 0 queues the note for the next upload.
        values.put("important",isImportant ? 1 : 0);
        values.put("sync", 0);
        database.update(Note.TABLE_NAME, values,"uid=?", new String[]{t.mUid});
    }

    // 删除非回收站note
    public void deleteToRecycle(Note t){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Moves the note into the recycle bin; the row stays in place and recovery can bring it
        // back.
        contentValues.put("status", Note.NOTE_RECYLE);
        contentValues.put("sync", 0);
        database.update(Note.TABLE_NAME, contentValues, "uid=?", new String[]{t.mUid});
    }

    // 彻底删除note
    public void deleteRecycle(Note t){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Status 2 hides the note from both the normal and the recycle queries. The row is kept
        // until uploadSuccess or downloadSuccess removes it, so the deletion is still in
        // getNeedUpNoteNotes.
        contentValues.put("status", Note.NOTE_DELETE);
        contentValues.put("sync", 0);
        database.update(Note.TABLE_NAME, contentValues, "uid=?", new String[]{t.mUid});
    }

    //　从回收站恢复
    public void recovery(Note t){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Back at status 0, the note matches the status < 1 queries again.
        contentValues.put("status", Note.NOTE_CREATE);
        contentValues.put("sync", 0);
        database.update(Note.TABLE_NAME, contentValues, "uid=?", new String[]{t.mUid});
    }

    //　清空回收站
    public void clearRecycle(){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", Note.NOTE_DELETE);
        contentValues.put("sync", 0);
        // Every note with status 1 goes to status 2 in one statement; the literal "1" here equals
        // Note.NOTE_RECYLE.
        database.update(Note.TABLE_NAME, contentValues, "status=?", new String[]{"1"});
    }

    public List<Note> getRecyleNotes(){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getReadableDatabase();
        List<Note> notes = new ArrayList<>();
        Cursor cursor = database.query(Note.TABLE_NAME, null, "status =? ", new String[]{"1"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                notes.add(new Note().fromCursor(cursor));
            }
            cursor.close();
            return notes;
        }
        return null;
    }

    public int getRecyleNotesCount(){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getReadableDatabase();
        // Only _id is fetched, since only the row count is used.
        Cursor cursor = database.query(Note.TABLE_NAME, new String[]{"_id"}, "status =? ", new String[]{"1"}, null, null, null);
        if (cursor==null){
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public Note getNoteByUid(String uid){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getReadableDatabase();
        // Uid is not unique in the schema; if several rows share it, only the first one returned
        // is read.
        Cursor cursor = database.query(Note.TABLE_NAME,null,"uid=?",new String[]{uid},null,null,null);
        if (cursor !=null){
            Note mNote = null;
            if (cursor.moveToNext()){
                mNote = new Note().fromCursor(cursor);
            }
            cursor.close();
            // Null when no row has this uid.
            return mNote;
        }

        return null;
    }

    //****************同步相关操作************/

    /*
    判断是否需要上传数据
     */
    public boolean isNeedUploadNotes(){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getReadableDatabase();
        // count(*) always yields exactly one row, so the answer comes from its value: true when at
        // least one row has sync 0. This query names the table literally rather than through
        // Note.TABLE_NAME.
        Cursor cursor = database.rawQuery("select count(*) from note where sync = 0", null);
        if (cursor == null) {
            return false;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            // Any read failure counts as nothing to upload; the finally block still closes the
            // cursor.
            return false;
        } finally {
            cursor.close();
        }
        return false;
    }

    /*
    取出所有需要上传的数据
     */
    public List<Note> getNeedUpNoteNotes(){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getReadableDatabase();
        List<Note> notes = new ArrayList<>();
        // Rows of every status are included, so moves to the bin and status 2 deletions are
        // returned along with edits.
        Cursor cursor = database.query(Note.TABLE_NAME, null, "sync =? ", new String[]{"0"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                notes.add(new Note().fromCursor(cursor));
            }
            cursor.close();
            return notes;
        }
        return null;
    }
    /*
    上传更新成功后，标记上传数据为success
     */
    public void uploadSuccess(List<Note> notes){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        // Only the uploaded rows that still hold the time, status and important they were sent
        // with: a note edited, starred or deleted during the upload keeps sync 0 for the next one.
        // Of those, status 2 rows are deleted and the others are marked 1.
        ContentValues values = new ContentValues();
        values.put("sync", 1);
        String where = "uid=? and time=? and status=? and important=?";
        for (Note n : notes) {
            String[] sent = {n.mUid, String.valueOf(n.mTime), String.valueOf(n.mStatus), String.valueOf(n.mImportant)};
            if (n.mStatus == Note.NOTE_DELETE) {
                database.delete(Note.TABLE_NAME, where, sent);
            } else {
                database.update(Note.TABLE_NAME, values, where, sent);
            }
        }
    }
    //清除同步成功的标记数据
    public void downloadSuccess(){
        SQLiteDatabase database = NoteDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        // Removes only status 2 rows that are already marked synced; status 2 rows still at sync 0
        // stay, so their deletion can still be uploaded.
        database.delete(Note.TABLE_NAME, "status =? and sync =? ", new String[]{String.valueOf(Note.NOTE_DELETE), String.valueOf(Note.SYNC_YES)});
    }

}
