/*
 * Checks that hiding a device calendar on the visible-agenda screen removes that calendar's events
 * from the day's list. It also checks that an event from the device opens the system-event detail
 * screen, while the same event with type 2 opens the Google screen. DeviceCalendar is registered
 * as the calendar content provider and serves three in-memory SQLite tables. The test fills those
 * tables, drives VisibleAgendaActivity, then reads the result back through ChannelSettings and
 * EventStore. Finally it starts each detail screen from the intent that EventDetailActivity.start
 * sends.
 */
package com.solnevik.calendarpro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.event.storage.ChannelSettings;
import com.solnevik.calendarpro.event.storage.EventStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemCalendarTest {

    /** The device's calendar provider: its calendars, event instances and reminders in one SQLite database. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance and the test can reach it only
         * through this field; each onCreate replaces it with a fresh empty database.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so every provider creation starts with
            // empty tables.
            db = SQLiteDatabase.create(null);
            // Table and column names follow CalendarContract, so the app's queries find the
            // columns they project and filter on.
            db.execSQL("create table calendars (_id integer, calendar_displayName text, ownerAccount text, calendar_color integer)");
            // _id is the primary key, so test rows inserted without an _id still get a distinct
            // row id.
            db.execSQL("create table instances (_id integer primary key, event_id integer, title text, eventLocation text,"
                    + " allDay integer default 0, eventTimezone text, begin integer, end integer, startDay integer, endDay integer,"
                    + " startMinute integer, endMinute integer, hasAlarm integer, rrule text, rdate text, selfAttendeeStatus integer,"
                    + " organizer text, description text, calendar_id integer, dtstart integer, dtend integer, displayColor integer)");
            db.execSQL("create table reminders (event_id integer, minutes integer, method integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment picks the table, e.g. a URI of the form
            // instances/when/<begin>/<end> reads table instances; later segments are not applied,
            // only selection, args and order are.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        /**
         * Only queries are served; getType, insert, delete and update do nothing and return null
         * or 0.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Runs after each test and hands the cleanup to EventJobsTest.settle.
     */
    @org.junit.After
    public void tearDown() throws Exception {
        com.solnevik.calendarpro.ui.EventJobsTest.settle();
    }

    /**
     * Idling the main looper after the click runs the work the click posted before the caller's
     * next assertion.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hidingADeviceCalendarDropsItsEventsAndAShownEventOpensItsDetail() throws Exception {
        // Reading a static field of AppStart forces that class to initialise; the hash itself is
        // discarded.
        AppStart.servers.hashCode();
        // Clears stored events so that events from earlier tests cannot change the day count
        // checked below.
        EventStore.getInstance().cleanAllData();
        // Registered under the "com.android.calendar" authority, so calendar content URIs resolve
        // to DeviceCalendar.
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        long start = com.solnevik.calendarpro.remind.ReminderTest.tomorrowAt(15);
        DeviceCalendar.db.execSQL("insert into calendars values (1, '个人', 'me@example.com', -16776961), (2, '假日', 'holiday@example.com', -65536)");
        // Both instances run one hour (3600000 ms) from the same start: event 11 in calendar 1
        // with an alarm, event 22 in calendar 2 without one.
        DeviceCalendar.db.execSQL("insert into instances (event_id, title, begin, end, calendar_id, hasAlarm) values (11, '牙医', ?, ?, 1, 1), (22, '调休', ?, ?, 2, 0)",
                new Object[]{start, start + 3600000, start, start + 3600000});
        // A 30-minute reminder for event 11, which the system detail screen later shows as its
        // advance text.
        DeviceCalendar.db.execSQL("insert into reminders values (11, 30, 1)");

        ActivityController<VisibleAgendaActivity> visible = Robolectric.buildActivity(VisibleAgendaActivity.class).setup();
        final ListView list = (ListView) visible.get().findViewById(R.id.list_view);
        // The rows arrive asynchronously, so the loop idles and sleeps until the list shows at
        // least three children or 250 rounds of 20 ms (about 5 s) pass.
        for (int i = 0; i < 250 && list.getChildCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Listed by account: holiday@ comes first.
        assertEquals("假日", ((TextView) list.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
        // Tapping the row of calendar 2 hides it.
        click(list.getChildAt(1).findViewById(R.id.item_view));
        // The assertion on the hidden list comes after pause, so the test relies on the choice
        // being stored by then.
        visible.pause();
        assertEquals("[2]", ChannelSettings.getNoShowSystemList().toString());

        // Only event 11 is left, because its calendar 1 is still shown and event 22's calendar 2
        // is hidden.
        List<EventItem> day = EventStore.getInstance().loadEventByDay(EventJobsTest.at(start));
        assertEquals(1, day.size());
        assertEquals("牙医", day.get(0).event.content);

        // A plain activity acts as the launcher, so its shadow captures the intent that
        // EventDetailActivity.start sends.
        Activity home = Robolectric.setupActivity(Activity.class);
        EventDetailActivity.start(home, day.get(0));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(SystemEventActivity.class.getName(), detail.getComponent().getClassName());
        ActivityController<SystemEventActivity> system = Robolectric.buildActivity(SystemEventActivity.class, detail).setup();
        Activity screen = system.get();
        assertEquals("牙医", ((TextView) screen.findViewById(R.id.event_title)).getText().toString());
        // trim() drops surrounding whitespace from the advance text built from the 30-minute
        // reminder row.
        assertEquals("提前30分钟通知提醒", ((TextView) screen.findViewById(R.id.advance_value)).getText().toString().trim());

        // Setting type 2 on the same item makes EventDetailActivity.start choose
        // GoogleEventActivity instead.
        day.get(0).event.type = 2;
        EventDetailActivity.start(home, day.get(0));
        ActivityController<GoogleEventActivity> google = Robolectric.buildActivity(GoogleEventActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertEquals(View.GONE, google.get().findViewById(R.id.bottom_group).getVisibility());
        system.destroy(); // they leave EventBus
        google.destroy();
    }
}
