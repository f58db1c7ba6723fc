/*
 * Launches the app through AppStart.launch and checks that the first screen is HomeActivity, that
 * it starts SplashActivity on top of itself, and that the ri_cheng tab is selected while bian_qian
 * is not.
 */
package com.solnevik.calendarpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeComesUpOnTheScheduleTabWithTheSplashOverIt() throws Exception {
        Activity home = AppStart.launch();
        assertTrue(home instanceof HomeActivity);
        // The splash is only recorded as started, so its class name is read off the pending
        // intent.
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.findViewById(R.id.ri_cheng).isSelected());
        assertFalse(home.findViewById(R.id.bian_qian).isSelected());
    }
}
