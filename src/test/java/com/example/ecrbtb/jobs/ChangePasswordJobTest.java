/*
 * Drives the store's password change end to end: a wrong old password is refused with a toast, the
 * right one saves and returns to settings, and after logging out the old password fails while the
 * new one opens the main screen. The last two logins show the change is held by the server and not
 * only by the app.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.StoreChangePassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest extends JobTest {
    @Test
    public void storeChangesLoginPasswordAndNextLoginNeedsIt() {
        loginStore();
        assertTrue(host.runUntilText("我的", WAIT));
        host.clickText("我的");
        host.click(R.id.btn_setting);
        assertTrue(reaches(SettingActivity.class));
        host.clickText("修改登录密码");
        assertTrue(reaches(StoreChangePassActivity.class));
        host.type(R.id.et_old_pass, "wrong-pass");
        host.type(R.id.et_new_pass, "abcdef");
        host.type(R.id.et_confirm_pass, "abcdef");
        // The old password typed first differs from the seed's, so this save must fail before the
        // right one is tried on the same form.
        assertEquals("原密码错误", toastOnTap(R.id.btn_save));
        host.type(R.id.et_old_pass, "123456");
        assertEquals("密码修改成功", toastOnTap(R.id.btn_save));
        assertTrue(reaches(SettingActivity.class));

        host.clickText("退出登录");
        host.clickText("确定");
        assertTrue(reaches(LoginActivity.class));
        login(false, "store01", "123456");
        assertTrue(host.runUntil(WAIT, h -> "用户名或密码错误".equals(h.toast())));
        login(false, "store01", "abcdef");
        assertTrue(reaches(MainActivity.class));
    }
}
