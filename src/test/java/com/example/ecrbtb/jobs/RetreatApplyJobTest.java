/*
 * Checks the after-sale button on the store's order list. An order whose return still waits for
 * review has no such button. A done order without an open return has one, and it opens the
 * return-apply page for that order in MerchantWebActivity.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order_list.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RetreatApplyJobTest extends JobTest {
    @Test
    public void applyingOpensTheMallsPageForADoneOrderWithNoOpenReturn() {
        openStoreTile("store01", "采购订单[4]");
        assertTrue(reaches(OrderListActivity.class));
        // D20170604001's return still waits for review: no second one
        search("D20170604001");
        assertTrue(host.scrollToText("2017/06/04 09:00:00"));
        // viewIn looks for the button inside the row showing that time, and null means the row has
        // none.
        assertNull(AndroidHost.viewIn(host.current().getWindow().getDecorView(), "2017/06/04 09:00:00", R.id.btn_after_sale));

        search("D20170608001");
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("2017/06/08 09:00:00")));
        assertTrue(host.clickIn("2017/06/08 09:00:00", R.id.btn_after_sale));
        assertTrue(reaches(MerchantWebActivity.class));
        // The web view's last loaded URL must be the apply page with the order number passed as
        // OddNumber.
        assertEquals(Constants.BASE_URL + "Webstore/Supplier/RetreatApply.aspx?OddNumber=D20170608001",
                shadowOf(webView()).getLastLoadedUrl());
    }
}
