/*
 * Takes a logged-in store from its profile tab to the arrears list. It checks the amounts shown,
 * the refusal when nothing is selected, and search narrowing, then repays both orders together.
 * Last it checks the cashier address handed to the web screen. loginStore, reaches, host and WAIT
 * come from JobTest.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArrearsJobTest extends JobTest {
    @Test
    public void storeRepaysItsArrearsAtTheCashier() {
        loginStore();
        assertTrue(host.runUntilText("我的", WAIT));
        host.clickText("我的");
        assertTrue(host.runUntilText("欠款订单", WAIT));
        host.clickText("欠款订单");
        assertTrue(reaches(ArrearsListActivity.class));
        assertTrue(host.runUntilText("D20170521001", WAIT));
        assertTrue(host.screenText().contains("¥60.00"));
        assertTrue(host.screenText().contains("¥95.00"));

        // none selected: the screen's own check refuses
        host.clickText("合并还款(0)");
        assertEquals("请选择要还款的订单", host.toast());

        // searching by order number narrows the list
        host.type(com.example.ecrbtb.R.id.et_search, "0521");
        host.clickText("搜索");
        // The wait needs the match shown and the other order gone, so a list that has not yet
        // refreshed keeps it waiting.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("D20170521001")
                && !h.screenText().contains("D20170522001")));
        // Emptying the field and searching again must bring the whole list back.
        host.type(com.example.ecrbtb.R.id.et_search, "");
        host.clickText("搜索");
        assertTrue(host.runUntilText("D20170522001", WAIT));

        // Selecting all turns the button text into 合并还款(2), which the next click looks for.
        host.clickText("全选");
        host.clickText("合并还款(2)");
        assertTrue(reaches(MerchantWebActivity.class));
        // The data carries the order ids and order numbers in matching order, newest first, then
        // the total 140.00, all joined by |.
        assertEquals(com.example.ecrbtb.config.Constants.BASE_URL
                        + "Pay/Cashier.aspx?data=arrears|22,21|D20170522001,D20170521001|140.00",
                host.current().getIntent().getStringExtra("merchant_url"));
    }
}
