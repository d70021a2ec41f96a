/*
 * Resets a store's login password by mobile. An unregistered mobile is refused, a wrong code is
 * refused, the sent code opens the second step, and the new password is then set. Back on login,
 * the old password 123456 is refused and only abcdef logs in.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.RetrievePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordJobTest extends JobTest {
    @Test
    public void newPasswordLogsInAndOldOneIsRefused() {
        startToLogin();
        host.clickText("忘记密码");
        assertTrue(reaches(RetrievePasswordActivity.class));
        host.type(R.id.et_phone, "13800000088");
        assertEquals("该手机号码未注册", toastOnTap(R.id.btn_get_code));
        host.type(R.id.et_phone, "13800000001");
        host.click(R.id.btn_get_code);
        assertTrue(host.runUntil(WAIT, h -> server.sentCode("13800000001") != null));
        // Types a code that surely differs from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        host.type(R.id.et_code, "000000".equals(server.sentCode("13800000001")) ? "111111" : "000000");
        assertEquals("验证码错误", toastOnTap(R.id.btn_next));
        host.type(R.id.et_code, server.sentCode("13800000001"));
        host.click(R.id.btn_next);
        assertTrue(host.runUntil(WAIT, h -> h.current().findViewById(R.id.layout_step_two).isShown()));
        host.type(R.id.et_password, "abcdef");
        host.type(R.id.et_confirm_password, "abcdef");
        // Confirming returns to LoginActivity, where both logins below run.
        host.click(R.id.btn_confirm);
        assertTrue(reaches(LoginActivity.class));

        login(false, "store01", "123456");
        assertTrue(host.runUntil(WAIT, h -> "用户名或密码错误".equals(h.toast())));
        login(false, "store01", "abcdef");
        assertTrue(reaches(MainActivity.class));
    }
}
