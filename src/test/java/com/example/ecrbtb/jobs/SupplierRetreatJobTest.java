/*
 * Takes a return through every step on the supplier side: filter by status, accept it to a new
 * return address, receive the goods into a depot, and refund. The store's shipping is done by a
 * direct server call between the supplier's steps. At the end the store's return list and the
 * order's refund record are fetched. field and openReturn keep the repeated dialog typing and row
 * opening in one place.
 */
package com.example.ecrbtb.jobs;

import android.widget.EditText;
import android.widget.ListView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierRetreatJobTest extends JobTest {
    /**
     * Sets text in whichever dialog is on top when called, so it must run while the intended
     * dialog is showing.
     */
    private void field(int id, String text) {
        ((EditText) host.dialog().findViewById(id)).setText(text);
    }

    /**
     * Waits until the row with the number can be scrolled to, opens it, and requires the detail
     * screen.
     */
    private void openReturn(String oddNumber) {
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("退货货号：" + oddNumber)));
        host.clickText("退货货号：" + oddNumber);
        assertTrue(reaches(SupplierRetreatDetailActivity.class));
    }

    @Test
    public void supplierAcceptsReceivesStocksAndRefundsAReturn() throws Exception {
        openSupplierTile("退换货[5]");
        assertTrue(reaches(SupplierRetreatListActivity.class));
        assertTrue(host.runUntilText("退货货号：T20170615001", WAIT));
        host.click(R.id.layout_all_order);
        assertTrue(host.runUntilText("全部数据(6)", WAIT));
        // The labels must match in order. 全部数据(6) equals the sum of the others: 2+1+0+1+1+1+0+0.
        assertEquals("全部数据(6) | 待审核(2) | 已审核(1) | 待收货(0) | 待发货/退款(1) | 已发货/退款(1) | 已完成(1) | 审核失败(0) | 已取消(0)",
                AndroidHost.texts(host.dialog().getWindow().getDecorView()));
        host.clickText("待审核(2)");
        // 待审核 hides the exchange T20170614001 and keeps the returns waiting for review.
        assertTrue(host.runUntil(WAIT, h -> !h.scrollToText("换货货号：T20170614001") && h.scrollToText("退货货号：T20170615001")));
        openReturn("T20170608001");

        // accepted, to the return address that the supplier adds
        assertTrue(host.runUntilText("审核通过", WAIT));
        host.clickText("审核通过");
        assertTrue(host.runUntilText("新增地址", WAIT));
        host.clickText("新增地址");
        assertTrue(host.runUntilText("[详细地址]", WAIT));
        // add holds the add-address dialog, so its confirm button can be reached after the area
        // picker has opened over it.
        android.app.Dialog add = host.dialog();
        field(R.id.et_name, "王仓管");
        field(R.id.et_mobile, "13900000011");
        field(R.id.et_address, "开发大道8号");
        add.findViewById(R.id.tv_area).performClick();
        host.clickText("确定");
        add.findViewById(R.id.btn_confirm).performClick();
        // The wait needs a dialog with the address list holding exactly one entry, the address
        // just added.
        assertTrue(host.runUntil(WAIT, h -> h.dialog() != null && h.dialog().findViewById(R.id.list_address) != null
                && ((ListView) h.dialog().findViewById(R.id.list_address)).getCount() == 1));
        ListView addresses = (ListView) host.dialog().findViewById(R.id.list_address);
        assertTrue(addresses.getItemAtPosition(0).toString(), addresses.getItemAtPosition(0).toString().contains("开发大道8号"));
        // performItemClick at position 0, with a null view, picks the new address, and that sends
        // the acceptance.
        addresses.performItemClick(null, 0, 0);
        assertTrue(host.runUntil(WAIT, h -> "审核通过申请成功".equals(h.toast()) && h.screenText().startsWith("退货单详情 | 已审核")));

        // the store sends the goods back; the supplier receives them into its depot and stocks them in
        assertEquals("1", post("vast.order.retreat.send", "RetreatId", "1", "FkFlag", "1", "FKId", "1", "Id", "1",
                "OddNumber", "SF9000000801", "OperName", "一号便利店【客户】"));
        host.current().onBackPressed();
        assertTrue(reaches(SupplierRetreatListActivity.class));
        // The list is reopened on all statuses because the earlier 待审核 filter would hide the case
        // now that it is 已审核.
        host.click(R.id.layout_all_order);
        host.clickText("全部数据(6)");
        openReturn("T20170608001");
        assertTrue(host.runUntilText("确认收货", WAIT));
        host.clickText("确认收货");
        // The first 确认收货 opens the depot choice; the second one, once 广州一号仓 shows, confirms it.
        assertTrue(host.runUntilText("广州一号仓", WAIT));
        host.clickText("确认收货");
        assertTrue(host.runUntil(WAIT, h -> "确认收货成功".equals(h.toast()) && h.screenText().startsWith("退货单详情 | 待发货/退款")));

        // refunded: the store's list and the order's refund show it
        host.clickText("确认退款");
        assertTrue(host.runUntilText("[退款备注]", WAIT));
        field(R.id.et_desc, "已退回余额");
        host.clickText("确定");
        assertTrue(host.runUntil(WAIT, h -> "确认退款成功".equals(h.toast()) && h.screenText().startsWith("退货单详情 | 已发货/退款")));
        // Condition is an SQL fragment that narrows the store's list to this one return.
        String store = post("vast.order.retreat.list", "fromFKFlag", "1", "fromFKId", "1", "Condition", " a.OddNumber like '%T20170608001%'");
        assertTrue(store, store.contains("\"RetreatStatus\":\"已发货/退款\""));
        // The refund record for order 4 must name this return and carry Status 4.
        String refund = post("vast.order.trade.receiverefundinfo", "OrderId", "4");
        assertTrue(refund, refund.contains("\"OddNumber\":\"T20170608001\"") && refund.contains("\"Status\":4"));
    }
}
