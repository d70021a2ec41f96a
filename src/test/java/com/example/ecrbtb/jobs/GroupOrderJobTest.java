/*
 * Places a new group order and returns to the main screen, then works with the store's group order
 * list: the new order waits for its earnest, paying opens the cashier with the order's pay data,
 * and cancelling moves it among the cancelled orders. The status dialog then counts the orders as
 * the server holds them and filters to the cancelled ones, the cancelled order's detail shows its
 * address and amounts, and the pre-sale list shows the seeded order. The order number read off the
 * screen ties these steps together.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderDetailActivity;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderListActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupOrderJobTest extends JobTest {
    @Test
    public void storePaysAndCancelsItsGroupOrderAndSeesItsPreSaleOrders() {
        loginStore();
        // an order to pay: the app cancels unpaid ones older than their pay hours, so a new one is placed
        tapLink(Constants.BASE_URL + "Market/Supplier/GroupList.aspx");
        assertTrue(host.runUntilText("已拼35箱", WAIT));
        host.clickText("已拼35箱");
        assertTrue(reaches(GroupDetailActivity.class));
        assertTrue(host.runUntilText("一键拼团", WAIT));
        assertTrue(host.runUntil(WAIT, h -> h.current().findViewById(R.id.rv_spec).findViewById(R.id.btn_count_add) != null));
        // The single add tap gives the X5 quantity that the list rows below expect.
        host.current().findViewById(R.id.rv_spec).findViewById(R.id.btn_count_add).performClick();
        host.clickText("一键拼团");
        assertTrue(reaches(GroupOrderActivity.class));
        assertTrue(host.runUntilText("李明", WAIT));
        host.clickText("提交拼团");
        assertTrue(reaches(MerchantWebActivity.class));
        // Three backs unwind the cashier and the group screens to the main screen.
        host.back();
        host.back();
        host.back();
        assertTrue(reaches(MainActivity.class));

        host.clickText("我的");
        assertTrue(host.runUntilText("我的拼团", WAIT));
        host.clickText("我的拼团");
        assertTrue(reaches(GroupOrderListActivity.class));
        // newest first: the new order waits for its earnest; the seed's paid one is forming, the old one cancelled
        assertTrue(host.runUntil(WAIT, h -> h.screenText().matches(
                ".*一号供应商 \\| 待付定金 \\| 拼团单号：T\\d{8}005 \\| 乌龙茶 500ml \\| ¥11.00 含定金：¥10.00 \\| X5.*")));
        // Keeps only the captured T…005 number from the matched screen text, since its digit part
        // is not fixed.
        String number = host.screenText().replaceAll(".*拼团单号：(T\\d{8}005).*", "$1");
        assertTrue(host.scrollToText("拼团中 | 拼团单号：T20170602001"));
        assertTrue(host.scrollToText("交易取消 | 拼团单号：T20170604003"));

        // pay the earnest: the cashier with the server's pay data; back on the list it loads again
        assertTrue(host.scrollToText("立即付款"));
        host.clickText("立即付款");
        assertTrue(reaches(MerchantWebActivity.class));
        assertTrue(host.current().getIntent().getStringExtra("merchant_url").matches(
                Constants.BASE_URL.replace(".", "\\.") + "Pay/Cashier\\.aspx\\?data=groupbuy\\|5\\|T\\d{8}005\\|10\\.00"));
        host.back();
        assertTrue(reaches(GroupOrderListActivity.class));
        // The list reloads after the cashier; waiting until the cancel button can be scrolled to
        // waits for that reload.
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("取消拼团")));
        host.clickText("取消拼团");
        assertTrue(host.runUntilText("确定要取消拼团订单", WAIT));
        host.clickText("确定");
        assertTrue(host.runUntil(WAIT, h -> "取消成功".equals(h.toast()) && h.scrollToText("交易取消 | 拼团单号：" + number)));

        // the status tabs count the orders as the server now holds them; one tab lists its own
        host.click(R.id.layout_all_order);
        // 3 in all: the seed's paid order under 已付定金, and the seed's cancelled one with the one
        // just cancelled under 已作废; nothing is left unpaid.
        assertEquals("全部拼团(3) | 待付定金(0) | 已付定金(1) | 拼团成功(0) | 拼团失败(0) | 已作废(2)",
                AndroidHost.texts(host.dialog().getWindow().getDecorView()));
        host.clickText("已作废(2)");
        // The filtered list must hold the older cancelled order and no forming one.
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("T20170604003") && !h.scrollToText("拼团中")));

        // the detail of the order just cancelled
        assertTrue(host.scrollToText(number));
        host.clickText("乌龙茶 500ml");
        assertTrue(reaches(GroupOrderDetailActivity.class));
        assertTrue(host.runUntilText("交易取消", WAIT));
        String detail = host.screenText();
        assertTrue(detail, detail.contains("拼团编号： | " + number));
        assertTrue(detail, detail.contains("李明 | 13800000001 | 广东省 广州市 天河区 天河路1号"));
        // Earnest, balance and total: ¥10.00 + ¥45.00 = ¥55.00.
        assertTrue(detail, detail.contains("¥10.00 | ¥45.00 | ¥55.00"));

        // my pre-sale orders: the seed's one with its earnest paid
        host.back();
        // Two backs leave the detail and the list for the 我的 tab, where 我的预售 is a tile.
        host.back();
        host.clickText("我的预售");
        assertTrue(reaches(GroupOrderListActivity.class));
        assertTrue(host.runUntilText("预售中 | 预售单号：Y20170605004", WAIT));
    }
}
