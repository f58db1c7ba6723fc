/*
 * Wraps a database Cursor over event rows and reads columns of the current row by name, turning
 * the extra column into JSON when it parses. Callers advance with moveToNext and should call the
 * getters only after it returns true.
 */
package com.solnevik.feedback.utils;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class EventAccessor {

    public EventAccessor(Cursor cursor) {
        this.cursor = cursor;
    }

    public static EventAccessor fromCursor(Cursor cursor) {
        return new EventAccessor(cursor);
    }

    private Cursor cursor = null;


    /**
     * A null cursor behaves as an empty result rather than throwing.
     */
    public boolean moveToNext() {
        if (cursor == null) {
            return false;
        } else {
            return cursor.moveToNext();
        }
    }

    public String getCategory() {
        return cursor.getString(cursor.getColumnIndex("category"));
    }

    public String getName() {
        return cursor.getString(cursor.getColumnIndex("name"));
    }

    public String getLabel() {
        return cursor.getString(cursor.getColumnIndex("label"));
    }

    public int getDuration() {
        return cursor.getInt(cursor.getColumnIndex("duration"));
    }

    /**
     * The column index is looked up by name on every call, and the int that is read is boxed into
     * an Integer.
     */
    public Integer getCount() {
        return cursor.getInt(cursor.getColumnIndex("count"));
    }

    public Integer getEType() {
        return cursor.getInt(cursor.getColumnIndex("etype"));
    }

    public JSONObject getExtra() {
        // Returns null when the stored text is not valid JSON
        JSONObject object = null;
        try {
            String extra = cursor.getString(cursor.getColumnIndex("extra"));
            if (extra != null) {
                object = new JSONObject(extra);
            }
        } catch (JSONException e) {
        }
        return object;
    }

    /**
     * Gives the raw extra text, including text that getExtra could not parse.
     */
    public String getExtraString(){
        return cursor.getString(cursor.getColumnIndex("extra"));
    }

}
