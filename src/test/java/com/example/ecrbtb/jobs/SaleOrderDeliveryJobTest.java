/*
 * Drives a supplier through delivering one paid order: search the order list, open the delivery
 * screen once offline and once online, pick a batch and a courier, and enter a tracking number. It
 * then checks the order detail's delivery and log pages and ends with the store confirming receipt
 * through post. Each step waits for the data it needs before tapping, because the searched list,
 * the batch dialog and the courier list arrive after the screen opens.
 */
package com.example.ecrbtb.jobs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierDeliveryActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaleOrderDeliveryJobTest extends JobTest {
    @Test
    public void supplierDeliversByBatchAndLogisticsThenTheStoreCanConfirmReceipt() throws Exception {
        openSupplierTile("订 单[7]");
        assertTrue(reaches(SupplierOrderListActivity.class));
        // the first page is in: a late one would replace the search's answer
        assertTrue(host.runUntilText("订单号：", WAIT));
        host.type(R.id.edt_search, "D20170610001");
        host.click(R.id.btn_search);
        // startsWith on the joined screen text checks that the searched order is the first entry
        // under the list title and the 全部 filter.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().startsWith("订单列表 | D20170610001 | 全部 | 订单号：D20170610001")));
        // offline the screen opens without its data: the courier field has nothing to offer yet
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline attempt. Setting
        // null makes the shadow report no active network at all.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        host.clickText("发货");
        assertTrue(reaches(SupplierDeliveryActivity.class));
        host.click(R.id.tv_express);
        // With no data loaded, tapping the courier field must leave the app on the delivery screen
        // instead of moving to another activity.
        assertTrue(host.current() instanceof SupplierDeliveryActivity);
        shadowOf(net).setActiveNetworkInfo(online);
        // Going back and tapping 发货 again opens a new delivery screen, which loads now that the
        // network is restored.
        host.back();
        assertTrue(reaches(SupplierOrderListActivity.class));
        host.clickText("发货");
        assertTrue(reaches(SupplierDeliveryActivity.class));

        // the 8 packs from the batch that the dialog offers first
        assertTrue(host.runUntilText("选择批次号", WAIT));
        host.clickText("选择批次号");
        assertTrue(host.runUntilText("B170610", WAIT));
        host.clickText("确定");
        // The button text changing to 重选批次号 shows that a batch was taken.
        assertTrue(host.runUntilText("重选批次号", WAIT));
        host.click(R.id.tv_express);
        // Confirming the courier picker right away takes its default entry, which the next wait
        // finds on the screen.
        host.clickText("确定");
        assertTrue(host.runUntilText("顺丰速运", WAIT));
        // no tracking number: the screen's own check refuses
        host.clickText("确认发货");
        // This toast is read without waiting because the check runs on the screen before any
        // request.
        assertEquals("请输入快递单号", host.toast());
        host.type(R.id.et_number, "SF1000001001");
        host.clickText("确认发货");
        assertTrue(reaches(SupplierOrderListActivity.class));
        // The toast and the 待收货 status are awaited together because the list reloads after the
        // delivery is saved.
        assertTrue(host.runUntil(WAIT, h -> "确认发货成功".equals(h.toast()) && h.screenText().contains("待收货")));

        host.clickText("订单号：D20170610001");
        assertTrue(reaches(OrderDetailActivity.class));
        host.clickText("发货信息");
        assertTrue(host.runUntilText("快递单号 | SF1000001001", WAIT));
        // This is read at once because the delivery page has already loaded; the screen text is
        // the assertion message, so a failure shows what was displayed.
        assertTrue(host.screenText(), host.screenText().contains("批次号 | B170601 | 数量 | 8"));
        host.clickText("订单日志");
        assertTrue(host.runUntilText("订单发货", WAIT));

        // the goods arrived: the store confirms
        assertEquals("1", post("vast.order.trade.chkreceiving", "FK_Flag", "2", "FK_Id", "2", "OddNumber", "D20170610001",
                "OperatorId", "2", "OperatorName", "二号超市【客户】"));
    }
}
