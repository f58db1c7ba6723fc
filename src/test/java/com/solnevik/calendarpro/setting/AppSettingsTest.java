/*
 * Checks that AppSettings, once initialized with the application context, returns defaults before
 * anything is saved and the saved values afterwards. The keys covered are the first day of the
 * week, the guest-login flag, the stored login info and a generic long key.
 */
package com.solnevik.calendarpro.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void readsBackWhatItSavedAndDefaultsBefore() {
        AppSettings.init(RuntimeEnvironment.getApplication());
        // The argument is the fallback returned when no first day has been saved.
        assertEquals(Calendar.SUNDAY, AppSettings.getFirstDayOfWeek(Calendar.SUNDAY));
        assertTrue(AppSettings.isCanLoginGuid());
        assertEquals("", AppSettings.getSpLoginInfo());
        // An unsaved long key reads as 0.
        assertEquals(0L, AppSettings.getLong("last_sync"));

        AppSettings.setFistDayOfWeek(Calendar.MONDAY);
        AppSettings.setCanLoginGuid(false);
        AppSettings.setSpLoginInfo("{\"userId\":\"u1\"}");
        AppSettings.save("last_sync", 1700000000000L);

        // The saved Monday now wins over the Sunday fallback.
        assertEquals(Calendar.MONDAY, AppSettings.getFirstDayOfWeek(Calendar.SUNDAY));
        assertFalse(AppSettings.isCanLoginGuid());
        assertEquals("{\"userId\":\"u1\"}", AppSettings.getSpLoginInfo());
        assertEquals(1700000000000L, AppSettings.getLong("last_sync"));
        // Month style was never saved, so it still has its default.
        assertEquals(0, AppSettings.getLastMonthStyle());
    }
}
