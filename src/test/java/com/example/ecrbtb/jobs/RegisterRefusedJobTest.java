/*
 * Registers a supplier past each refusal in turn: a mobile already registered, a wrong code and a
 * missing name. It then succeeds and reaches SupplierInitialActivity. Each refusal is read from
 * the toast a tap raises, and only the refused field is retyped before the next try.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.RegisterActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterRefusedJobTest extends JobTest {
    /** A supplier registers without an invite code, past a taken mobile, a wrong code and an empty name. */
    @Test
    public void supplierRegistersPastTakenMobileWrongCodeAndEmptyName() {
        startToLogin();
        // Switching to the supplier login first makes the register screen open in its supplier
        // form.
        host.click(R.id.tv_supplier_login);
        host.clickText("注册");
        assertTrue(reaches(RegisterActivity.class));
        assertTrue(host.screenText().startsWith("供应商注册"));

        host.type(R.id.et_phone, "13900000001");
        assertEquals("该手机号码已注册", toastOnTap(R.id.btn_get_code));

        host.type(R.id.et_phone, "13900000077");
        host.click(R.id.btn_get_code);
        assertTrue(host.runUntil(WAIT, h -> server.sentCode("13900000077") != null));
        String code = server.sentCode("13900000077");
        // Picks a code that surely differs from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        host.type(R.id.et_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastOnTap(R.id.btn_next));

        host.type(R.id.et_code, code);
        host.click(R.id.btn_next);
        assertTrue(host.runUntil(WAIT, h -> h.current().findViewById(R.id.layout_step_two).isShown()));
        host.type(R.id.et_password, "654321");
        host.type(R.id.et_confirm_password, "654321");
        host.click(R.id.cb_protocol);
        // With everything filled but the name, the screen refuses with its own name prompt.
        assertEquals("请输入供应商名称", toastOnTap(R.id.btn_register));

        host.type(R.id.et_name, "新供应商");
        host.click(R.id.btn_register);
        assertTrue(reaches(SupplierInitialActivity.class));
    }
}
