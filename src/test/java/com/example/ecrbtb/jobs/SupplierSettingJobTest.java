/*
 * Drives a supplier account through its account settings. It logs in as supplier01, goes from the
 * supplier main screen to SettingActivity and then to SupplierSettingActivity, and answers the
 * logo picker with a picture. It checks that an empty business scope is refused, saves a new
 * address and scope, and reopens the screen to find them. Last, it posts a logo lookup and expects
 * an upload/images/ path in the reply. picture() supplies the file that the picker's reply points
 * at.
 */
package com.example.ecrbtb.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.SupplierSettingActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupplierSettingJobTest extends JobTest {
    /** The supplier picks a logo and changes its address and business; the screen shows them when it opens again. */
    @Test
    public void supplierChangesLogoAddressAndIntro() throws Exception {
        startToLogin();
        login(true, "supplier01", "123456");
        assertTrue(reaches(SupplierMainActivity.class));
        host.click(R.id.btn_setting);
        assertTrue(reaches(SettingActivity.class));
        host.clickText("账户设置");
        assertTrue(reaches(SupplierSettingActivity.class));
        // The new scope typed later does not contain this string, so the check after reopening
        // cannot pass on the old text.
        assertTrue(host.screenText().contains("食品饮料批发"));

        // the user has let the app use the camera and the pictures
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // host.reply answers the screen this tap starts with RESULT_OK and a file URI to the PNG
        // written by picture(); the permissions are granted before the tap.
        host.click(R.id.simple_view);
        host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertTrue(reaches(SupplierSettingActivity.class));
        // With the scope field empty, the save must give the prompt toast and keep the screen
        // open, so the fields can be typed into again before the valid save.
        host.type(R.id.et_supplier_intro, "");
        assertEquals("请输入经营范围", toastOnTap(R.id.btn_save));
        host.type(R.id.et_supplier_address, "黄埔区科学大道100号");
        host.type(R.id.et_supplier_intro, "食品饮料、日用百货批发");
        assertEquals("保存成功", toastOnTap(R.id.btn_save));
        // A successful save leaves the account screen for SettingActivity, so the saved values can
        // only be seen by opening it again.
        assertTrue(reaches(SettingActivity.class));

        host.clickText("账户设置");
        assertTrue(reaches(SupplierSettingActivity.class));
        // The address, the scope label and the new scope must show side by side in this order.
        assertTrue(host.screenText().contains("黄埔区科学大道100号 | 经营范围 | 食品饮料、日用百货批发"));
        // the server keeps the picture picked as the logo
        assertTrue(post("vast.core.picture.getlogo", "FKFlag", "2", "FKId", "1").contains("upload/images/"));
    }

    /** A picture in the phone's gallery. */
    private File picture() throws Exception {
        // The name is fixed, so each call overwrites the same file in the cache directory of the
        // screen in front.
        File file = new File(host.current().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap compressed as PNG gives a small valid image; PNG is lossless, so
            // the quality of 100 has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
