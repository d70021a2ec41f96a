/*
 * Checks that the supplier's order detail screen shows every section the server holds for one
 * delivered and partly refunded order. It then checks that a paid order opens with the 待发货 status.
 * Each tab is clicked and waited on until its marker text appears. Once loaded, a tab's content
 * stays in the screen text, so one read at the end covers all sections. The second part reuses the
 * list screen left under the detail.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SaleOrderDetailJobTest extends JobTest {
    @Test
    public void eachPageShowsWhatTheServerHoldsForTheOrder() {
        openSupplierTile("订 单[7]");
        assertTrue(reaches(SupplierOrderListActivity.class));
        // the first page is in: a late one would replace the search's answer
        assertTrue(host.runUntilText("订单号：", WAIT));
        host.type(R.id.edt_search, "D20170603001");
        host.click(R.id.btn_search);
        // Waiting for an unrelated order to disappear shows that the list holds the search result
        // and not the earlier full first page.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("订单号：D20170603001") && !h.screenText().contains("D20170611001")));
        host.clickText("订单号：D20170603001");
        assertTrue(reaches(OrderDetailActivity.class));

        // the order's pages: info, paid and refunded, delivered; invoice, log, returns
        assertTrue(host.runUntilText("增值税发票", WAIT));
        // Each pair is a tab label and a text that appears only after that tab's data is in. The
        // label is the assertion message, so a failure names the tab.
        String[][] pages = {{"收/退款信息", "退款状态 | 已退款"}, {"发货信息", "SF1000000301"}, {"订单日志", "提交订单"},
                {"返修退换货", "临近保质期 | 苏打饼干 400g"}};
        for (String[] page : pages) {
            // clickText returns false when the label is not on screen, which fails the test at
            // that tab.
            assertTrue(host.clickText(page[0]));
            assertTrue(page[0], host.runUntilText(page[1], WAIT));
        }
        String detail = host.screenText();
        // startsWith fixes the header order: title, status, consignee block, then the product line
        // with price and quantity.
        assertTrue(detail, detail.startsWith("订单详情 | 待收货 | 张店长 | 13800000001 | 广东省广州市天河区天河路1号 | 苏打饼干 400g | ¥9.50 | X10"));
        assertTrue(detail, detail.contains("订单号 | D20170603001 | 会员 | 一号便利店"));
        assertTrue(detail, detail.contains("付款状态 | 已付款 | 支付方式 | 在线支付"));
        // The amounts agree with the header: 10 × ¥9.50 = ¥95.00 ordered and paid, leaving ¥0.00
        // due.
        assertTrue(detail, detail.contains("订单金额 | ¥95.00 | 已付金额 | ¥95.00 | 应付金额 | ¥0.00"));
        assertTrue(detail, detail.contains("流水号 | P20170603001 | 付款时间 | 2017-06-03 09:10:00 | 付款账户 | 付款人 | 一号便利店"
                + " | 付款方式 | 在线支付 | 收款金额 | ¥95.00"));
        // The refund of ¥19.00 matches the 2 packs returned at ¥9.50 each, as listed in the
        // returns entry below.
        assertTrue(detail, detail.contains("退款单号 | T20170609001 | 退款金额 | ¥19.00 | 退款时间 | 2017-06-09 09:00:00"
                + " | 退款方式 | 退款至余额 | 退款状态 | 已退款 | 备注 | 临近保质期"));
        assertTrue(detail, detail.contains("发货单号 | F20170603001 | 待收货 | 发货时间 | 2017-06-03 11:00:00 | 收货时间"
                + " | 快递公司 | 顺丰速运 | 快递单号 | SF1000000301"));
        assertTrue(detail, detail.contains("批次号 | B170601 | 数量 | 10"));
        assertTrue(detail, detail.contains("一号便利店【客户】 | 2017-06-03 09:00:00 | 提交订单"));
        assertTrue(detail, detail.contains("退换货单号 | T20170609001 | 类型 | 退货 | 申请时间 | 2017-06-09 09:00:00"
                + " | 状态 | 已完成 | 原因 | 临近保质期 | 苏打饼干 400g | 2"));
        assertTrue(detail, detail.contains("增值税发票"));
        assertTrue(detail, detail.contains("一号便利店有限公司"));

        // a paid order to deliver
        host.current().finish();
        assertTrue(reaches(SupplierOrderListActivity.class));
        host.type(R.id.edt_search, "D20170610001");
        host.click(R.id.btn_search);
        // The previous order's absence shows that the list has been replaced by the new search
        // result.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("订单号：D20170610001") && !h.screenText().contains("D20170603001")));
        host.clickText("订单号：D20170610001");
        assertTrue(reaches(OrderDetailActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().startsWith("订单详情 | 待发货 | ")));
    }
}
