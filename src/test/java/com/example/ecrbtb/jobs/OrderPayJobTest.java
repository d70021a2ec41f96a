/*
 * Drives a store through paying orders: an unpaid order is paid from the list and then checked on
 * its detail, and a second order is submitted from its detail with offline transfer as the pay
 * mode. Each pay step must end on MerchantWebActivity, whose "merchant_url" extra is matched
 * against the address built by cashier(). After each screen is finished the test asserts which
 * screen is back on top, so the steps rely on the back stack running list, detail, cashier.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.order_list.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderPayJobTest extends JobTest {
    @Test
    public void payFromListAndSubmitThenPayFromDetail() {
        openStoreTile("store01", "采购订单[4]");
        assertTrue(reaches(OrderListActivity.class));

        // the list signs what the unpaid order still owes for the cashier page
        search("D20170601001");
        assertTrue(host.scrollToText("2017/06/01 09:00:00"));
        assertTrue(host.clickIn("2017/06/01 09:00:00", R.id.btn_pay));
        assertTrue(reaches(MerchantWebActivity.class));
        // The data part is matched literally, with each pipe escaped for the regex, and cashier()
        // adds the signature tail. The URL itself is the failure message, so a mismatch prints the
        // address that was actually sent.
        assertTrue(cashierUrl(), cashierUrl().matches(cashier("2\\|0\\|1\\|1\\|1\\|1\\|0\\|1\\|D20170601001\\|48.0\\|1\\|0")));
        host.current().finish();

        // the detail of the unpaid order counts down to its pay end time
        assertTrue(reaches(OrderListActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("订单号：D20170601001")));
        assertTrue(host.clickText("订单号：D20170601001"));
        assertTrue(reaches(OrderDetailActivity.class));
        assertTrue(host.runUntilText("付款倒计时", WAIT));
        // The screen text must begin with the title, the unpaid status and the ¥48.00 still owed,
        // the same amount the cashier data carried above.
        assertTrue(host.screenText().startsWith("订单详情 | 待付款 | 还需支付¥48.00"));
        host.current().finish();

        // an order to submit: submitted, then the server's pay data opens the cashier page
        assertTrue(reaches(OrderListActivity.class));
        search("D20170609001");
        assertTrue(host.scrollToText("订单号：D20170609001"));
        assertTrue(host.clickText("订单号：D20170609001"));
        assertTrue(reaches(OrderDetailActivity.class));
        assertTrue(host.runUntilText("提交订单", WAIT));
        // paid by offline transfer
        host.click(R.id.btn_edit_paymode);
        assertTrue(host.runUntilText("线下转账", WAIT));
        assertTrue(host.clickText("线下转账"));
        host.click(R.id.btn_commit_order);
        // Only after the submit dialog is confirmed does the cashier page open.
        assertTrue(host.clickText("确定"));
        assertTrue(reaches(MerchantWebActivity.class));
        assertTrue(cashierUrl(), cashierUrl().matches(cashier("4\\|0\\|1\\|1\\|1\\|1\\|0\\|9\\|D20170609001\\|46.0\\|1\\|0")));
        host.current().finish();

        // back on the detail and the list, the order now waits for payment
        assertTrue(reaches(OrderDetailActivity.class));
        // Finishing the cashier must leave the detail showing ¥46.00 owed, the amount sent to the
        // cashier, and the pay mode chosen before submitting.
        assertTrue(host.runUntilText("还需支付¥46.00", WAIT));
        assertTrue(host.screenText(), host.screenText().contains("支付方式 | 线下转账"));
        host.current().finish();
        assertTrue(reaches(OrderListActivity.class));
        // Back on the list, the submitted order now shows its pay-now button text.
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("立即付款")));
    }

    /**
     * Reads the address the current MerchantWebActivity was started with. If the extra is absent
     * this returns null, and the matches call then throws instead of failing an assertion.
     */
    private String cashierUrl() {
        return host.current().getIntent().getStringExtra("merchant_url");
    }

    private static String cashier(String data) {
        // Pattern.quote keeps the dots and question mark of the base address literal, while data
        // goes in as raw regex. The tail needs one more pipe and exactly 32 lowercase hex digits,
        // so a mixed-case or shorter signature does not match.
        return java.util.regex.Pattern.quote(Constants.BASE_URL + "Pay/Cashier.aspx?data=") + data + "\\|[0-9a-f]{32}";
    }
}
