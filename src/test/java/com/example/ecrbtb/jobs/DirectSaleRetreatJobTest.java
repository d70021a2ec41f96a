/*
 * Runs both after-sale flows of a store that supplies its own customers. A return is approved to
 * the store's only address, the customer's shipment is posted straight to the server, and the
 * store confirms receipt and refunds to balance, after which the log and a stock query show the
 * goods back in the shop's depot. An exchange is then shipped from the same depot by express, and
 * the detail shows both legs of the logistics. Each step waits on both the toast and the status
 * line, so a later tap never meets an older state.
 */
package com.example.ecrbtb.jobs;

import android.widget.EditText;
import android.widget.ListView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatDetailActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DirectSaleRetreatJobTest extends JobTest {
    @Test
    public void directSupplyStoreTakesBackAReturnAndSendsAnExchange() throws Exception {
        loginStore();
        assertTrue(tapLink(Constants.BASE_URL + "WebStore/Order/Retreat.aspx"));
        assertTrue(reaches(OrderRetreatListActivity.class));
        assertTrue(host.runUntilText("退货货号：T20170616001", WAIT));
        host.click(R.id.layout_all_order);
        assertTrue(host.runUntilText("全部数据(2)", WAIT));
        // texts joins the dialog's labels with " | "; the counts add up, 1 awaiting review and 1
        // awaiting shipment or refund making the 2 in all.
        assertTrue(AndroidHost.texts(host.dialog().getWindow().getDecorView()).startsWith("全部数据(2) | 待审核(1) | 已审核(0) | 待收货(0) | 待发货/退款(1)"));
        host.clickText("待审核(1)");
        assertTrue(host.runUntilText("退货货号：T20170616001", WAIT));
        host.clickText("退货货号：T20170616001");
        assertTrue(reaches(OrderRetreatDetailActivity.class));

        // accepted, to the store's own address
        assertTrue(host.runUntilText("审核通过", WAIT));
        host.clickText("审核通过");
        // The address list is a ListView: the wait is for its single row, and that row is then
        // clicked on the list itself at position 0.
        assertTrue(host.runUntil(WAIT, h -> h.dialog() != null && h.dialog().findViewById(R.id.list_address) != null
                && ((ListView) h.dialog().findViewById(R.id.list_address)).getCount() == 1));
        ((ListView) host.dialog().findViewById(R.id.list_address)).performItemClick(null, 0, 0);
        assertTrue(host.runUntil(WAIT, h -> "审核通过申请成功".equals(h.toast()) && h.screenText().startsWith("退货单详情 | 已审核")));

        // the customer sends the water back; the store receives it into its shop's stock and refunds
        assertEquals("1", post("vast.order.retreat.send", "RetreatId", "7", "FkFlag", "0", "FKId", "0", "Id", "2",
                "OddNumber", "ZT9000001601", "OperName", "王先生"));
        // The customer's shipment went straight to the server, whose answer must be the bare text
        // 1; the list is reopened to see the return's new state.
        host.current().onBackPressed();
        assertTrue(reaches(OrderRetreatListActivity.class));
        host.click(R.id.layout_all_order);
        // 全部数据 is chosen again because the return has left 待审核, the filter chosen earlier.
        host.clickText("全部数据(2)");
        assertTrue(host.runUntilText("退货货号：T20170616001", WAIT));
        host.clickText("退货货号：T20170616001");
        assertTrue(reaches(OrderRetreatDetailActivity.class));
        assertTrue(host.runUntilText("确认收货", WAIT));
        host.clickText("确认收货");
        assertTrue(host.runUntilText("是否确认收货？", WAIT));
        host.dialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(host.runUntil(WAIT, h -> "确认收货成功".equals(h.toast()) && h.screenText().startsWith("退货单详情 | 待发货/退款")));
        host.clickText("确认退款");
        assertTrue(host.runUntilText("[退款备注]", WAIT));
        ((EditText) host.dialog().findViewById(R.id.et_desc)).setText("退回余额");
        host.clickText("确定");
        assertTrue(host.runUntil(WAIT, h -> "确认退款成功".equals(h.toast()) && h.screenText().startsWith("退货单详情 | 已发货/退款")));
        host.click(R.id.layout_fold_log);
        assertTrue(host.screenText(), host.screenText().contains("确认入库 | 一号便利店门店") && host.screenText().contains("已退款至余额 | 退回余额"));
        // OddNumber is the order number in Base64 of its UTF-8 bytes; a stock of 41 shows the
        // returned goods received into depot 2.
        String stock = post("vast.order.sendgoods.get", "FKFlag", "1", "FKId", "1", "depotId", "2",
                "OddNumber", java.util.Base64.getEncoder().encodeToString("L20170612001".getBytes("UTF-8")));
        assertTrue(stock, stock.contains("\"stock\":41"));

        host.current().onBackPressed();
        assertTrue(reaches(OrderRetreatListActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("换货货号：T20170617001")));
        host.clickText("换货货号：T20170617001");
        assertTrue(reaches(OrderRetreatDetailActivity.class));

        // the shop has no batches: a new case goes out of its stock by logistics
        assertTrue(host.runUntilText("确认发货", WAIT));
        host.click(R.id.btn_confirm);
        assertTrue(host.runUntilText("请选择快递公司", WAIT));
        // The delivery dialog is kept in a local so its views can still be reached after the
        // express picker opened from it is closed.
        android.app.Dialog deliver = host.dialog();
        deliver.findViewById(R.id.linear_select_express).performClick();
        host.clickText("确定");
        // The picker's 确定 writes the chosen company into the delivery dialog; waiting on that text
        // makes sure it has happened before the number is typed.
        assertTrue(host.runUntil(WAIT, h -> AndroidHost.texts(deliver.getWindow().getDecorView()).startsWith("顺丰速运")));
        ((EditText) deliver.findViewById(R.id.et_number)).setText("SF9000001701");
        deliver.findViewById(R.id.btn_confirm).performClick();
        assertTrue(host.runUntil(WAIT, h -> "确认发货成功".equals(h.toast()) && h.screenText().startsWith("退货单详情 | 已发货/退款")));
        assertTrue(host.screenText(), host.screenText().contains("客户寄回 | 已签收 | 物流公司：中通快递")
                && host.screenText().contains("商家发货 | 已发货 | 物流公司：顺丰速运 | 运单号：SF9000001701"));
    }
}
