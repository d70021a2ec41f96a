/*
 * Logs in a supplier that has no goods and lands on the setup screen. It starts the import with
 * the first industry and template shown, then checks that a second launch skips setup and opens
 * the main screen.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierInitialJobTest extends JobTest {
    @Test
    public void supplierWithoutGoodsImportsAnIndustryAndGoesToMain() {
        startToLogin();
        login(true, "supplier02", "123456");
        assertTrue(reaches(SupplierInitialActivity.class));
        // the first industry and its first shop template are chosen
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("食品饮料") && h.screenText().contains("清新绿")));
        assertTrue(host.clickText("开始初始化"));
        assertTrue(reaches(SupplierMainActivity.class));
        // The toast is read as soon as the main screen is reached, so it must still be showing at
        // that point.
        assertEquals("初始化数据完成", host.toast());

        // the supplier has goods now: the next start goes straight to the main screen
        host.current().finish();
        // A short run after finishing lets the activity close before the app is launched again.
        host.run(500);
        host.launch();
        // The wait accepts either screen and the next line then requires the main one. A landing
        // on setup therefore fails at once with a clear cause, instead of after the full wait.
        assertTrue(host.runUntil(WAIT, h -> h.current() instanceof SupplierMainActivity || h.current() instanceof SupplierInitialActivity));
        assertTrue(host.current() instanceof SupplierMainActivity);
    }
}
