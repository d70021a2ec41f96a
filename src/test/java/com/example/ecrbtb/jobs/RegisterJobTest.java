/*
 * Registers a new store in two steps. The first takes an invite code and a mobile verified by the
 * sent code. The second takes a name and password with the protocol ticked, and the flow ends on
 * MainActivity.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest extends JobTest {
    @Test
    public void newStoreRegistersAndLogsIn() {
        startToLogin();
        host.clickText("注册");
        assertTrue(reaches(RegisterActivity.class));
        host.type(R.id.et_invite_code, "malla");
        host.type(R.id.et_phone, "13800000099");
        host.click(R.id.btn_get_code);
        // Waits until the server holds a code for that mobile, then types exactly that code.
        assertTrue(host.runUntil(WAIT, h -> server.sentCode("13800000099") != null));
        host.type(R.id.et_code, server.sentCode("13800000099"));
        host.click(R.id.btn_next);
        // The second step shows only once the code has been accepted.
        assertTrue(host.runUntil(WAIT, h -> h.current().findViewById(R.id.layout_step_two).isShown()));
        host.type(R.id.et_name, "新开便利店");
        host.type(R.id.et_password, "654321");
        host.type(R.id.et_confirm_password, "654321");
        host.click(R.id.cb_protocol);
        // Ticking the protocol before register is part of the flow that must reach MainActivity.
        host.click(R.id.btn_register);
        assertTrue(reaches(MainActivity.class));
    }
}
