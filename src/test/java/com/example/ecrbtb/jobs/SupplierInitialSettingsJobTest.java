/*
 * Takes a supplier through skipping setup, finding it again in the settings and completing it from
 * there. The visibility of layout_initial is checked before and after: it must be offered while
 * the supplier has no goods and hidden once the import is done. After setup runs from the
 * settings, the app returns to the settings screen rather than the main screen.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The initial setup skipped at login, then taken from the settings (InitFlag 1), which offer it only while the supplier has no goods. */
@RunWith(RobolectricTestRunner.class)
public class SupplierInitialSettingsJobTest extends JobTest {
    /** Whether the settings offer the product initialisation. */
    private boolean offersInitial() {
        // Reads from whatever activity is current, so the result means something only while
        // SettingActivity is on top. The callers poll it until the visibility settles.
        return host.current().findViewById(com.example.ecrbtb.R.id.layout_initial).getVisibility() == android.view.View.VISIBLE;
    }

    @Test
    public void skippedSetupIsOfferedInSettingsUntilDone() {
        startToLogin();
        login(true, "supplier02", "123456");
        assertTrue(reaches(SupplierInitialActivity.class));
        // an industry without shop templates says so
        assertTrue(host.runUntilText("日用百货", WAIT));
        assertTrue(host.clickText("日用百货"));
        // Skipping here leaves the supplier with no goods, which is the condition under which the
        // settings offer setup.
        assertTrue(host.runUntilText("该行业暂无店铺模板", WAIT));
        assertTrue(host.clickText("跳过"));
        assertTrue(reaches(SupplierMainActivity.class));

        host.click(com.example.ecrbtb.R.id.btn_setting);
        assertTrue(reaches(SettingActivity.class));
        assertTrue(host.runUntil(WAIT, h -> offersInitial()));
        assertTrue(host.clickText("初始化商品数据"));
        assertTrue(reaches(SupplierInitialActivity.class));
        // Opened from the settings, the setup screen again shows a template, 清新绿, ready to import.
        assertTrue(host.runUntilText("清新绿", WAIT));
        assertTrue(host.clickText("开始初始化"));
        // back in the settings, which no longer offer it
        assertTrue(reaches(SettingActivity.class));
        assertTrue(host.runUntil(WAIT, h -> !offersInitial()));
    }
}
