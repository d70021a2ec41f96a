/*
 * Checks the often-bought tab of quick ordering. Products are ranked by how much the store has
 * bought. A plus tap on a one-spec product raises both its row count and the cart badge, while a
 * product with several specs opens its goods screen instead. pageText and badge turn the fragment
 * and the bottom bar's cart tab into text for matching.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.quick_order.CommodityFragment;
import com.example.ecrbtb.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.ecrbtb.jobs.CategoryJobTest.before;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OftenBoughtJobTest extends JobTest {
    @Test
    public void theStoresMostBoughtProductsComeFirstAndStepIntoTheCart() {
        loginStore();
        assertTrue(host.clickText("快速订货"));
        assertTrue(host.clickText("常购商品"));
        // store01's orders hold 苏打饼干 13 包, 矿泉水 6 箱, 绿茶 5 箱 (cancelled ones aside)
        assertTrue(host.runUntil(WAIT, h -> before(pageText(), "苏打饼干 400g", "矿泉水 550ml")
                && before(pageText(), "矿泉水 550ml", "绿茶 500ml")));
        assertTrue(pageText().contains("苏打饼干 400g | 券 | 库存800包 | ¥9.50 | 5 | 包"));

        assertTrue(host.clickIn(page(CommodityFragment.class), "苏打饼干 400g", R.id.btn_count_add));
        // One tap moves the row from 5 to 6 and the badge to 18, so the badge counts across the
        // whole cart, not just this product.
        assertTrue(host.runUntil(WAIT, h -> badge().equals("进货车 | 18")));
        assertTrue(pageText().contains("苏打饼干 400g | 券 | 库存800包 | ¥9.50 | 6 | 包"));

        // a product of several specs opens its goods screen
        assertTrue(host.clickIn(page(CommodityFragment.class), "绿茶 500ml", R.id.btn_count_add));
        assertTrue(reaches(GoodsActivity.class));
    }

    private String pageText() {
        return AndroidHost.texts(page(CommodityFragment.class));
    }

    private String badge() {
        // getItem("Cart") picks the cart tab of the bottom bar by its key.
        return AndroidHost.texts(((BottomBar) host.current().findViewById(R.id.bottom_bar)).getItem("Cart"));
    }
}
