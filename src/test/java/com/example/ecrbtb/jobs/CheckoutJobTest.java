/*
 * Turns the seeded cart into an order: it receives a coupon, checks the payable sum before and
 * after applying it, commits with offline transfer and reads the cashier URL the app opens. The
 * order number and amount taken from that URL then tie the cart, the order list and the arrears
 * list together, showing the cart emptied, the order listed with its total and the order absent
 * from the arrears.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.order_list.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckoutJobTest extends JobTest {
    @Test
    public void cartBecomesAnOrderPaidAtTheCashier() {
        loginStore();
        assertTrue(host.clickText("进货车"));
        assertTrue(host.runUntilText("领券", WAIT));
        assertTrue(host.clickText("领券"));
        assertTrue(host.runUntilText("满100.00元可用", WAIT));
        assertTrue(host.clickText("领取"));
        assertTrue(host.runUntil(WAIT, h -> "领取成功".equals(h.toast())));
        assertTrue(host.clickText("关闭"));
        assertTrue(reaches(MainActivity.class));
        assertTrue(host.clickText("结算(17)"));
        assertTrue(reaches(OrderActivity.class));
        // goods ¥455.50, the tea's 9.5折 ¥18.00, freight ¥15.00 for 154.25 kg
        assertTrue(host.runUntilText("实付款：¥452.50", WAIT));
        // the coupon just received is the store's own now
        assertTrue(host.clickText("未使用"));
        assertTrue(host.clickText("满100减10"));
        // The 满100减10 coupon takes ¥10 off: ¥452.50 − ¥10.00 = ¥442.50.
        assertTrue(host.runUntilText("实付款：¥442.50", WAIT));
        assertTrue(host.clickText("线下转账"));
        host.click(R.id.tv_commit);
        assertTrue(reaches(MerchantWebActivity.class));
        // the cashier page with the server's pay data: offline transfer (4) of store 1's order to supplier 1
        String url = host.current().getIntent().getStringExtra("merchant_url");
        assertTrue(url, url.startsWith(Constants.BASE_URL + "Pay/Cashier.aspx?data=4|0|1|1|1|1|0|"));
        // Everything after the first = is split on |, so fields 8 and 9 are the order number and
        // the amount; the amount comes as 442.5, without the trailing zero the screens show.
        String[] data = url.substring(url.indexOf("=") + 1).split("\\|");
        assertEquals("442.5", data[9]);
        host.current().onBackPressed();
        // the lines left the cart
        assertTrue(reaches(MainActivity.class));
        assertTrue(host.runUntilText("暂无数据", WAIT));
        assertTrue(host.clickText("我的"));
        assertTrue(host.runUntilText("采购订单[5]", WAIT));
        assertTrue(host.clickText("采购订单[5]"));
        assertTrue(reaches(OrderListActivity.class));
        assertTrue(host.runUntilText("订单号：" + data[8], WAIT));
        // 3 kinds and 17 pieces, the same count the 结算(17) button showed before the order was
        // committed.
        assertTrue(host.scrollToText("共3种货品，17件 | ¥442.50"));
        assertTrue(host.scrollToText("线下转账"));

        // paid offline, it is no arrear
        host.current().finish();
        assertTrue(reaches(MainActivity.class));
        assertTrue(host.clickText("欠款订单"));
        assertTrue(reaches(ArrearsListActivity.class));
        assertTrue(host.runUntilText("D20170521001", WAIT));
        // The wait for a seeded arrear above makes sure the list has loaded before the screen text
        // is searched for the new order's number.
        assertFalse(host.screenText().contains(data[8]));
    }
}
