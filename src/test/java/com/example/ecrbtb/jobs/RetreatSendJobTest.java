/*
 * Takes a store's returns through sending back and finishing. A batch and a courier are chosen to
 * send goods back, the supplier's receive and refund are posted straight to the server, and a
 * refunded return is confirmed as paid. server.kept("retreats") is read to check what the send
 * stored, and post(...) returns the server's answer as text.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetreatSendJobTest extends JobTest {
    @Test
    public void sendGoodsBackByBatchAndLogisticsThenFinishARefundedReturn() throws Exception {
        openStoreTile("store01", "我的退换货");
        assertTrue(reaches(RetreatListActivity.class));
        search("T20170610001");
        assertTrue(host.clickText("退货货号：T20170610001"));
        assertTrue(reaches(RetreatDetailActivity.class));
        // the detail is in once its goods offer their batches
        assertTrue(host.runUntilText("选择批次", WAIT));

        // the code wants the batch the goods go back from first
        host.click(R.id.btn_confirm);
        // Confirming before a batch is chosen is refused by the screen at once.
        assertEquals("请先选择发货批次号", host.toast());
        assertTrue(host.clickText("选择批次"));
        assertTrue(host.runUntilText("B170601", WAIT));
        // Confirms the batch picker once its batch is listed.
        assertTrue(host.clickText("确定"));
        host.click(R.id.btn_confirm);
        assertTrue(host.runUntilText("请选择快递公司", WAIT));
        assertTrue(host.clickText("请选择快递公司"));
        assertTrue(host.runUntilText("选择快递公司", WAIT));
        // Confirms the courier picker, after which the chosen courier must show on the detail.
        assertTrue(host.clickText("确定"));
        assertTrue(host.runUntilText("顺丰速运", WAIT));
        // The typed tracking number must come back on the detail once the return waits for
        // receipt.
        host.type(R.id.et_number, "SF3000000301");
        assertTrue(host.clickText("确定"));
        assertTrue(host.runUntil(WAIT, h -> "确认发货成功".equals(h.toast())));
        assertTrue(host.runUntilText("待收货", WAIT));
        assertTrue(host.screenText().contains("SF3000000301"));
        // the server keeps the batch the goods went back from
        JsonObject sent = server.kept("retreats").getAsJsonArray().get(2).getAsJsonObject()
                .getAsJsonArray("InventoryBatch").get(0).getAsJsonObject();
        assertEquals("B170601", sent.get("BatchNumber").getAsString());
        // 3 is the quantity recorded as sent back from that batch.
        assertEquals(3, sent.get("Quantity").getAsInt());
        host.current().finish();

        // the list follows the return sent back
        assertTrue(reaches(RetreatListActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("状态：待收货")));
        // the supplier that accepted it receives it and refunds it, as the store's list then shows
        assertEquals("1", post("vast.order.retreat.toreceive", "FK_Flag", "2", "FK_Id", "1", "Id", "3", "DepotId", "1"));
        assertEquals("1", post("vast.order.retreat.refund", "Id", "3", "Descs", ""));
        search("T20170610001");
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("状态：已发货/退款")));

        // a refunded return: the store confirms the money came and the return is done
        search("T20170611001");
        assertTrue(host.clickText("退货货号：T20170611001"));
        assertTrue(reaches(RetreatDetailActivity.class));
        // A refunded return offers 确认收款. Confirming it and accepting the dialog completes the
        // return.
        assertTrue(host.runUntilText("确认收款", WAIT));
        host.click(R.id.btn_confirm);
        assertTrue(host.runUntilText("是否确认已收款？", WAIT));
        host.clickText("确定");
        assertTrue(host.runUntil(WAIT, h -> "确认收款成功".equals(h.toast())));
        assertTrue(host.runUntilText("已完成", WAIT));
    }
}
