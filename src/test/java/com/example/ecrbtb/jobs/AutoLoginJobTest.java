/*
 * Logs store01 in through the login screen, finishes the home screen and launches again. It
 * expects the app to reach the home screen without showing login.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginJobTest extends JobTest {
    @Test
    public void nextStartLogsInWithSavedToken() {
        startToLogin();
        login(false, "store01", "123456");
        assertTrue(reaches(MainActivity.class));
        host.current().finish();
        host.run(500);

        host.launch();
        // Waiting for either screen lets a return to login end the wait at once and fail on the
        // next assertion instead of timing out.
        assertTrue(host.runUntil(WAIT, h -> h.current() instanceof MainActivity || h.current() instanceof LoginActivity));
        assertFalse("no login screen on the next start", host.current() instanceof LoginActivity);
    }
}
