/*
 * Logs in a supplier that has no goods, skips the product initialisation, and uses each settings
 * entry in turn: reopening initialisation and cancelling it, turning on push, clearing the cache,
 * checking for updates and opening about. A 2048-byte file placed in the cache directory gives the
 * cache entry a known size to show and then remove. Reopening settings at the end shows that the
 * push choice outlived the screen.
 */
package com.example.ecrbtb.jobs;

import android.widget.CheckBox;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.AboutActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingEntriesJobTest extends JobTest {
    /** A supplier without goods: product initialisation, message push, clearing the cache, the update check and about. */
    @Test
    public void supplierWithoutGoodsUsesEachSettingsEntry() throws Exception {
        startToLogin();
        login(true, "supplier02", "123456");
        assertTrue(reaches(SupplierInitialActivity.class));
        assertTrue(host.runUntilText("跳过", WAIT));
        host.clickText("跳过");
        assertTrue(reaches(SupplierMainActivity.class));
        // 2048 bytes in the cache directory show as 2048 / 1024 = 2.00KB on the settings screen.
        File cached = new File(host.current().getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }

        host.click(R.id.btn_setting);
        assertTrue(reaches(SettingActivity.class));
        // This is read without waiting because the size is already shown when the settings screen
        // opens.
        assertTrue(host.screenText().contains("清除缓存 | 2.00KB"));
        assertTrue(host.runUntilText("初始化商品数据", WAIT));
        host.clickText("初始化商品数据");
        assertTrue(reaches(SupplierInitialActivity.class));
        assertTrue(host.runUntilText("取消", WAIT));
        // 取消 leaves initialisation without running it and returns to settings.
        host.clickText("取消");
        assertTrue(reaches(SettingActivity.class));

        // a login stops push (UserBiz.exitSupplierLogin); the user turns it on
        host.click(R.id.cb_message_push);
        assertEquals("您已打开消息推送功能", host.toast());
        host.clickText("清除缓存");
        assertTrue(host.screenText().contains("清除缓存 | 已清理"));
        // The file's removal shows that the clear reached the cache directory and not just the
        // label.
        assertFalse(cached.exists());
        host.clickText("检查更新");
        // The update check is a request, so its toast is awaited before the label is read.
        assertTrue(host.runUntil(WAIT, h -> "当前已经是最新版本了".equals(h.toast())));
        assertTrue(host.screenText().contains("已是最新版本"));
        host.clickText("关于我们");
        assertTrue(reaches(AboutActivity.class));
        host.current().finish();
        assertTrue(reaches(SettingActivity.class));
        host.current().finish();
        assertTrue(reaches(SupplierMainActivity.class));
        host.click(R.id.btn_setting);
        assertTrue(reaches(SettingActivity.class));
        // A freshly opened settings screen still has push checked, so the choice was stored beyond
        // the closed activity.
        assertTrue(((CheckBox) host.current().findViewById(R.id.cb_message_push)).isChecked());
    }
}
