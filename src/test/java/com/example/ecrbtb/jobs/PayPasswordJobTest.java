/*
 * Exercises the store's pay-password screens in order: change, retrieve by a text-message code,
 * then change again. The passwords chain from one step to the next: 000000 becomes 111111,
 * retrieval sets 222222, and afterwards 111111 is refused while 222222 is accepted.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.ChangePayPassActivity;
import com.example.ecrbtb.mvp.merchant.RetrievePayPassActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordJobTest extends JobTest {
    /** The store sets its pay password, retrieves a new one by text message, and only that one changes it again. */
    @Test
    public void storeChangesAndRetrievesPayPassword() {
        loginStore();
        assertTrue(host.runUntilText("我的", WAIT));
        host.clickText("我的");
        host.click(R.id.btn_setting);
        assertTrue(reaches(SettingActivity.class));
        host.clickText("修改支付密码");
        assertTrue(reaches(ChangePayPassActivity.class));
        assertEquals("支付密码修改成功", changePayPassword("000000", "111111"));
        assertTrue(reaches(SettingActivity.class));

        host.clickText("修改支付密码");
        assertTrue(reaches(ChangePayPassActivity.class));
        host.clickText("忘记支付密码？");
        assertTrue(reaches(RetrievePayPassActivity.class));
        // The retrieve screen must show the account's masked mobile before a code is asked for.
        assertTrue(host.runUntilText("138****0001", WAIT));
        assertEquals("验证码已发送", toastOnTap(R.id.btn_get_code));
        // The test types the very code the test server recorded as sent to that mobile.
        host.type(R.id.et_code, server.sentCode("13800000001"));
        host.type(R.id.et_new_paypass, "222222");
        host.type(R.id.et_confirm_paypass, "222222");
        assertEquals("支付密码已重置", toastOnTap(R.id.btn_confirm));
        // A successful reset returns to the change screen, where the two checks below run.
        assertTrue(reaches(ChangePayPassActivity.class));

        assertEquals("原支付密码错误", changePayPassword("111111", "333333"));
        assertEquals("支付密码修改成功", changePayPassword("222222", "333333"));
    }

    /**
     * Fills the change form with the login password 123456, the old pay password and the new one
     * twice, taps save and returns the toast this raises. Callers can then compare the message
     * directly.
     */
    private String changePayPassword(String old, String password) {
        host.type(R.id.et_login_pass, "123456");
        host.type(R.id.et_old_paypass, old);
        host.type(R.id.et_new_paypass, password);
        host.type(R.id.et_confirm_paypass, password);
        return toastOnTap(R.id.btn_save);
    }
}
