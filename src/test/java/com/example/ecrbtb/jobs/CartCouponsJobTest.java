/*
 * From the cart, opens the coupon screen and receives supplier01's coupon. It checks that a second
 * attempt is refused with the per-store message, then closes back to the home screen.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.shopping.CouponsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CartCouponsJobTest extends JobTest {
    @Test
    public void storeReceivesItsSuppliersCouponFromTheCart() {
        loginStore();
        assertTrue(host.clickText("进货车"));
        assertTrue(host.runUntilText("领券", WAIT));
        assertTrue(host.clickText("领券"));
        assertTrue(reaches(CouponsActivity.class));
        // supplier01's coupon and the mall's, which is all taken
        assertTrue(host.runUntilText("满100.00元可用", WAIT));
        String offer = host.screenText();
        // The mall's coupon shows 已领完, so 领取 on this screen can only belong to supplier01's
        // coupon.
        assertTrue(offer, offer.contains("¥10 | 满100.00元可用"));
        assertTrue(offer, offer.contains("已领完"));
        assertTrue(host.clickText("领取"));
        assertTrue(host.runUntil(WAIT, h -> "领取成功".equals(h.toast())));
        assertTrue(host.screenText().contains("已领取"));
        // After receiving, no item shows a 领取 button between separators any longer.
        assertFalse(host.screenText().contains("| 领取 |"));
        // the server holds one a store
        assertTrue(host.clickText("已领取"));
        // The second attempt is expected to end in this toast rather than in a changed screen.
        assertTrue(host.runUntil(WAIT, h -> "该优惠券每人限领1张".equals(h.toast())));
        assertTrue(host.clickText("关闭"));
        assertTrue(reaches(MainActivity.class));
    }
}
