/*
 * Opens store01's list of received orders, buys one order again, and checks the cart's new total
 * and the bottom bar's cart badge count.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuyAgainJobTest extends JobTest {
    @Test
    public void aReceivedOrderIsBoughtAgainIntoTheCart() {
        loginStore();
        assertTrue(host.clickText("快速订货"));
        assertTrue(host.clickText("常购清单"));
        // store01's received orders, newest first: its arrears, D20170608001 (矿泉水 3 箱, 苏打饼干 2 包), D20170604001
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("D20170604001 | 绿茶 500ml")));
        assertTrue(host.scrollToText("D20170608001 | 矿泉水 550ml | ¥24.00 | X3"));
        assertTrue(host.scrollToText("苏打饼干 400g | ¥9.50 | X2 | 共2种货品，5件 | 商品合计：¥91.00 | 再次购买"));

        // clickIn picks the buy-again button inside the item holding that total, so the right
        // order is chosen among several.
        assertTrue(host.clickIn("商品合计：¥91.00", R.id.btn_againbuy));
        assertTrue(host.runUntil(WAIT, h -> "加入进货车成功".equals(h.toast())));
        // the cart opens with 矿泉水 5 箱 and 苏打饼干 7 包 besides the tea: 342.00 + 120.00 + 66.50
        assertTrue(host.runUntilText("合计：¥528.50", WAIT));
        // The badge counts pieces: 10 tea, 5 water and 7 biscuits make 22.
        assertEquals("进货车 | 22", AndroidHost.texts(((BottomBar) host.current().findViewById(R.id.bottom_bar)).getItem("Cart")));
    }
}
