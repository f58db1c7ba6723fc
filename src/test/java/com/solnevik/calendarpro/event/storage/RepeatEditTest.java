/*
 * Checks how EventStore splits, trims and deletes repeating events and how it handles an all-day
 * event, judged by what loadEventByDay shows on the five days from tomorrow. setUp wipes stored
 * data and tearDown waits on EventJobsTest.settle. The event_cache row counts are polled so titles
 * are read only once the expected rows exist.
 */
package com.solnevik.calendarpro.event.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.ui.EventJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RepeatEditTest {

    /**
     * Tomorrow at 09:00 in milliseconds; day offsets below add multiples of 86400 seconds, or
     * 86400000 ms.
     */
    private final long day1 = EventJobsTest.tomorrowAt(9).getTimeInMillis();

    @Before
    public void setUp() {
        AppStart.servers.hashCode();
        EventStore.getInstance().cleanAllData();
    }

    @org.junit.After
    public void tearDown() throws Exception {
        com.solnevik.calendarpro.ui.EventJobsTest.settle();
    }

    /** The titles shown on the five days from tomorrow, "-" for none. */
    private String titles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Only the first event of each day goes into the result.
            List<EventItem> items = EventStore.getInstance().loadEventByDay(EventJobsTest.at(day1 + i * 86400000L));
            out.add(items.isEmpty() ? "-" : items.get(0).event.content);
        }
        return out.toString();
    }

    private static void cached(final String uid, final long rows) throws Exception {
        EventJobsTest.await(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until event_cache holds exactly rows entries for the uid.
                return EventJobsTest.count("select count(*) from event_cache where uid=?", uid) == rows;
            }
        });
    }

    @Test
    public void editingOrDeletingFromOneDayOnSplitsTheSeriesThere() throws Exception {
        // A daily series of four occurrences from tomorrow, as the first titles check shows.
        EventInfo series = EventJobsTest.dailyFourTimes("r1", "晨读");
        assertEquals("[晨读, 晨读, 晨读, 晨读, -]", titles());

        EventInfo edit = EventStore.getInstance().loadEventById("r1", 0);
        edit.content = "早读";
        // The edit screen moves the event onto the chosen day.
        edit.startTime += 2 * 86400;
        edit.endTime += 2 * 86400;
        // Mode 1 splits the series at day three: the original gains an UNTIL end, and the returned
        // event is a new series with the edit and two cached occurrences.
        EventInfo later = EventStore.getInstance().updateRepeatEvent(edit, day1 / 1000 + 2 * 86400, 1);
        cached(later.eventId, 2);
        assertEquals("[晨读, 晨读, 早读, 早读, -]", titles());
        assertTrue(EventStore.getInstance().loadEventById("r1", 0).repeat.contains("UNTIL="));

        // Mode 1 from day four cuts the new series there, leaving only its day-three occurrence.
        EventStore.getInstance().deleteRepeatEvent(EventStore.getInstance().loadEventById(later.eventId, 0), day1 / 1000 + 3 * 86400, 1);
        assertEquals("[晨读, 晨读, 早读, -, -]", titles());

        // Mode 2 on the original series from its first day removes its remaining occurrences,
        // while the split-off occurrence on day three stays.
        EventStore.getInstance().deleteRepeatEvent(EventStore.getInstance().loadEventById("r1", 0), day1 / 1000, 2);
        assertEquals("[-, -, 早读, -, -]", titles());
    }

    @Test
    public void anAllDayEventKeepsToItsDayAndAnUploadedOneIsOnlyMarkedDeleted() throws Exception {
        EventInfo e = new EventInfo();
        e.eventId = "a1";
        e.content = "生日";
        e.allDay = 1;
        // An all-day event from midnight the day after tomorrow lasting exactly 86400 seconds
        // shows on that one day only.
        e.startTime = EventJobsTest.tomorrowAt(0).getTimeInMillis() / 1000 + 86400;
        e.endTime = e.startTime + 86400;
        EventStore.getInstance().addEvent(e);
        cached("a1", 1);
        assertEquals("[-, 生日, -, -, -]", titles());

        List<EventInfo> uploaded = new ArrayList<>();
        uploaded.add(e);
        // Once it is marked uploaded, the delete below hides the event but keeps it pending upload
        // with delete set to 1.
        EventStore.getInstance().uploadEventSuccess(uploaded);
        EventInfo stored = EventStore.getInstance().loadEventById("a1", 0);
        EventStore.getInstance().deleteEvent(stored);
        assertEquals("[-, -, -, -, -]", titles());
        List<EventInfo> pending = EventStore.getInstance().getUploadEvent();
        assertEquals(1, pending.size());
        assertEquals(1, pending.get(0).delete);
    }
}
