/*
 * The store ships a seeded sale order from its own depot: the delivery screen fills the whole
 * quantity from stock, and the test picks an express company, enters a tracking number and
 * confirms. The list then shows the order awaiting receipt, and a direct server call checks that
 * the tracking number and a quantity of 2 were stored.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DirectSaleDeliveryJobTest extends JobTest {
    @Test
    public void directSupplyStoreDeliversWithoutBatches() throws Exception {
        loginStore();
        assertTrue(tapLink(Constants.BASE_URL + "WebStore/Order/List.aspx"));
        assertTrue(reaches(SaleOrderListActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("订单号：L20170612001") && h.scrollToText("¥30.00 | 发货")));
        host.clickText("发货");
        assertTrue(reaches(OrderDeliveryActivity.class));
        // its depot keeps no batches: the whole line goes, as much as there is in stock
        assertTrue(host.runUntilText("一号便利店门店", WAIT));
        assertTrue(host.screenText().endsWith("矿泉水 550ml | ¥15.00 | X2 | 库存：40 | 2 | 确认发货"));
        host.click(R.id.tv_express);
        // 确定 accepts the express picker's preselected company; the tracking number is typed after
        // it.
        host.clickText("确定");
        host.type(R.id.et_number, "ZT7000001201");
        host.clickText("确认发货");
        assertTrue(reaches(SaleOrderListActivity.class));
        assertTrue(host.runUntil(WAIT, h -> "确认发货成功".equals(h.toast())
                && h.screenText().contains("订单号：L20170612001 | 待收货")));
        // Reads the order's dispatch record straight from the server; the answer is raw JSON,
        // matched as text.
        String detail = post("vast.order.trade.dispatchinfo", "OrderId", "12");
        assertTrue(detail, detail.contains("\"LogisticsOdd\":\"ZT7000001201\"") && detail.contains("\"Quantity\":2"));
    }
}
