/*
 * Exercises the event screens under Robolectric: creating a repeating event through AddActivity
 * and its pickers; completing, editing and deleting single days or whole series from
 * EventDetailActivity; choosing alarms when splitting a series; showing an overnight end; and
 * search. Helpers store events directly in EventStore, poll with await and tap with click, which
 * idles the main looper. Each test starts with cleanAllData and ends with settle, so stored data
 * and posted work do not leak into the next test. Because ClickThrottle drops a second tap within
 * 800 ms, several steps sleep 900 ms between taps.
 */
package com.solnevik.calendarpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.event.storage.EventStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    @Before
    public void setUp() {
        AppStart.servers.hashCode();
        // Clears events left in the database by any earlier test.
        EventStore.getInstance().cleanAllData();
    }

    /** A save turns the home screen's login guide on for the whole process; later tests start without it. */
    @After
    public void tearDown() throws Exception {
        HomeActivity.loginGuideEnabled = false;
        settle();
    }

    /**
     * Lets background work end and delivers what it posted to the main thread, so EventBus is not
     * left mid-delivery, waits out ClickThrottle's 800 ms and clears the events, so the next test
     * starts as on a fresh install.
     */
    public static void settle() throws Exception {
        // 900 ms is 100 ms beyond the throttle window.
        Thread.sleep(900);
        shadowOf(Looper.getMainLooper()).idle();
        EventStore.getInstance().cleanAllData();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 250 times with a 20 ms sleep, about 5 s plus idle time. Idling before each
        // sleep delivers the main-thread callbacks that done depends on. After the last try it
        // returns quietly even if done never held, so callers assert afterwards.
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle delivers anything posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap; butterknife's click listeners take the next one after the main looper has run. */
    static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Meant for single-value queries such as count(*): it reads column 0 of the first row. The
     * cursor is closed by try-with-resources.
     */
    public static long count(String sql, String... args) {
        try (Cursor c = EventStore.getInstance().getDatabase().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /**
     * Local time tomorrow at hour:00:00.000. Zeroing seconds and milliseconds lets startTime /
     * 1000 compare exactly; for example, tomorrowAt(10) gives tomorrow 10:00.
     */
    public static Calendar tomorrowAt(int hour) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    @Test
    public void createARepeatingEventOfAChosenTypeStoresItCachesItsDaysAndSetsTheAlarm() throws Exception {
        final Calendar start = tomorrowAt(10);
        // The index, time and endTime extras (end is 3600000 ms, one hour, after start) give a
        // slot from tomorrow 10:00 to 11:00.
        AddActivity add = Robolectric.buildActivity(AddActivity.class, new Intent().putExtra("index", 0)
                .putExtra("time", start.getTimeInMillis()).putExtra("endTime", start.getTimeInMillis() + 3600000)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.event_title)).setText("  ");
        click(add.findViewById(R.id.save));
        assertEquals(add.getString(R.string.event_title_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("select count(*) from schedule_event"));
        Thread.sleep(900); // ClickThrottle drops a second tap within 800 ms
        ((EditText) add.findViewById(R.id.event_title)).setText("  晨会  ");

        // The type picker, its row for 学习, its result back in the form.
        add.findViewById(R.id.event_type_group).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        EventTypeActivity types = Robolectric.buildActivity(EventTypeActivity.class, pick).setup().get();
        android.widget.ListView list = (android.widget.ListView) types.findViewById(R.id.list_view);
        // Builds the row at position 3 straight from the adapter, so no layout is needed. The
        // saved channelId "2" below comes from this pick.
        list.getAdapter().getView(3, null, list).findViewById(R.id.item_click).performClick();
        assertTrue(types.isFinishing());
        // Robolectric does not route results between activities built separately, so the picker's
        // result is handed back by hand.
        shadowOf(add).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());

        // Repeat every year.
        click(add.findViewById(R.id.repeat_group));
        Dialog repeat = ShadowDialog.getLatestDialog();
        // The yearly item is what gives the stored rule FREQ=YEARLY.
        click(repeat.findViewById(R.id.item_alarm_yearly));
        click(repeat.findViewById(R.id.okay));

        Thread.sleep(900); // ClickThrottle drops a second tap within 800 ms
        // A place typed by its name only has no position: no map.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        click(add.findViewById(R.id.address_group));
        Intent where = shadowOf(add).getNextStartedActivity();
        AddressActivity places = Robolectric.buildActivity(AddressActivity.class, where).setup().get();
        ((EditText) places.findViewById(R.id.search_text)).setText("楼下咖啡");
        // The typed name alone is taken as the place, with no coordinates, so locLat stays empty
        // and the map group is hidden.
        click(places.findViewById(R.id.address_input_group));
        shadowOf(add).receiveResult(where, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals(android.view.View.GONE, add.findViewById(R.id.map_view_group).getVisibility());

        Thread.sleep(900);
        click(add.findViewById(R.id.save));
        List<EventItem> found = EventStore.getInstance().searchEvent("晨会");
        assertEquals(1, found.size());
        final EventInfo event = found.get(0).event;
        assertEquals("晨会", event.content);
        assertEquals("2", event.channelId);
        assertEquals("FREQ=YEARLY", event.repeat);
        // startTime is stored in seconds, so tomorrow 10:00 in ms is divided by 1000.
        assertEquals(start.getTimeInMillis() / 1000, event.startTime);
        assertEquals("楼下咖啡", event.location);
        assertEquals("", event.locLat);
        event.loadAdvance();
        // The default reminder is one advance of 15 minutes, which the alarm check below relies
        // on.
        assertEquals("[15]", event.advance.toString());

        final AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Alarms are set in the background, so it polls until one is scheduled.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(am).peekNextScheduledAlarm() != null;
            }
        });
        // The yearly series gets more than 70 rows cached in event_cache for this event.
        assertTrue(count("select count(*) from event_cache where uid=?", event.eventId) > 70);
        // 15 × 60000 = 900000 ms before 10:00, so the alarm fires at 09:45 tomorrow.
        assertEquals(start.getTimeInMillis() - 15 * 60000, shadowOf(am).peekNextScheduledAlarm().triggerAtTime);
    }

    /** A stored event repeating daily from tomorrow 09:00 until the fourth day (as the repeat dialog ends it), its days cached. */
    public static EventInfo dailyFourTimes(final String uid, String title) throws Exception {
        EventInfo e = new EventInfo();
        e.eventId = uid;
        e.content = title;
        // Seconds from tomorrow 09:00; endTime adds 1800 s, half an hour.
        e.startTime = tomorrowAt(9).getTimeInMillis() / 1000;
        e.endTime = e.startTime + 1800;
        e.channelId = "0";
        e.hasAlarm = 1;
        // The alarm is on with a single 0-minute advance; the split-series test expects it to be
        // kept.
        e.advance = new java.util.ArrayList<>(java.util.Arrays.asList(0));
        com.solnevik.calendarpro.exception.Iso8601Time until = new com.solnevik.calendarpro.exception.Iso8601Time();
        // Tomorrow's midnight plus 4 days minus 1 ms is the last millisecond of the fourth day, so
        // the days from tomorrow to tomorrow + 3 give exactly 4 occurrences.
        until.set(tomorrowAt(0).getTimeInMillis() + 4 * 86400000L - 1);
        e.repeat = "FREQ=DAILY;UNTIL=" + until.format2445();
        // The rule is parsed before addEvent, as it is everywhere events are built in these tests.
        e.parseRepeat();
        EventStore.getInstance().addEvent(e);
        // Returns only after event_remind holds 4 rows for uid, one per day.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return count("select count(*) from event_remind where uid=?", uid) == 4;
            }
        });
        return e;
    }

    @Test
    public void detailCompletesADayEditsItAloneAndDeletesTheSeriesFromALaterDay() throws Exception {
        final EventInfo e = dailyFourTimes("d1", "跑步");
        // Second occurrence in ms: startTime plus one day in seconds, times 1000.
        final long day2 = (e.startTime + 86400) * 1000;
        org.robolectric.android.controller.ActivityController<EventDetailActivity> first = openDetail("d1", day2, "跑步");
        final android.app.Activity detail = first.get();
        assertEquals("每天", ((android.widget.TextView) detail.findViewById(R.id.repeat_value)).getText().toString());
        click(detail.findViewById(R.id.complete_button));
        // Completion is recorded for this occurrence, identified by its start in seconds.
        assertTrue(EventStore.getInstance().isComplete("d1", day2 / 1000));
        assertTrue(EventStore.getInstance().loadEventByDay(at(day2)).get(0).isComplete);

        // Edit this day only: the screen then shows the edited copy.
        EventEditActivity editor = openEditor(detail, R.id.item_0);
        ((EditText) editor.findViewById(R.id.event_title)).setText("慢跑");
        click(editor.findViewById(R.id.save));
        assertEquals("慢跑", ((android.widget.TextView) detail.findViewById(R.id.event_title)).getText().toString());
        assertEquals("慢跑", EventStore.getInstance().loadEventByDay(at(day2)).get(0).event.content);
        // The following day keeps the series title.
        assertEquals("跑步", EventStore.getInstance().loadEventByDay(at(day2 + 86400000)).get(0).event.content);

        // From the third day on, delete: the first two days stay as they were.
        org.robolectric.android.controller.ActivityController<EventDetailActivity> later = openDetail("d1", day2 + 86400000, "跑步");
        final EventDetailActivity third = later.get();
        click(third.findViewById(R.id.menu));
        // Delete sits in the popup menu opened from the menu button.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete));
        // item_1 is the scope taken for this day and the following ones. Two confirmation dialogs
        // follow.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.item_1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okay_id));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okay_id));
        assertTrue(third.isFinishing());
        // The series keeps its original first start, so it was cut short rather than moved.
        assertEquals(e.startTime, EventStore.getInstance().loadEventById("d1", 0).startTime);
        assertTrue(EventStore.getInstance().loadEventByDay(at(day2 + 86400000)).isEmpty());
        // The first day keeps the series title, and day two keeps its edited copy.
        assertEquals("跑步", EventStore.getInstance().loadEventByDay(at(day2 - 86400000)).get(0).event.content);
        assertEquals("慢跑", EventStore.getInstance().loadEventByDay(at(day2)).get(0).event.content);
        first.destroy(); // they leave EventBus
        later.destroy();
    }

    @Test
    public void editingADayAndTheFollowingOnesGivesTheNewSeriesTheChosenAlarms() throws Exception {
        final EventInfo e = dailyFourTimes("f1", "跑步");
        // Third occurrence in ms: startTime plus two days in seconds.
        final long day3 = (e.startTime + 2 * 86400) * 1000;
        org.robolectric.android.controller.ActivityController<EventDetailActivity> c = openDetail("f1", day3, "跑步");
        final EventDetailActivity detail = c.get();
        // item_1 edits this day and the following ones, which splits the series at day three.
        EventEditActivity editor = openEditor(detail, R.id.item_1);
        ((EditText) editor.findViewById(R.id.event_title)).setText("长跑");
        click(editor.findViewById(R.id.advance_group));
        // Adds a 5-minute advance to the series' existing 0-minute one, giving "[0, 5]" on the new
        // series.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.item_alarm_5));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okay));
        Thread.sleep(900); // ClickThrottle drops a second tap within 800 ms
        click(editor.findViewById(R.id.save));
        EventInfo later = EventStore.getInstance().loadEventByDay(at(day3)).get(0).event;
        assertEquals("长跑", later.content);
        later.loadAdvance();
        assertEquals("[0, 5]", later.advance.toString());
        c.destroy(); // it leaves EventBus
    }

    @Test
    public void detailOfALaterNightOfAnOvernightSeriesEndsTheNextMorning() throws Exception {
        EventInfo e = new EventInfo();
        e.eventId = "n1";
        e.content = "夜班";
        e.startTime = tomorrowAt(22).getTimeInMillis() / 1000;
        // 22:00 plus 4 hours ends at 02:00 the next day.
        e.endTime = e.startTime + 4 * 3600;
        e.repeat = "FREQ=DAILY;COUNT=5";
        e.parseRepeat();
        EventStore.getInstance().addEvent(e);
        final long day2 = (e.startTime + 86400) * 1000;
        org.robolectric.android.controller.ActivityController<EventDetailActivity> c = openDetail("n1", day2, "夜班");
        final EventDetailActivity detail = c.get();
        // The end date must be the day after the opened night, formatted with the screen's own
        // date pattern, not the night's own date.
        assertEquals(new java.text.SimpleDateFormat(detail.getString(R.string.date_format_1)).format(day2 + 86400000L),
                ((android.widget.TextView) detail.findViewById(R.id.end_year)).getText().toString());
        assertEquals("02:00", ((android.widget.TextView) detail.findViewById(R.id.end_date)).getText().toString());
        c.destroy(); // it leaves EventBus
    }

    /** Opens the detail screen of the stored event uid at time (ms) and waits until it shows title. */
    static org.robolectric.android.controller.ActivityController<EventDetailActivity> openDetail(String uid, long time, final String title) throws Exception {
        org.robolectric.android.controller.ActivityController<EventDetailActivity> c = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("event_id", uid).putExtra("original_time", 0L).putExtra("time", time)).setup();
        final EventDetailActivity detail = c.get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // contentEquals is used because getText returns a CharSequence, not a String.
                return title.contentEquals(((android.widget.TextView) detail.findViewById(R.id.event_title)).getText());
            }
        });
        return c;
    }

    /** Taps edit on the detail screen of a repeating event, picks the scope row and opens the editor. */
    static EventEditActivity openEditor(android.app.Activity detail, int scope) {
        // Edit on a repeating event first asks for a scope. The scope row is picked and confirmed,
        // and then the editor is built from the intent the detail screen started.
        click(detail.findViewById(R.id.edit_button));
        click(ShadowDialog.getLatestDialog().findViewById(scope));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okay_id));
        EventEditActivity editor = Robolectric.buildActivity(EventEditActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    public static Calendar at(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal;
    }

    @Test
    public void searchFindsEventsAtTheirNextDayAndNotesAndOpensTheEvent() throws Exception {
        Calendar start = tomorrowAt(7);
        // tomorrowAt(7) minus 4 days is 07:00 three days ago. With COUNT=10 the series runs from
        // then.
        start.add(Calendar.DATE, -4);
        EventInfo daily = new EventInfo();
        daily.eventId = "s1";
        // Angle brackets in the title must come back as plain text in the result row.
        daily.content = "A<B>周会排练";
        daily.startTime = start.getTimeInMillis() / 1000;
        daily.endTime = daily.startTime + 3600;
        daily.repeat = "FREQ=DAILY;COUNT=10";
        daily.parseRepeat();
        EventStore.getInstance().addEvent(daily);
        com.solnevik.calendarpro.note.cache.Note note = new com.solnevik.calendarpro.note.cache.Note();
        note.mUid = "n1";
        note.mContent = "周会纪要";
        note.mTime = 1000L;
        com.solnevik.calendarpro.note.cache.NoteDao.getIns().intsertData(note);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Ten cached rows, one per occurrence, are needed before searching.
                return count("select count(*) from event_cache where uid='s1'") == 10;
            }
        });

        final SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_id)).setText("周会");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Results fill in the background, so it polls until the note list is non-empty.
                return !search.notes.isEmpty();
            }
        });
        assertEquals("周会纪要", search.notes.get(0).mContent);
        assertEquals(1, search.events.size());
        // start + 3 × 86400 s is today at 07:00. Search reports that occurrence, not the first one
        // three days ago.
        assertEquals(start.getTimeInMillis() / 1000 + 3 * 86400, search.events.get(0).startTime);

        android.widget.ListView list = (android.widget.ListView) search.findViewById(R.id.list_view);
        // Child 1 holds the event row, as this assertion shows.
        assertEquals("A<B>周会排练", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
        click(list.getChildAt(1).findViewById(R.id.item_click));
        Intent detail = shadowOf(search).getNextStartedActivity();
        // The detail screen is opened by the event's id.
        assertEquals("s1", detail.getStringExtra("event_id"));
    }
}
