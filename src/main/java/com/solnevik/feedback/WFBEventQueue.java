/*
 * Stores analytics events in a local SQLite table, and keeps a session id and a URL map in shared
 * preferences. insertEvent routes each incoming Bundle by its "type" value. Count events merge
 * into one row per group/name whose count goes up by one. Time events with etype 0 fold into an
 * existing etype 1 row, and all other events are appended, with etype 0 clicks kept once per
 * group/name. A reporter reads rows per type, optionally per category, with listReportEvent, then
 * deletes the same selection with removeReportEvent.
 */
package com.solnevik.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WFBEventQueue extends SQLiteOpenHelper {

	private static final String TABLE_NAME = "event_queue";

	/**
	 * Opened with MODE_MULTI_PROCESS in the constructor; it holds only the session id and the URL
	 * map, not the events.
	 */
	SharedPreferences mEventSP = null;

	public WFBEventQueue(Context ctx) {
		// Database version 1; onUpgrade does nothing, so raising this number leaves the existing
		// table unchanged.
		super(ctx, "wfb_event_queue.db", null, 1);
		mEventSP = ctx.getSharedPreferences("wfb_event_session",
				Context.MODE_PRIVATE
						| Context.MODE_MULTI_PROCESS);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The "category" column receives the Bundle's "group" value, "count" is written only by
		// count events, and "etype" is -1 when the Bundle lacks that key (see parseBundle2Cv).
		String sql = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ "    _id      INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "    type     TEXT,"
				+ "    category TEXT,"
				+ "    name     TEXT,"
				+ "    label    TEXT,"
				+ "    duration INTEGER,"
				+ "    count    INTEGER,"
				+ "    etype    INTEGER,"
				+ "    extra    TEXT"
				+ ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Matching is case-insensitive. Any other type, including null, takes the click path, and the
	 * type string is stored exactly as received.
	 */
	public void insertEvent(Bundle data) {
		String type = data.getString("type");
		if ("time".equalsIgnoreCase(type)) {
			insertTimeEvent(data, type);
		} else if ("count".equalsIgnoreCase(type)) {
			insertCountEvent(type, data);
		} else {
			insertClickEvent(type, data);
		}
	}

	private void insertClickEvent(String type, Bundle data) {
		int etype = data.getInt("etype");
		String group = data.getString("group");
		String name = data.getString("name");

		// With etype 0, a second click with the same group and name is dropped. The lookup matches
		// the literal type 'click', so rows stored under another spelling are not found.
		if (etype == 0 && hasClickEvent(group, name)) {
			return;
		}
		ContentValues cv = parseBundle2Cv(data, type);

		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {
			// insertOrThrow lets SQLException reach the caller; inside the service, onHandleIntent
			// catches and logs it.
			db.insertOrThrow(TABLE_NAME, null, cv);
		}
	}

	/**
	 * True if any matching row exists. A failed query is logged and reported as false, so the
	 * caller inserts rather than skips.
	 */
	private boolean hasClickEvent(String group, String name) {
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			cursor = db.query(
					TABLE_NAME,
					null,
					"type='click' AND category = ? AND name = ?",
					new String[] { group, name },
					null, null, null);
			return cursor.moveToNext();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	private void insertCountEvent(String type, Bundle data) {
		String group = data.getString("group");
		String name = data.getString("name");

		// Zero means there is no row yet, because inserted rows start at 1. For example, a stored
		// 2 for ("home","open") becomes 3 on the next event.
		int count = getCountFor(group, name);
		if (count > 0) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("count", count + 1);
			db.update(
					TABLE_NAME,
					cv,
					group == null ? "type = 'count' AND category IS NULL AND name = ?"
							: "type = 'count' AND category = ? AND name = ?",
					group == null ? new String[] { name } : new String[] { group, name });
		} else {
			// parseBundle2Cv never sets "count", so it is put here explicitly.
			ContentValues cv = parseBundle2Cv(data, type);
			cv.put("count", 1);

			SQLiteDatabase db = getWritableDatabase();
			if (db != null) {
				db.insertOrThrow(TABLE_NAME, null, cv);
			}
		}
	}

	/**
	 * Reads the first matching row only. It returns 0 both when no row exists and when the query
	 * throws.
	 */
	private int getCountFor(String group, String name) {
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			cursor = db.query(
					TABLE_NAME,
					new String[] { "count" },
					group == null ? "type='count' AND category IS NULL AND name = ?"
							: "type='count' AND category = ? AND name = ?",
					group == null ? new String[] { name } : new String[] { group, name },
					null, null, null);
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	private void insertTimeEvent(Bundle data, String type) {
		int etype = data.getInt("etype");
		String group = data.getString("group");
		String name = data.getString("name");
		// An etype 0 event looks for a time row with etype 1. If the stored duration is 900 and
		// the new one is 600, the row becomes 600; if the new one is 1200, the row is unchanged.
		// Either way nothing is inserted. With no such row, the event is inserted with its own
		// etype.
		if (etype == 0) {
			int duration = data.getInt("duration");
			int durationFor = getDurationFor(group, name, 1);
			if (durationFor != -1) {
				if (durationFor > duration) {
					updateDurationFor(group, name, 1, duration);
				}
				return;
			}
		}
		ContentValues cv = parseBundle2Cv(data, type);

		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {
			db.insertOrThrow(TABLE_NAME, null, cv);
		}
	}

	/**
	 * Maps Bundle keys to columns. A missing duration becomes 0, a missing etype becomes -1, and
	 * missing strings are stored as null.
	 */
	private ContentValues parseBundle2Cv(Bundle data, String type) {
		ContentValues cv = new ContentValues();
		cv.put("type", type);
		cv.put("category", data.getString("group"));
		cv.put("name", data.getString("name"));
		cv.put("label", data.getString("label"));
		cv.put("duration", data.getInt("duration"));
		cv.put("etype", data.getInt("etype", -1));
		cv.put("extra", data.getString("extra"));
		return cv;
	}

	/**
	 * Updates every time row matching group, name and etype, not just the first one.
	 */
	private void updateDurationFor(String group, String name, int etype,
			int duration) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("duration", duration);
		db.update(
				TABLE_NAME,
				cv,
				"type = 'time' AND category = ? AND name = ? AND etype = ?",
				new String[] { group, name, String.valueOf(etype) });
	}

	/**
	 * Returns -1 when no row matches or the query fails; insertTimeEvent uses that value to decide
	 * whether to insert.
	 */
	private int getDurationFor(String group, String name, int etype) {
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			cursor = db.query(
					TABLE_NAME,
					new String[] { "duration" },
					"type = 'time' AND category = ? AND name = ? AND etype = ?",
					new String[] { group, name, String.valueOf(etype) },
					null, null, null);
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	@SuppressWarnings("unused")
	private String parseSerials(Serializable serial) {
		String res = null;
		if (serial != null && serial instanceof Map) {
			JSONObject object = new JSONObject();

			Iterator<?> iterator = ((Map<?, ?>) serial).entrySet().iterator();
			try {
				while (iterator.hasNext()) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
					object.put((String) entry.getKey(), entry.getValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			res = object.toString();
		}
		return res;
	}

	/**
	 * The caller owns the returned cursor and must close it. The result is null if the query
	 * throws, and a null whereGp matches every category of the type.
	 */
	public Cursor listReportEvent(String type, String whereGp) {
		Cursor cursor = null;
		try {
			String selection = null;
			String[] args = null;

			if (whereGp == null) {
				selection = "type = ?";
				args = new String[] { type };
			} else {
				selection = "type = ? AND category = ?";
				args = new String[] { type, whereGp };
			}

			cursor = getReadableDatabase().query(TABLE_NAME, null, selection, args,
					null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Uses the same selection as listReportEvent, so the same arguments delete the rows that were
	 * listed, plus any matching rows inserted since.
	 */
	public void removeReportEvent(String type, String whereGp) {
		try {
			String selection = null;
			String[] args = null;

			if (whereGp == null) {
				selection = "type = ?";
				args = new String[] { type };
			} else {
				selection = "type = ? AND category = ?";
				args = new String[] { type, whereGp };
			}
			getWritableDatabase().delete(TABLE_NAME, selection, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSessionId() {
		// Returns an empty string when no session id has been stored.
		return mEventSP.getString("EVENT_SESSION_ID", "");
	}

	public void setSessionId(String sessionId) {
		// commit writes synchronously, so the id is persisted before the method returns.
		mEventSP.edit().putString("EVENT_SESSION_ID", sessionId).commit();
	}

	public JSONObject getUrlMap() {
		JSONObject map = null;
		try {
			// Falls back to an empty JSON object; returns null only when the stored string fails
			// to parse.
			map = new JSONObject(mEventSP.getString("EVENT_URL_MAP", "{}"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public void cacheUrlMap(JSONObject urlMap) {
		// A null map is stored as "{}", so getUrlMap then yields an empty object.
		mEventSP.edit()
				.putString("EVENT_URL_MAP", urlMap == null ? "{}" : urlMap.toString())
				.commit();
	}

}
