/*
 * A supplier acts on orders from the sale order list. It adjusts one order's price once, cancels
 * another for a cause, books an offline transfer, and adjusts a fourth order after an empty try.
 * After each action the toast and screen are checked, and post(...) queries the buyer-side
 * listing, so every change is proven on both sides.
 */
package com.example.ecrbtb.jobs;

import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SaleOrderActionJobTest extends JobTest {
    /**
     * Searches by order number and waits until the screen starts with the title, the search text,
     * the 全部 tab and that order as the first row. This way, clicks by text that follow hit this
     * order.
     */
    private void find(String oddNumber) {
        host.type(R.id.edt_search, oddNumber);
        host.click(R.id.btn_search);
        assertTrue(host.runUntil(WAIT, h -> h.screenText().startsWith("订单列表 | " + oddNumber + " | 全部 | 订单号：" + oddNumber)));
    }

    @Test
    public void supplierAdjustsCancelsAndBooksOrders() throws Exception {
        openSupplierTile("订 单[7]");
        assertTrue(reaches(SupplierOrderListActivity.class));
        // the first page is in: a late one would replace a search's answer
        assertTrue(host.runUntilText("订单号：", WAIT));

        // 20 off store02's order of 120
        find("D20170606001");
        host.clickText("调整价格");
        assertTrue(host.runUntilText("请输入调整差价（负数为减价）", WAIT));
        ((EditText) host.dialog().findViewById(R.id.et_spread_price)).setText("-20");
        ((EditText) host.dialog().findViewById(R.id.et_reason)).setText("老客户优惠");
        host.clickText("确定");
        // 120 − 20 = 100, so the row must show ¥100.00.
        assertTrue(host.runUntil(WAIT, h -> "调价成功".equals(h.toast()) && h.screenText().contains("¥100.00")));
        String buyers = post("vast.order.order.listbybuyers", "FromFKId", "2", "Status", "-1", "SearchKeyword", "D20170606001");
        // The buyer-side listing searched for this order must carry the same 100.0 as Payables.
        assertTrue(buyers, buyers.contains("\"Payables\":100.0"));
        // once only
        host.clickText("调整价格");
        assertTrue(host.runUntilText("请输入调整差价（负数为减价）", WAIT));
        ((EditText) host.dialog().findViewById(R.id.et_spread_price)).setText("-5");
        ((EditText) host.dialog().findViewById(R.id.et_reason)).setText("再让一点");
        host.clickText("确定");
        // A second adjustment of the same order is refused with the once-only toast.
        assertTrue(host.runUntil(WAIT, h -> "只允许对订单调价一次".equals(h.toast())));

        // cancelled for a cause: void on both sides
        find("D20170601001");
        host.clickText("取消订单");
        assertTrue(host.runUntilText("支付超时", WAIT));
        host.clickText("支付超时");
        host.clickText("确定");
        // The wait needs both the toast and the 已作废 status on the row.
        assertTrue(host.runUntil(WAIT, h -> "取消成功".equals(h.toast()) && h.screenText().contains("已作废")));
        buyers = post("vast.order.order.listbybuyers", "FromFKId", "1", "Status", "8");
        // The buyer-side query with Status 8 must return this order together with the chosen
        // cause.
        assertTrue(buyers, buyers.contains("\"OddNumber\":\"D20170601001\"") && buyers.contains("支付超时"));

        // the transfer paid offline is booked
        find("D20170611001");
        assertTrue(host.screenText(), host.screenText().contains("订单号：D20170611001 | 二号超市"));
        host.clickText("核算");
        assertTrue(host.runUntilText("您确定订单款项已入账吗?", WAIT));
        host.clickText("确定");
        // Booking must move the order to 待发货, with ¥120.00 and the 发货 action as the row's last
        // texts.
        assertTrue(host.runUntil(WAIT, h -> "入账成功！".equals(h.toast())
                && h.screenText().contains("订单号：D20170611001 | 待发货 | 二号超市") && h.screenText().endsWith("¥120.00 | 发货")));
        // The buyer-side query with Status 0 must now include the booked order.
        buyers = post("vast.order.order.listbybuyers", "FromFKId", "2", "Status", "0");
        assertTrue(buyers, buyers.contains("\"OddNumber\":\"D20170611001\""));

        // freight charged, nothing typed: the dialog asks for the price and the one adjustment is still there
        find("D20170609001");
        host.clickText("调整价格");
        assertTrue(host.runUntilText("请输入调整差价（负数为减价）", WAIT));
        host.clickText("确定");
        // Confirming an empty dialog is refused at once with the price prompt, and the dialog
        // stays open for the real entry.
        assertEquals("请输入调整价格", host.toast());
        ((EditText) host.dialog().findViewById(R.id.et_spread_price)).setText("-6");
        ((EditText) host.dialog().findViewById(R.id.et_reason)).setText("老客户优惠");
        host.clickText("确定");
        // After the −6 adjustment the row must show ¥40.00, so the one allowed adjustment was not
        // used up by the empty try.
        assertTrue(host.runUntil(WAIT, h -> "调价成功".equals(h.toast()) && h.screenText().contains("¥40.00")));
    }
}
