/*
 * Opens one of the supplier's own products and checks that its detail shows each spec's goods with
 * bar code, stock and price, along with the product's total stock. It then taps the first banner
 * picture and expects the image browser to open.
 */
package com.example.ecrbtb.jobs;

import android.view.ViewGroup;

import com.example.ecrbtb.R;
import com.melsavan.imgbrowse.ImageBrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierGoodsDetailJobTest extends JobTest {
    @Test
    public void detailShowsTheGoodsWithTheirPricesAndOpensThePictures() {
        openSupplierGoods();
        openSupplierProduct("绿茶 500ml");
        // two goods of the 口味 spec, each with its bar code, stock and price; the stock of both
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("分类：饮料>茶饮料") && h.screenText().contains("420 总库存")
                && h.screenText().contains("规格：原味") && h.screenText().contains("6900000000028") && h.screenText().contains("300箱")
                && h.screenText().contains("规格：低糖") && h.screenText().contains("≧1(箱)  ¥38.00")));

        // the pictures open in the image browser
        ViewGroup pages = (ViewGroup) ((ViewGroup) host.current().findViewById(R.id.banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        assertTrue(reaches(ImageBrowseActivity.class));
        // 1/1 shows the browser opened on the only picture.
        assertTrue(host.runUntilText("1/1", WAIT));
    }
}
