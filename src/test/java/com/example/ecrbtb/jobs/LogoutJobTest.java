/*
 * Drives a supplier through a password change and a logout, then relaunches the app to show it
 * stays on the login screen. The wrong old password is tried first, so the save button's refusal
 * is checked before the accepted save. The closing login with the new password shows that the
 * change was kept.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.SupplierChangePassActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest extends JobTest {
    /** The supplier changes its login password and logs out; the next start stays on the login screen. */
    @Test
    public void supplierChangesPasswordLogsOutAndNextStartDoesNotLogIn() {
        startToLogin();
        login(true, "supplier01", "123456");
        assertTrue(reaches(SupplierMainActivity.class));
        host.click(R.id.btn_setting);
        assertTrue(reaches(SettingActivity.class));
        host.clickText("修改登录密码");
        assertTrue(reaches(SupplierChangePassActivity.class));
        host.type(R.id.et_old_pass, "654321");
        host.type(R.id.et_new_pass, "abcdef");
        host.type(R.id.et_confirm_pass, "abcdef");
        // The old password typed here differs from the login one, so saving must fail and leave
        // the screen open for the retry below.
        assertEquals("原密码错误", toastOnTap(R.id.btn_save));
        host.type(R.id.et_old_pass, "123456");
        assertEquals("密码修改成功", toastOnTap(R.id.btn_save));
        assertTrue(reaches(SettingActivity.class));

        host.clickText("退出登录");
        host.clickText("确定");
        assertTrue(reaches(LoginActivity.class));
        // The login screen is closed and pending work is run before relaunching, so the check
        // below sees what a fresh launch does after logout.
        host.current().finish();
        host.run(500);
        host.launch();
        assertTrue(reaches(LoginActivity.class));
        // Three seconds are run and the screen is checked again, so a login that arrives late
        // still fails the test instead of passing on an early look.
        host.run(3000);
        assertTrue(host.current() instanceof LoginActivity);
        login(true, "supplier01", "abcdef");
        assertTrue(reaches(SupplierMainActivity.class));
    }
}
