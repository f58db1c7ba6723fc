/*
 * Singleton data-access object for the message table. Every method gets the database from the
 * shared MessageDbHelper using the application context. Rows are matched by the notifyid column
 * rather than the _id key. insertData updates first and inserts only when no row matched, so
 * notifyid acts as a message's identity.
 */
package com.solnevik.calendarpro.message.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevik.calendarpro.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

	private static MessageDao instance;

	private MessageDao() {

	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static MessageDao getIns() {
		if (instance == null) {
			instance = new MessageDao();
		}
		return instance;
	}

	public void clear() {
		SQLiteDatabase db = MessageDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
		db.delete(Message2.TABLE_NAME, null, null);
	}

	public void insertData(Message2 msg) {
		SQLiteDatabase db = MessageDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
		// Update-then-insert keeps one row per notifyid; for example, inserting notifyid 7 twice
		// updates the existing row the second time instead of adding another.
		int count = updateData(msg);
		if (count <= 0) {
			db.insert(Message2.TABLE_NAME, null, msg.createContentValues());
		}
	}

	public int updateData(Message2 msg) {
		SQLiteDatabase db = MessageDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        // Returns the number of rows changed; every column from createContentValues is
        // overwritten, so callers must pass a fully populated message.
        return db.update(Message2.TABLE_NAME, msg.createContentValues(), "notifyid=?", new String[]
                {"" + msg.mNotifyId});
    }

    public void deleteData(Message2 msg) {
        SQLiteDatabase db = MessageDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
        db.delete(Message2.TABLE_NAME, "notifyid=?", new String[]
                {"" + msg.mNotifyId});
    }

    public void deleteDataById(int notifyId) {
		SQLiteDatabase db = MessageDbHelper.getIns(AppContext.getContext()).getWritableDatabase();
		db.delete(Message2.TABLE_NAME, "notifyid=?", new String[] { String.valueOf(notifyId) });
	}

    public List<Message2> getAllMessages() {
        SQLiteDatabase db = MessageDbHelper.getIns(AppContext.getContext()).getReadableDatabase();
        List<Message2> result = new ArrayList<>();
        Cursor cursor = db.query(Message2.TABLE_NAME, null, null, null, null, null, null);
        // A null cursor gives null rather than an empty list, so callers must handle both; the
        // close below is reached only for a non-null cursor.
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            Message2 message = new Message2().fromCursor(cursor);
            result.add(message);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public Message2 getMessageByNotifyId(int id) {
        Message2 message = null;
        SQLiteDatabase db = MessageDbHelper.getIns(AppContext.getContext()).getReadableDatabase();
        // Only the first matching row is read; no match returns null.
        Cursor cursor = db.query(Message2.TABLE_NAME, null, "notifyid=?", new String[]{"" + id}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                message = new Message2().fromCursor(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

	
	public boolean isUnSeeMessage(){
		SQLiteDatabase db = MessageDbHelper.getIns(AppContext.getContext()).getReadableDatabase();
		// Counts unread rows using literal table and column names, which must stay in step with
		// Message2.TABLE_NAME and its see column.
		String sql = "select count(*) from message where see = 0";
        Cursor cursor = db.rawQuery(sql, null);
		try{
			if (cursor != null) {
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					if(cursor.getInt(0) > 0){
						return true;
					}
				}
			}
		}catch (Exception e){
			// 查询失败时视为没有未读消息
		}finally {
			// The finally block closes the cursor on every path, including the early return of
			// true; a query failure ends in false.
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

}
