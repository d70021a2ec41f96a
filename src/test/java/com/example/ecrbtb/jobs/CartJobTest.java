/*
 * Checks store01's cart: the starting totals and badge, adding a piece, unselecting and
 * reselecting everything, and deleting lines until the cart is empty. The bottom bar's badge
 * follows each change.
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
public class CartJobTest extends JobTest {
    @Test
    public void cartLinesChangeSelectAndLeaveAndTheTotalsFollow() {
        loginStore();
        assertTrue(host.clickText("进货车"));
        // store01's cart: 绿茶 10 箱 (9.5折 from 10 箱, a 苏打饼干 with it), 矿泉水 2 箱, 苏打饼干 5 包
        assertTrue(host.runUntilText("合计：¥437.50", WAIT));
        String cart = host.screenText();
        assertTrue(cart.contains("一号供应商 | 领券 | 绿茶 500ml | 原味 | ¥36.00 | 10 | 箱 | [赠品] 苏打饼干 400g×1 | ▪茶饮料满10箱打9.5折"));
        assertTrue(cart.contains("结算(17)"));
        assertEquals("进货车 | 17", badge());

        // The tea goes to 11 boxes: 11 × 36 × 0.95 = 376.20. Adding the other lines' 95.50 gives
        // 471.70.
        host.click(R.id.btn_count_add);
        assertTrue(host.runUntilText("合计：¥471.70", WAIT));
        assertTrue(host.runUntil(WAIT, h -> badge().equals("进货车 | 18")));

        // the store's box unselects its lines; settling nothing is refused
        assertTrue(host.clickText("一号供应商"));
        assertTrue(host.runUntilText("合计：¥0.00", WAIT));
        assertTrue(host.clickText("结算(0)"));
        assertEquals("请选择商品", host.toast());
        assertTrue(host.clickText("全选"));
        assertTrue(host.runUntilText("结算(18)", WAIT));

        // The first delete takes the tea, leaving water 2 × 24 + biscuits 5 × 9.50 = 95.50. The
        // next leaves the biscuits' 47.50, and the last leaves nothing.
        for (String left : new String[]{"合计：¥95.50", "合计：¥47.50", "暂无数据"}) {
            host.click(R.id.iv_delete);
            assertTrue(host.clickText("确定"));
            assertTrue(host.runUntilText(left, WAIT));
        }
        // Only the last deletion's toast is checked.
        assertEquals("删除成功", host.toast());
        assertTrue(host.runUntil(WAIT, h -> badge().equals("进货车")));
    }

    /**
     * Reads the bottom bar's cart item as joined text: "进货车 | n" with a count, "进货车" alone when
     * the cart is empty.
     */
    private String badge() {
        return AndroidHost.texts(((BottomBar) host.current().findViewById(R.id.bottom_bar)).getItem("Cart"));
    }
}
