/*
 * Follows the unread new-order message from the supplier's main screen to the order it names, then
 * back again. It checks that the message list marks the message read and that the main screen's
 * unread mark is gone.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.saleorder_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierMessagesJobTest extends JobTest {
    /** A new order's message opens the order; it is read then, and the main screen's mark goes. */
    @Test
    public void supplierOpensTheOrderOfItsNewMessage() {
        startToLogin();
        login(true, "supplier01", "123456");
        assertTrue(reaches(SupplierMainActivity.class));
        // The unread mark must show before the messages are opened, so its absence at the end
        // proves a change.
        assertTrue(host.runUntil(WAIT, h -> h.current().findViewById(R.id.iv_message).isShown()));
        host.click(R.id.btn_msg);
        assertTrue(reaches(InfoListActivity.class));
        assertTrue(host.runUntilText("新订单 | 未读", WAIT));
        host.clickText("新订单");
        assertTrue(reaches(OrderDetailActivity.class));
        assertTrue(host.runUntilText("D20170601001", WAIT));
        host.current().finish();
        assertTrue(reaches(InfoListActivity.class));
        // The read status appears on returning to the list, after the order detail has been
        // opened.
        assertTrue(host.runUntilText("新订单 | 已读", WAIT));
        host.current().finish();
        assertTrue(reaches(SupplierMainActivity.class));
        // isShown is checked directly, without a wait, once the main screen is back on top.
        assertFalse(host.current().findViewById(R.id.iv_message).isShown());
    }
}
