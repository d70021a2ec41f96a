/*
 * Checks the supplier's order list by status: the counts in the status dialog, filtering by one
 * status, a search that keeps the chosen status, and confirming receipt of a sent order. Calls
 * made through post check the same data from other sides. Another supplier's receipt is refused,
 * and the store's list shows the order once it is received.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierOrderListJobTest extends JobTest {
    @Test
    public void supplierOrdersByStatusWithCountsAndSearch() throws Exception {
        openSupplierTile("订 单[7]");
        assertTrue(reaches(SupplierOrderListActivity.class));
        // Rows are found by scrolling to them, so the checks also hold for rows below the first
        // screen.
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("订单号：D20170611001")));
        assertTrue(host.scrollToText("订单号：D20170601001"));

        host.click(R.id.layout_all_order);
        assertTrue(host.runUntilText("全部订单(13)", WAIT));
        // The dialog's texts are joined by " | " in on-screen order, so this line fixes every
        // status label and its count, for example 全部订单(13).
        assertEquals("全部订单(13) | 待付款(2) | 待发货(2) | 待收货(1) | 已完成(5) | 已作废(1) | 线下未支付订单(0)"
                + " | 已支付(6) | 待入账(1) | 部分付(1)", AndroidHost.texts(host.dialog().getWindow().getDecorView()));
        host.clickText("待发货(2)");
        // Picking 待发货 drops D20170611001 and keeps that status's two orders, D20170602001 and
        // D20170610001.
        assertTrue(host.runUntil(WAIT, h -> !h.scrollToText("订单号：D20170611001") && h.scrollToText("订单号：D20170602001")));
        assertTrue(host.scrollToText("订单号：D20170610001"));

        // the search keeps the status
        host.type(R.id.edt_search, "D20170602");
        host.click(R.id.btn_search);
        // D20170602 matches only the first of the two orders, so the status filter stays in place
        // while the keyword narrows the list.
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("订单号：D20170602001") && !h.scrollToText("订单号：D20170610001")));

        // the supplier confirms a sent order received, done on both sides; another supplier is refused
        String refused = post("vast.order.trade.chkreceiving", "OddNumber", "D20170603001", "OperatorId", "2", "OperatorName", "二号供应商【供应商】");
        assertTrue(refused, refused.contains("订单不存在"));
        // searched first, and its (empty) answer in, so that no late answer replaces the status's
        host.type(R.id.edt_search, "D20170603001");
        host.click(R.id.btn_search);
        // 暂无数据 shows that the search under 待发货 came back empty. The status is then changed while
        // the keyword is still set.
        assertTrue(host.runUntilText("暂无数据", WAIT));
        host.click(R.id.layout_all_order);
        assertTrue(host.clickText("待收货(1)"));
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("订单号：D20170603001")));
        assertTrue(host.clickIn("订单号：D20170603001", R.id.btn_receiving));
        // On success the toast shows and the row leaves the 待收货 list.
        assertTrue(host.runUntil(WAIT, h -> "收货成功！".equals(h.toast()) && !h.scrollToText("订单号：D20170603001")));
        // The store-side list, queried with Status 7 and this number, must now contain the order.
        String store = post("vast.order.order.listbybuyers", "FromFKId", "1", "Status", "7", "SearchKeyword", "D20170603001");
        assertTrue(store, store.contains("\"OddNumber\":\"D20170603001\""));
    }
}
