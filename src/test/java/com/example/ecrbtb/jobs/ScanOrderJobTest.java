/*
 * Exercises the scan-to-order entry from the store's home page. An empty confirm is refused, a
 * camera result opens the matching product, and a typed unknown barcode produces the not-found
 * toast.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanOrderJobTest extends JobTest {
    @Test
    public void aScannedBarcodeShowsItsProductAndAnUnknownOneTheCodesMessage() {
        loginStore();
        assertTrue(host.clickText("快速订货"));
        assertTrue(host.clickText("扫码下单"));
        host.click(R.id.btn_scan_confirm);
        // This toast is read at once because an empty field is refused on the screen before any
        // lookup.
        assertEquals("请输入或扫描条码", host.toast());

        // the camera reads 绿茶 500ml 低糖's barcode
        host.putExtraOnStart(CaptureActivity.class, CaptureActivity.RESULT_STRING, "6900000000042");
        host.click(R.id.iv_scan);
        assertTrue(reaches(GoodsActivity.class));
        assertTrue(host.runUntilText("绿茶 500ml | （条码：6900000000042）", WAIT));
        // The spec row shows the variant, its price, a cart quantity of 0 and the unit.
        assertTrue(host.runUntilText("低糖 | ¥38.00 | 0 | 箱", WAIT));

        // Going back from the product returns to the home page, where the typed-barcode path is
        // tried.
        host.current().onBackPressed();
        assertTrue(reaches(MainActivity.class));
        host.type(R.id.et_scan, "6900000000999");
        host.click(R.id.btn_scan_confirm);
        // This toast is awaited because an unknown code is only reported after the server lookup.
        assertTrue(host.runUntil(WAIT, h -> "很抱歉，未找到相应条码的商品！".equals(h.toast())));
    }
}
