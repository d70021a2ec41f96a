/*
 * Checks that the supplier's goods list keeps its on-sale and off-shelf counts in step with the
 * products. Unshelving a product in its detail moves it from the on-sale tab to the off-shelf tab,
 * and a search or a category narrows both the list and the two counts. Many waits check several
 * texts at once because the tab counts and the list arrive as separate answers, in no fixed order.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierGoodsListJobTest extends JobTest {
    @Test
    public void unshelvingMovesAProductToTheOffShelfTabAndTheCountsFollow() {
        openSupplierGoods();
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("上 架(5)") && h.screenText().contains("下 架(1)")
                && h.screenText().contains("夹心饼干 300g")));
        // The off-shelf 纯净水 must not appear on the on-sale tab, which is the tab that opens first.
        assertFalse(host.screenText().contains("纯净水 550ml"));

        // unshelved in its detail
        assertTrue(host.clickText("夹心饼干 300g"));
        assertTrue(reaches(GoodsDetailActivity.class));
        assertTrue(host.runUntilText("库存", WAIT));
        // Unticking the shelves box takes the cookie off sale; back in the list, the counts go
        // from 5/1 to 4/2.
        host.click(R.id.cb_shelves);
        assertTrue(host.runUntil(WAIT, h -> "下架成功".equals(h.toast())));
        host.current().finish();
        assertTrue(reaches(GoodsListActivity.class));
        // the on-sale tab's list in again before the off-shelf tab is picked
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("上 架(4)") && h.screenText().contains("下 架(2)")
                && !h.screenText().contains("夹心饼干 300g") && h.screenText().contains("乌龙茶 500ml")));
        assertTrue(host.clickText("下 架(2)"));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("夹心饼干 300g") && h.screenText().contains("纯净水 550ml")));

        // a search narrows the tab and both counts, once the tab's late counts are in (the same as before)
        host.run(1000);
        host.type(R.id.edt_search, "纯净水");
        host.click(R.id.btn_search);
        // Only the off-shelf 纯净水 matches the search: 0 on sale, 1 off the shelf, and the cookie is
        // gone from the tab.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("上 架(0)") && h.screenText().contains("下 架(1)")
                && !h.screenText().contains("夹心饼干 300g")));

        // so does a category, searched in full again
        host.click(R.id.iv_search_clear);
        // the full list's answers first, so none of them lands after the category's
        assertTrue(host.runUntilText("上 架(4)", WAIT));
        // In 休闲食品 the counts are 1 and 1, and the off-shelf tab shows the cookie that was
        // unshelved earlier.
        assertTrue(host.clickText("休闲食品"));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("上 架(1)") && h.screenText().contains("下 架(1)")
                && h.screenText().contains("夹心饼干 300g")));
    }
}
