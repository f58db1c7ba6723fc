/*
 * Holds one note row and converts it to and from the note table. createTable defines the columns,
 * fromCursor fills the fields from the current cursor row, and createContentValues builds the
 * values NoteDao writes. Status is 0 for normal, 1 for recycle bin and 2 for deleted. Sync 0 marks
 * a row that still needs uploading and 1 one that is already synced.
 */
package com.solnevik.calendarpro.note.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public class Note implements Serializable{
    public String mContent;
    /*
        时间戳信息
     */
    public long mTime;
    public static final String TABLE_NAME = "note";
    // 备注的状态
    public static final int NOTE_CREATE = 0;
    public static final int NOTE_RECYLE = 1; // recyle删除
    public static final int NOTE_DELETE = 2; //真实删除

    //备忘录类型
    public static final int IMPORTANT_NO = 0;//默认
    public static final int IMPORTANT_YES = 1;

    // 同步状态
    public static final int SYNC_NO = 0;//默认
    public static final int SYNC_YES = 1;

    public int mStatus;//备忘录的状态
    public String mUid;// 备忘录的唯一id
    public int mSync = SYNC_NO;//是否需要同步
    public int mId;//数据库id
    public int mImportant = IMPORTANT_NO;//备忘录重要类型 默认不重要

    public static void createTable(SQLiteDatabase db) {
        // _id is INTEGER PRIMARY KEY, so SQLite assigns it on insert; uid has no unique
        // constraint.
        db.execSQL("CREATE TABLE note(" +
                "_id INTEGER PRIMARY KEY," +
                "content TEXT," +//备忘录内容
                "uid TEXT," +
                "time LONG," + //时间戳
                "sync INTEGER," +
                "important INTEGER," +
                "status INTEGER);");
    }
    //从数据库读取备忘录相关信息
    public Note fromCursor(Cursor cursor) {
        // Fills this instance and returns it, so callers can write new Note().fromCursor(cursor).
        // Columns are looked up by name, so the cursor must include all seven of them; a cursor
        // fetching only _id would not do.
        mStatus = cursor.getInt(cursor.getColumnIndex("status"));
        mContent = cursor.getString(cursor.getColumnIndex("content"));
        mTime = cursor.getLong(cursor.getColumnIndex("time"));
        mUid = cursor.getString(cursor.getColumnIndex("uid"));
        mSync = cursor.getInt(cursor.getColumnIndex("sync"));
        mId = cursor.getInt(cursor.getColumnIndex("_id"));
        mImportant = cursor.getInt(cursor.getColumnIndex("important"));
        return this;
    }
    //把备忘录相关数据转换为ContentValues，以插入数据库
    public ContentValues createContentValues(){
        // _id is left out, so an insert gets a new id and an update never changes it.
        ContentValues cv = new ContentValues();
        cv.put("time", mTime);
        cv.put("uid", mUid);
        cv.put("sync", mSync);
        cv.put("status", mStatus);
        cv.put("content", mContent);
        cv.put("important",mImportant);
        return cv;
    }
}
