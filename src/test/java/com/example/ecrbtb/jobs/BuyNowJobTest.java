/*
 * From the category tab, opens the spec screen for 绿茶, adds ten of the 低糖 spec and buys at once.
 * It checks that the order screen lists both specs and the amount due.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.order.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuyNowJobTest extends JobTest {
    @Test
    public void buyNowPricesTheChosenGoodsOnTheOrderScreen() {
        loginStore();
        assertTrue(host.clickText("分类"));
        assertTrue(host.runUntilText("绿茶 500ml", WAIT));
        // 绿茶, already in the cart, has two specs: its counter opens the spec screen
        assertTrue(host.clickIn("绿茶 500ml", R.id.btn_count_add));
        assertTrue(reaches(GoodsActivity.class));
        assertTrue(host.runUntilText("低糖", WAIT));
        // Each tap adds one, giving X10 of 低糖.
        for (int i = 0; i < 10; i++)
            assertTrue(host.clickIn("低糖", R.id.btn_count_add));
        assertTrue(host.clickText("立即购买"));
        assertTrue(reaches(OrderActivity.class));
        // with the 10 原味 the cart holds: 360 and 380, less 9.5折 of the promotion 茶饮料满10箱打9.5折, and 20 freight
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("原味 | ¥36.00 | X10")
                && h.screenText().contains("低糖 | ¥38.00 | X10") && h.screenText().contains("实付款：¥723.00")));
    }
}
