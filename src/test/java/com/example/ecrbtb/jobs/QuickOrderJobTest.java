/*
 * Steps and types quantities on the quick-order category page and follows them in the cart badge
 * and the cart total. A product with several specs opens its goods screen instead of being
 * stepped.
 */
package com.example.ecrbtb.jobs;

import android.widget.EditText;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.quick_order.CategoryFragment;
import com.example.ecrbtb.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuickOrderJobTest extends JobTest {
    @Test
    public void categoryPageStepsAndTypesQuantitiesIntoTheCart() {
        loginStore();
        assertTrue(host.clickText("快速订货"));
        // store01's cart holds 矿泉水 2 箱 of its 17 pieces
        assertTrue(host.runUntilText("矿泉水 550ml", WAIT));
        assertTrue(host.clickIn(page(CategoryFragment.class), "矿泉水 550ml", R.id.btn_count_add));
        // One step turns the 2 boxes in the cart into 3, so the badge goes from 17 to 18.
        assertTrue(host.runUntil(WAIT, h -> badge().equals("进货车 | 18")));

        ((EditText) AndroidHost.viewIn(page(CategoryFragment.class), "矿泉水 550ml", R.id.et_count)).setText("12");
        assertTrue(host.runUntil(WAIT, h -> badge().equals("进货车 | 27")));

        // the cart prices the 12 箱 at the step price from 10 箱: 342.00 + 12 × 22.00 + 47.50
        assertTrue(host.clickText("进货车"));
        // 342.00 + 12 × 22.00 (264.00) + 47.50 = 653.50.
        assertTrue(host.runUntilText("合计：¥653.50", WAIT));

        // a product of several specs is not stepped here: its goods screen opens
        assertTrue(host.clickText("快速订货"));
        assertTrue(host.clickIn(page(CategoryFragment.class), "绿茶 500ml", R.id.btn_count_add));
        assertTrue(reaches(GoodsActivity.class));
    }

    /**
     * Reads the texts of the bottom bar's "Cart" item, such as "进货车 | 18", with the count as the
     * last part.
     */
    private String badge() {
        return AndroidHost.texts(((BottomBar) host.current().findViewById(R.id.bottom_bar)).getItem("Cart"));
    }
}
