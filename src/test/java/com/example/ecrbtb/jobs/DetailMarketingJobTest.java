/*
 * From a product's detail the store opens the supplier's coupon list through the ¥10 chip and
 * receives the coupon still available. It then opens the promotion's product list, which must hold
 * the two tea drinks and leave out the mineral water that the promotion does not cover.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.shopping.CouponsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A tall screen so the coupon chip and the promotion row are laid out without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DetailMarketingJobTest extends JobTest {
    @Test
    public void detailCouponIsReceivedAndItsPromotionListsItsProducts() {
        loginStore();
        assertTrue(host.clickText("分类"));
        assertTrue(host.runUntilText("绿茶 500ml", WAIT));
        assertTrue(host.clickText("绿茶 500ml"));
        assertTrue(reaches(DetailActivity.class));
        // The ¥10 text shows only once the detail's marketing data has loaded, so this wait also
        // waits for the coupon chip to exist.
        assertTrue(host.runUntilText("¥10", WAIT));
        assertTrue(host.clickText("¥10"));
        assertTrue(reaches(CouponsActivity.class));
        // the supplier's coupons: one to receive, one all taken
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("满100.00元可用") && h.screenText().contains("已领完")));
        assertTrue(host.clickText("领取"));
        assertTrue(host.runUntil(WAIT, h -> "领取成功".equals(h.toast())));
        host.clickText("关闭");
        assertTrue(reaches(DetailActivity.class));

        // the promotion's own list: the products it covers (茶饮料)
        assertTrue(host.clickText("查看"));
        assertTrue(reaches(ProductListActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("绿茶 500ml") && h.screenText().contains("乌龙茶 500ml")));
        assertFalse(host.screenText().contains("矿泉水 550ml"));
    }
}
