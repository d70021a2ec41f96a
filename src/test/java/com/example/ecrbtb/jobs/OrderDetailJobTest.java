/*
 * Searches store01's orders for the paid order and checks its detail screen: status, consignee,
 * goods lines, the amount block and the invoice tab. The screen text is compared as fields joined
 * by " | ", so both the order and the formatting of each value matter.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.order_list.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailJobTest extends JobTest {
    @Test
    public void paidOrderShowsGoodsAmountsAdjustedTotalConsigneeAndInvoice() {
        openStoreTile("store01", "采购订单[4]");
        assertTrue(reaches(OrderListActivity.class));
        host.type(R.id.edt_search, "D20170602001");
        host.click(R.id.btn_search);
        assertTrue(host.runUntilText("订单号：D20170602001", WAIT));
        host.clickText("订单号：D20170602001");
        assertTrue(reaches(OrderDetailActivity.class));

        // The screen is read only after 已付款 appears, since the detail loads asynchronously.
        assertTrue(host.runUntilText("已付款", WAIT));
        String detail = host.screenText();
        // The goods lines give the amount below: 2 × ¥36.00 + 1 × ¥9.50 = ¥81.50.
        assertTrue(detail, detail.startsWith("订单详情 | 待发货 | 张店长 | 13800000001 | 广东省广州市天河区天河路1号"
                + " | 绿茶 500ml | ¥36.00 | X2 | 苏打饼干 400g | ¥9.50 | X1"));
        // goods 81.50 less the seller's adjustment of 9.50: 72.00, all paid
        assertTrue(detail, detail.contains("商品金额 | ¥81.50 | 优惠券 | ¥0.00 | 优惠金额 | ¥9.50 | 运费 | ¥0.00"));
        // The paid amount equals the order amount, so ¥72.00 − ¥72.00 leaves ¥0.00 to pay.
        assertTrue(detail, detail.contains("订单金额 | ¥72.00 | 已付金额 | ¥72.00 | 应付金额 | ¥0.00"));

        host.clickText("发票信息");
        assertTrue(host.runUntilText("发票抬头 | 一号便利店", WAIT));
        assertTrue(host.screenText().contains("发票内容 | 食品饮料"));
    }
}
