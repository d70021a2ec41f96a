/*
 * Logs in as supplier01 and checks that the main screen shows the supplier's name and the open
 * order and return counts.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierLoginJobTest extends JobTest {
    @Test
    public void supplierLogsInToSupplierMain() {
        startToLogin();
        login(true, "supplier01", "123456");
        assertTrue(reaches(SupplierMainActivity.class));
        // The counts 7 and 5 are the same tile labels that other tests click, such as 订 单[7].
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("一号供应商")));
        // open orders and returns of this supplier, as the server counts them
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("订 单[7]") && h.screenText().contains("退换货[5]")));
    }
}
