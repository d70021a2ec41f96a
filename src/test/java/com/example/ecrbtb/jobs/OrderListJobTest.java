/*
 * Exercises the order list's status filter, its counts dialog and its search for store01. It then
 * logs out and logs in as store02 to check a row whose status must be blank. Counts are read as
 * one text from the dialog that layout_all_order opens.
 */
package com.example.ecrbtb.jobs;

import android.widget.TextView;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.order_list.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderListJobTest extends JobTest {
    @Test
    public void storeOrdersByStatusWithCountsAndSearch() {
        openStoreTile("store01", "采购订单[4]");
        assertTrue(reaches(OrderListActivity.class));
        // all eight of the store's orders, the two arrears (ids 21, 22) first
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("订单号：D20170609001")));
        assertTrue(host.scrollToText("订单号：D20170601001"));

        host.click(R.id.layout_all_order);
        assertEquals("全部订单(8) | 待付款(1) | 待发货(1) | 待收货(1) | 已完成(4) | 已作废(0)",
                AndroidHost.texts(host.dialog().getWindow().getDecorView()));
        host.clickText("待收货(1)");
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("订单号：D20170603001")));
        // scrollToText returns false when the text cannot be found, so the arrears order is absent
        // under this filter.
        assertFalse(host.scrollToText("D20170609001"));

        // the search keeps the status: no order to receive holds green tea
        host.type(R.id.edt_search, "绿茶");
        host.click(R.id.btn_search);
        // 暂无数据 is the empty-list text, so the search returned nothing.
        assertTrue(host.runUntilText("暂无数据", WAIT));
        host.click(R.id.layout_all_order);
        host.clickText("全部订单(8)");
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("订单号：D20170602001")));
        assertTrue(host.scrollToText("订单号：D20170609001"));
        // With the full list back, two orders must show while a third stays absent.
        assertFalse(host.scrollToText("订单号：D20170608001"));

        // store02's transfer awaiting its confirmation (PayStatus 2) shows no status, also on the
        // search's one row, which takes a header that showed another order's status
        host.back();
        host.click(R.id.btn_setting);
        assertTrue(reaches(SettingActivity.class));
        host.clickText("退出登录");
        host.clickText("确定");
        assertTrue(reaches(LoginActivity.class));
        login(false, "store02", "123456");
        assertTrue(host.runUntilText("二号超市（东区商城）", WAIT) && host.clickText("二号超市（东区商城）"));
        assertTrue(host.runUntilText("我的", WAIT) && host.clickText("我的"));
        // its three open orders (the tile may show store01's count until store02's comes)
        assertTrue(host.runUntil(WAIT, h -> h.clickText("采购订单[3]")));
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("订单号：D20170613001")));
        host.type(R.id.edt_search, "D20170611001");
        host.click(R.id.btn_search);
        // Both parts must hold at once, so the wait ends only when the search result has replaced
        // the earlier list.
        assertTrue(host.runUntil(WAIT, h -> !h.scrollToText("订单号：D20170613001") && h.scrollToText("订单号：D20170611001")));
        // viewIn finds the tv_status inside the row that shows the searched order, and its text
        // must be empty.
        assertEquals("", ((TextView) AndroidHost.viewIn(host.current().getWindow().getDecorView(),
                "订单号：D20170611001", R.id.tv_status)).getText().toString());
    }
}
