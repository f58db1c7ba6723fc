/*
 * Opens note.db at version 1 and creates the note table through Note.createTable when the file is
 * first made. NoteDao reaches it through getIns, which keeps the first Context it is given for as
 * long as the static instance lives.
 */
package com.solnevik.calendarpro.note.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoteDbHelper extends SQLiteOpenHelper {
    private static NoteDbHelper instance;

    public NoteDbHelper(Context context) {
        super(context, "note.db", null, 1);
    }

    public synchronized static NoteDbHelper getIns(Context context) {
        if (instance == null) {
            instance = new NoteDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Note.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
