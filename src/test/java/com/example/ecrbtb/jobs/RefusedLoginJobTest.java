/*
 * Checks two refusals at login. An empty account is caught by the screen, and a wrong password
 * shows the server's message and stays on LoginActivity.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RefusedLoginJobTest extends JobTest {
    @Test
    public void wrongPasswordShowsServerMessageAndEmptyAccountIsCaught() {
        startToLogin();
        login(false, "", "123456");
        // The empty-account toast is read at once, with no wait.
        assertEquals(host.current().getString(R.string.username_empty), host.toast());

        // Clears Robolectric's recorded toasts, so the wait below sees only the answer to the
        // wrong password.
        ShadowToast.reset();
        login(false, "store01", "wrong-pass");
        assertTrue(host.runUntil(WAIT, h -> h.toast() != null));
        assertEquals("用户名或密码错误", host.toast());
        // After host.run(1000) the login screen must still be current.
        host.run(1000);
        assertTrue(host.current() instanceof LoginActivity);
    }
}
