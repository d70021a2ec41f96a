/*
 * Drives the supplier's add-goods screen end to end and checks that what was entered comes back on
 * the goods list and the detail screen. The test fills the form in the order the screen's checks
 * demand: the name, then the tier prices, then retail price, the shelf box and a gallery picture.
 * Each step waits on the host for an expected toast, text or view count within WAIT, so a missing
 * step fails its assertion.
 */
package com.example.ecrbtb.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.AddGoodsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
import com.jaiky.imagespickers.ImageSelectorActivity;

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
public class SupplierAddGoodsJobTest extends JobTest {
    @Test
    public void addedProductShowsInTheListAndItsDetail() throws Exception {
        openSupplierGoods();
        assertTrue(host.runUntilText("新增商品", WAIT));
        assertTrue(host.clickText("新增商品"));
        assertTrue(reaches(AddGoodsActivity.class));

        // the screen's own checks: a name first, then a price
        host.click(R.id.btn_ok);
        // An empty submit must stop on the name toast. Later submits get past it only because the
        // name, category and unit are all filled.
        assertTrue(host.runUntil(WAIT, h -> "请输入商品名称".equals(h.toast())));
        host.type(R.id.et_goods_name, "柠檬茶 500ml");
        host.click(R.id.layout_goods_category);
        assertTrue(host.runUntilText("休闲食品", WAIT));
        assertTrue(host.clickText("饮料"));
        assertTrue(host.runUntilText("茶饮料", WAIT));
        assertTrue(host.clickText("茶饮料"));
        host.click(R.id.layout_goods_unit);
        ((EditText) host.dialog().findViewById(R.id.et_base_unit)).setText("箱");
        assertTrue(host.clickText("确定"));
        host.click(R.id.btn_ok);
        assertTrue(host.runUntil(WAIT, h -> "请设置阶梯销售价格".equals(h.toast())));

        // ¥30 up to 9 boxes, then ¥28; retail ¥36; on sale at once
        host.type(R.id.edit_price, "30");
        EditText max = (EditText) host.current().findViewById(R.id.edit_max);
        max.requestFocus();
        max.setText("9");
        // Moving focus off the max field to the retail price field is what makes the screen append
        // the next tier row, so the test then waits for a second edit_price row.
        host.current().findViewById(R.id.et_product_price).requestFocus();
        assertTrue(host.runUntil(WAIT, h -> h.views(R.id.edit_price).size() == 2));
        ((EditText) host.views(R.id.edit_price).get(1)).setText("28");
        // ¥28 up to 19 boxes, then ¥28 again; the user taps into the second tier and deletes it: ¥30, then ¥28 from 10
        max = (EditText) host.views(R.id.edit_max).get(1);
        max.requestFocus();
        // typed a digit at a time: the 1 is below the tier's min of 10 but is not yet the whole max
        max.setText("1");
        max.append("9");
        host.current().findViewById(R.id.et_product_price).requestFocus();
        assertTrue(host.runUntil(WAIT, h -> h.views(R.id.edit_price).size() == 3));
        // The new third tier starts one past the second tier's max: 19 + 1 = 20.
        assertEquals("20", ((EditText) host.views(R.id.edit_min).get(2)).getText().toString());
        ((EditText) host.views(R.id.edit_price).get(2)).setText("28");
        host.views(R.id.edit_price).get(1).requestFocus();
        // The delete icon at index 1 removes the 10–19 tier. That leaves tiers 1–9 at ¥30 and the
        // former third tier at ¥28.
        host.views(R.id.ic_delete).get(1).performClick();
        assertTrue(host.runUntil(WAIT, h -> h.views(R.id.edit_price).size() == 2));
        host.type(R.id.et_product_price, "36");
        host.click(R.id.cb_goods_shelves);

        // a picture from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.click(R.id.picture_view);
        assertTrue(reaches(ImageSelectorActivity.class));
        File picture = File.createTempFile("lemon", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8×8 JPEG is written so that the URI in the reply points at a real image file the
            // screen can read.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker is answered with RESULT_OK and the file URI, which returns control to the add
        // screen.
        host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(reaches(AddGoodsActivity.class));

        host.click(R.id.btn_ok);
        assertTrue(host.runUntil(WAIT, h -> "添加商品成功".equals(h.toast())));
        assertTrue(reaches(GoodsListActivity.class));
        // The shelf box was checked, so the product must appear under the on-shelf tab, whose
        // count reads 6.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("上 架(6)") && h.screenText().contains("柠檬茶 500ml")));
        assertTrue(host.clickText("柠檬茶 500ml"));
        assertTrue(reaches(GoodsDetailActivity.class));
        // The tier text shows that after the delete, the ¥28 tier begins at 10 and is open-ended.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("分类：饮料>茶饮料") && h.screenText().contains("单位：箱")
                && h.screenText().contains("¥36.00") && h.screenText().contains("1-9(箱)  ¥30.00") && h.screenText().contains("≧10(箱)  ¥28.00")));
        // with the uploaded picture
        android.view.ViewGroup banner = (android.view.ViewGroup) host.current().findViewById(R.id.banner);
        // The banner's first child is a ViewPager. Its adapter count of 1 matches the single
        // uploaded picture.
        assertEquals(1, ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }
}
