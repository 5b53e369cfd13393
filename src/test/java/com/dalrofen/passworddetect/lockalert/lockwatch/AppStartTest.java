/*
 * Robolectric runs the application's onCreate before the test. That run should record the install
 * time and version and log the launch. A second onCreate must leave an already stored install time
 * unchanged.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstStartSavesInstallTimeAndVersionOnce() {
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        int time = defaultpref.getFirstInstallTime(app);
        // Allows up to 60 seconds between start-up and this check.
        assertTrue(Math.abs(time - now) < 60);
        assertEquals(1, defaultpref.getFirstInstallVersion(app));
        assertTrue(AppLog.getLog().contains("Launching v1 (1.0)"));

        // A known value that a second start-up must not overwrite.
        defaultpref.prefs(app).edit().putInt("firstInstallTime", 1234).apply();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1234, defaultpref.getFirstInstallTime(app));
    }
}
