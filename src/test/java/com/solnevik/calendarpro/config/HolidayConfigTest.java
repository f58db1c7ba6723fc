/*
 * Checks that HolidayManager's festival and rest-day answers come from the online holiday config.
 * setUp clears both singletons so each test starts with nothing loaded. The first test launches
 * the app and polls until the 2026-10-01 entry appears; the second calls updateConfig directly and
 * then checks the first-year, weekday-of-month and lunar festival rules and the weekend fallback.
 */
package com.solnevik.calendarpro.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.setting.login.SignInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HolidayConfigTest {

    /** Starts from a fresh install: no stored config, nothing loaded yet. */
    @Before
    public void setUp() throws Exception {
        AppStart.servers.hashCode();
        // Both classes keep their singleton in a private static field named instance; setting it
        // to null through reflection drops whatever an earlier test left there.
        for (Class<?> c : new Class<?>[]{OnlineConfig.class, HolidayManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static Calendar day(int y, int m, int d) {
        // Calendar months are zero-based, so the month is shifted down by one.
        return new GregorianCalendar(y, m - 1, d);
    }

    static String top(int y, int m, int d) {
        // Returns the name of the top festival for the day, or null when getTopFestival returns
        // none.
        HolidayManager.Festival f = HolidayManager.getInstance().getTopFestival(day(y, m, d), 0);
        return f == null ? null : f.name;
    }

    @Test
    public void theStartLoadsTheOnlineConfigWithFestivalsAndRestAndWorkDays() throws Throwable {
        assertFalse(HolidayManager.getInstance().isXiu(day(2026, 10, 1)));
        AppStart.launch();
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                // getVocation returns -1 while no entry exists for the yyyyMMdd key, so any other
                // value means the config has arrived.
                return HolidayManager.getInstance().getVocation("20261001") != -1;
            }
        });
        assertEquals("国庆节", top(2026, 10, 1));
        assertTrue(HolidayManager.getInstance().isXiu(day(2026, 10, 1)));
        assertFalse(HolidayManager.getInstance().isXiu(day(2026, 10, 10)));
    }

    @Test
    public void festivalAndRestDayRules() throws Throwable {
        OnlineConfig.getInstance().updateConfig();
        // a festival shows from its first year on
        List<String> names = new ArrayList<>();
        for (HolidayManager.Festival f : HolidayManager.getInstance().getAllFestival(day(1938, 5, 4), 0)) names.add(f.name);
        assertFalse(names.contains("青年节"));
        assertEquals("青年节", top(1939, 5, 4));
        // the second Sunday of May; lunar new year's eve whether the 12th month has 29 or 30 days
        assertEquals("母亲节", top(2026, 5, 10));
        assertEquals("除夕", top(2026, 2, 16));
        assertEquals("除夕", top(2024, 2, 9));
        // without an entry the weekend rule decides
        assertTrue(HolidayManager.getInstance().isXiu(day(2026, 11, 7)));
        assertFalse(HolidayManager.getInstance().isXiu(day(2026, 11, 9)));
    }
}
