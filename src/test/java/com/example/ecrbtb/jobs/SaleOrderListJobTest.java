/*
 * Opens a store's order list through its web route and checks that the list holds the store's own
 * orders but not a supplier order, and that the status tabs filter the list.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SaleOrderListJobTest extends JobTest {
    @Test
    public void directSupplyStoreOrdersFromItsWebRoute() {
        loginStore();
        assertTrue(tapLink(Constants.BASE_URL + "WebStore/Order/List.aspx"));
        assertTrue(reaches(SaleOrderListActivity.class));
        // scrollToText is called inside runUntil so the wait covers the list loading; later
        // lookups on the same list need no wait.
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("订单号：L20170612001")));
        assertTrue(host.scrollToText("订单号：L20170607001"));
        // A D-numbered order from the supplier side must not appear in this store's list.
        assertFalse(host.scrollToText("D20170601001"));

        host.click(R.id.layout_all_order);
        assertTrue(host.runUntilText("全部订单(3)", WAIT));
        host.clickText("待付款(1)");
        // 待付款(1) must keep only the one unpaid order, so the newer order drops out while the older
        // one stays.
        assertTrue(host.runUntil(WAIT, h -> !h.scrollToText("订单号：L20170612001") && h.scrollToText("订单号：L20170607001")));
    }
}
