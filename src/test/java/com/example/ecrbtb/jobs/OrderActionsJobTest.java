/*
 * Walks store01 through three order actions: cancelling order 1, which needs a cause, confirming
 * receipt of order 3, and buying order 3 again into the cart. Each step is checked both on screen
 * and in the server's kept orders and carts, so the display and the saved data must agree. order
 * looks up a kept order by its Id.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.order_list.OrderListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderActionsJobTest extends JobTest {
    @Test
    public void cancelWithCauseThenConfirmReceiptThenBuyAgain() {
        openStoreTile("store01", "采购订单[4]");
        assertTrue(reaches(OrderListActivity.class));

        search("D20170601001");
        assertTrue(host.scrollToText("2017/06/01 09:00:00"));
        assertTrue(host.clickIn("2017/06/01 09:00:00", R.id.btn_cancel));
        // "other cause" wants the cause typed
        host.clickText("其它原因");
        host.clickText("确定");
        // Confirming "other cause" with nothing typed shows this toast and keeps the dialog, so a
        // listed cause can be picked next.
        assertEquals("请输入订单取消原因", host.toast());
        host.clickText("错误或重复下单");
        host.clickText("确定");
        assertTrue(host.runUntil(WAIT, h -> "取消成功".equals(h.toast())));
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("已作废")));
        // The saved status is checked as well as the label, so a change that is shown but not
        // saved still fails.
        assertEquals(8, order(1).get("Status").getAsInt());
        host.click(R.id.layout_all_order);
        assertTrue(host.runUntilText("待付款(0)", WAIT));
        // After the cancel, the dialog shows 待付款(0) and ends with 已作废(1): the order moved from
        // awaiting payment to void.
        assertTrue(AndroidHost.texts(host.dialog().getWindow().getDecorView()).endsWith("已作废(1)"));
        // Picking all orders closes the dialog and clears the status filter before the next
        // search.
        host.clickText("全部订单(6)");

        search("D20170603001");
        assertTrue(host.scrollToText("2017/06/03 09:00:00"));
        assertTrue(host.clickIn("2017/06/03 09:00:00", R.id.btn_receiving));
        assertTrue(host.runUntilText("是否确认收货？", WAIT));
        host.clickText("确定");
        assertTrue(host.runUntil(WAIT, h -> "确认成功".equals(h.toast())));
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("已完成")));

        // the ten packs of biscuits join the five in the cart
        assertEquals(7, order(3).get("Status").getAsInt());
        assertTrue(host.scrollToText("2017/06/03 09:00:00"));
        assertTrue(host.clickIn("2017/06/03 09:00:00", R.id.btn_againbuy));
        assertTrue(host.runUntil(WAIT, h -> "加入进货车成功".equals(h.toast())));
        assertTrue(reaches(MainActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("苏打饼干 400g | ¥9.50 | 15 | 包")));
        // Biscuits are summed over every cart row of user 1 and goods 3, so the five already in
        // the cart plus the order's ten give 5 + 10 = 15 however the rows are split.
        int biscuits = 0;
        for (JsonElement cart : server.kept("carts").getAsJsonArray()) {
            JsonObject c = cart.getAsJsonObject();
            if (c.get("UserId").getAsInt() == 1 && c.get("GoodsId").getAsInt() == 3)
                biscuits += c.get("Quantity").getAsInt();
        }
        assertEquals(15, biscuits);
    }

    /**
     * Returns null when no kept order has that id.
     */
    private JsonObject order(int id) {
        for (JsonElement order : server.kept("orders").getAsJsonArray())
            if (order.getAsJsonObject().get("Id").getAsInt() == id)
                return order.getAsJsonObject();
        return null;
    }
}
