/*
 * Drives the app's reminder path end to end under Robolectric. Events are written to EventStore,
 * and the reminder alarm the app arms is read from the shadow AlarmManager. The test then delivers
 * that alarm's PendingIntent itself to see what the alarm opens and what gets armed next. store
 * and nextAlarm poll the main looper until an alarm appears, and fire cancels an alarm before
 * sending it, so the next peek shows only what the handling re-armed. Each test starts from an
 * empty event store, so alarms left by earlier tests' events do not come first.
 */
package com.solnevik.calendarpro.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.ui.EventSetActivity;
import com.solnevik.calendarpro.ui.HomeActivity;
import com.solnevik.calendarpro.ui.RemindActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Shadowed by Robolectric; peekNextScheduledAlarm on its shadow gives the earliest alarm still
     * scheduled.
     */
    private AlarmManager am;

    @Before
    public void setUp() {
        // The result is discarded; reading the static field only forces AppStart to be initialized
        // before the rest of the test runs.
        AppStart.servers.hashCode();
        am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Wipes all stored events so alarms for a previous test's events cannot come out of
        // peekNextScheduledAlarm first.
        EventStore.getInstance().cleanAllData();
    }

    @org.junit.After
    public void tearDown() throws Exception {
        com.solnevik.calendarpro.ui.EventJobsTest.settle();
    }

    /**
     * Gives the calendar date after today at hour:00:00.000 in the default time zone, in epoch
     * milliseconds; for example, tomorrowAt(10) called at any time on a Monday gives Tuesday
     * 10:00.
     */
    public static long tomorrowAt(int hour) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** Stores an event and waits until its reminder is armed (null when none gets armed). */
    private ScheduledAlarm store(String uid, long start, int allDay, String rule, Integer... advance) throws Exception {
        EventInfo e = new EventInfo();
        e.eventId = uid;
        e.content = "体检" + uid;
        // EventInfo keeps times in seconds while alarm times are compared in milliseconds, hence
        // the division here and the multiplications in the assertions.
        e.startTime = start / 1000;
        // All-day events span one whole day (86400 s); timed ones last one hour.
        e.endTime = e.startTime + (allDay == 1 ? 86400 : 3600);
        e.allDay = allDay;
        e.channelId = "0";
        e.hasAlarm = 1;
        // Each advance value is minutes before start: an advance of 5 gives an alarm at start - 5
        // * 60000 ms, as the tests assert.
        e.advance = new ArrayList<>(Arrays.asList(advance));
        e.repeat = rule;
        // Parsed before the event is stored, so the store gets the parsed repeat fields and not
        // only the raw rule string.
        e.parseRepeat();
        EventStore.getInstance().addEvent(e);
        return nextAlarm();
    }

    private ScheduledAlarm nextAlarm() throws Exception {
        // Arming happens off the test thread, so this waits up to 150 rounds of 20 ms (about three
        // seconds), running posted main-looper work each round; if nothing is ever armed, the
        // final peek returns null.
        for (int i = 0; i < 150 && shadowOf(am).peekNextScheduledAlarm() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(am).peekNextScheduledAlarm();
    }

    private void fire(ScheduledAlarm alarm) throws Exception {
        // Removing the alarm first means the next peek shows only what handling this one re-armed,
        // not the alarm just delivered.
        am.cancel(alarm.operation);
        // Delivers the alarm by hand, as AlarmManager would at the trigger time; the idle then
        // runs the receiver and whatever it posts.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmOpensTheReminderWhoseNotificationLeadsHomeAndABootReArmsIt() throws Exception {
        long start = tomorrowAt(10);
        ScheduledAlarm alarm = store("r1", start, 0, null, 5);
        // Advance 5 on a 10:00 start gives 09:55, i.e. start - 300000 ms.
        assertEquals(start - 5 * 60000, alarm.triggerAtTime);

        // A reboot loses the alarm; the boot broadcast sets it again.
        am.cancel(alarm.operation);
        // The boot broadcast goes only to this app's package; the shadow is then read again to
        // check that the same trigger time came back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        alarm = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(start - 5 * 60000, alarm.triggerAtTime);

        fire(alarm);
        Intent remind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemindActivity.class.getName(), remind.getComponent().getClassName());
        // Builds the reminder screen from the very intent the alarm started, so it shows that
        // event.
        ActivityController<RemindActivity> screen = Robolectric.buildActivity(RemindActivity.class, remind).setup();
        assertEquals("体检r1", ((TextView) screen.get().findViewById(R.id.title)).getText().toString());

        // Leaving the reminder screen is what posts the notification checked below; its content
        // intent is then sent and must start the home screen.
        screen.get().onBackPressed();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("体检r1", shadowOf(n).getContentText().toString());
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRepeatingEventArmsItsRemindersInTurnThenItsNextDayWhenTheAlarmGoesOff() throws Exception {
        // Due in nine minutes: an alarm that arrives within ten minutes counts as on time.
        long start = (System.currentTimeMillis() / 60000 + 9) * 60000;
        // Advances 0 and 5 give two alarms for the first occurrence: start - 5 min first, then
        // start itself; the rule's later days are armed afterwards.
        ScheduledAlarm alarm = store("w1", start, 0, "FREQ=DAILY;COUNT=3", 0, 5);
        // the earlier of two reminders rings first, then the other
        assertEquals(start - 5 * 60000, alarm.triggerAtTime);
        fire(alarm);
        alarm = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(start, alarm.triggerAtTime);
        fire(alarm);
        // After both reminders of the first day have fired, the next one armed is the second day's
        // early reminder: start + 86400000 - 300000 ms.
        assertEquals(start + 86400000 - 5 * 60000, shadowOf(am).peekNextScheduledAlarm().triggerAtTime);
    }

    private static void tap(ListView list, int row) {
        // Idles first so the list has laid out its rows; getChildAt counts rows on screen, so row
        // is a visible position.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(row).findViewById(R.id.root_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allDayRemindersFollowTheDefaultsChosenOnTheSettingsScreen() throws Exception {
        // tomorrowAt(0) is tomorrow's midnight; one more day makes day the midnight of the day
        // after tomorrow.
        long day = tomorrowAt(0) + 86400000;
        // day minus three days is yesterday's midnight, so nothing gets armed for this event, and
        // the result of store is ignored.
        store("a0", day - 3 * 86400000L, 1, null, 0); // yesterday's: nothing left to ring
        // With advance 0 the all-day reminder rings at 09:00 on its day: day + 9 * 3600000.
        assertEquals(day + 9 * 3600000, store("a1", day, 1, null, 0).triggerAtTime);

        ActivityController<EventSetActivity> set = Robolectric.buildActivity(EventSetActivity.class).setup();
        ListView list = (ListView) set.get().findViewById(R.id.list_view);
        // Taps row 4, toggles the all-day switch on what it shows, then taps row 4 again; the
        // assertions follow pause, by which point the new default must be saved and the reminder
        // re-armed.
        tap(list, 4);
        set.get().findViewById(R.id.event_all_day_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(list, 4);
        set.pause();
        assertEquals(30, com.solnevik.calendarpro.event.storage.EventSettings.getDefaultAdvance());
        // 前一天 20:00
        assertEquals(day - 4 * 3600000, shadowOf(am).peekNextScheduledAlarm().triggerAtTime);

        set.resume();
        // Tapping row 0 after resuming must leave no reminder armed at all once the screen is
        // paused again.
        tap(list, 0);
        set.pause();
        assertNull(shadowOf(am).peekNextScheduledAlarm());
    }
}
