/*
 * Process-wide SQLiteOpenHelper for message.db at schema version 1. The table is created through
 * Message2.createTable when the database file is first made, and onUpgrade does nothing.
 */
package com.solnevik.calendarpro.message.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper{

	private static MessageDbHelper instance;

	/**
	 * The first caller's context is the one kept for the life of the process; contexts passed
	 * later are ignored.
	 */
	public synchronized static MessageDbHelper getIns(Context context){
		if (instance == null) {
			instance = new MessageDbHelper(context);
		}
		return instance;
	}

	public MessageDbHelper(Context context) {
        //当此库版本号大于已有库版本号时调用onUpgrade()
		super(context, "message.db", null, 1);
	}


    @Override
    public void onCreate(SQLiteDatabase db) {
        Message2.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
