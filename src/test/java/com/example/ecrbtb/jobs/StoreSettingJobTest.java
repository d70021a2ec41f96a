/*
 * Drives the store's account settings: the save checks, locating through a shadowed AMap client,
 * picking a logo, saving, then reopening to see the new phone and located area and asking the
 * server for the logo path. PhoneLocation replaces the location client's calls, and
 * instrumentedPackages lets Robolectric apply it to that library. The shadow keeps the listener
 * the screen registers and answers startLocation with one fixed place, so setLocationListener must
 * run first.
 */
package com.example.ecrbtb.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.StoreSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreSettingJobTest.PhoneLocation.class, instrumentedPackages = "com.amap.api.location")
public class StoreSettingJobTest extends JobTest {
    /** The store locates itself, picks a logo and changes its phone; the screen shows them when it opens again. */
    @Test
    public void storeLocatesItselfAndChangesLogoAndPhone() throws Exception {
        loginStore();
        assertTrue(host.runUntilText("我的", WAIT));
        host.clickText("我的");
        host.click(R.id.btn_setting);
        assertTrue(reaches(SettingActivity.class));
        host.clickText("账户设置");
        assertTrue(reaches(StoreSettingActivity.class));
        // This is read at once because the stored phone and area are already shown when the screen
        // opens.
        assertTrue(host.screenText().contains("020-80000001 | 所在地区 | 广东省 广州市 天河区"));
        host.type(R.id.et_store_mobile, "");
        // An empty phone is refused before the location check, so the phone check runs first.
        assertEquals("请输入手机号码", toastOnTap(R.id.btn_save));
        host.type(R.id.et_store_mobile, "020-80000009");
        // A valid phone still fails until a location has been taken on this screen.
        assertEquals("请先定位所在位置", toastOnTap(R.id.btn_save));

        // the user lets the app use the location, the camera and the pictures
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.click(R.id.btn_location);
        assertTrue(host.runUntilText("广东省 广州市 海珠区", WAIT));
        host.click(R.id.simple_view);
        // The reply hands the gallery file back to the settings screen as the picked picture.
        host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertTrue(reaches(StoreSettingActivity.class));
        assertEquals("保存成功", toastOnTap(R.id.btn_save));
        assertTrue(reaches(SettingActivity.class));

        host.clickText("账户设置");
        assertTrue(reaches(StoreSettingActivity.class));
        // The reopened screen shows the new phone, the located district and the address built from
        // the shadow's street, number and place name.
        assertTrue(host.screenText().contains("020-80000009 | 所在地区 | 广东省 广州市 海珠区 | 定位 | 联系地址 | 新港中路397号靠近广州塔"));
        // The logo lookup's reply containing the upload path shows that the picture reached the
        // server.
        assertTrue(post("vast.core.picture.getlogo", "FKFlag", "1", "FKId", "1").contains("upload/images/"));
    }

    /** A picture in the phone's gallery. */
    private File picture() throws Exception {
        // The file is written to the activity's cache directory, which the test can create without
        // storage permission.
        File file = new File(host.current().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8×8 PNG is enough for a picture the screen can decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The phone's location service: it finds the phone at one place, with its address. */
    @Implements(AMapLocationClient.class)
    public static class PhoneLocation {
        /**
         * This is null until setLocationListener runs, so startLocation needs the screen to
         * register first.
         */
        private AMapLocationListener listener;

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void startLocation() {
            // Province, city and district make up the area shown on screen; street, number and
            // place name make up the contact address checked on reopening.
            AMapLocation here = new AMapLocation("lbs");
            here.setLatitude(23.106);
            here.setLongitude(113.324);
            here.setProvince("广东省");
            here.setCity("广州市");
            here.setDistrict("海珠区");
            here.setStreet("新港中路");
            here.setNumber("397号");
            here.setPoiName("广州塔");
            // The listener is called straight away, inside startLocation, so the located area is
            // on screen by the next wait.
            listener.onLocationChanged(here);
        }
    }
}
