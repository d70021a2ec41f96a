/*
 * Follows the store from the web "my coupons" page to the native coupon centre, receives one
 * coupon, and checks that a second tap is refused by the one-per-person limit. The web view loads
 * no pages here, so the test calls the client's onPageFinished itself and reads the URLs the app
 * asked it to load, including the reload that happens when the store comes back.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.coupon_list.CouponListActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponListJobTest extends JobTest {
    @Test
    public void storeReceivesACouponOnceFromTheCouponCentre() {
        loginStore();
        assertTrue(host.clickText("我的"));
        assertTrue(host.runUntilText("我的优惠券", WAIT));
        assertTrue(host.clickText("我的优惠券"));
        assertTrue(reaches(MerchantWebActivity.class));
        String myCoupons = Constants.BASE_URL + "WebStore/Market/MyCouponList.aspx";
        android.webkit.WebView page = webView();
        shadowOf(page).getWebViewClient().onPageFinished(page, myCoupons);
        // A javascript: URL loaded after the finish call shows the app has acted on the finished
        // page before the link is tapped.
        assertTrue(host.runUntil(WAIT, h -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:")));
        // the "my coupons" page links to the coupon centre
        assertTrue(tapLink(Constants.BASE_URL + "Supplier/Coupons.aspx"));
        assertTrue(reaches(CouponListActivity.class));
        assertTrue(host.runUntilText("满100元可用", WAIT));
        assertTrue(host.screenText().contains("已 领 完"));

        // The button's label is laid out one character per line, so its text holds a newline
        // between each character.
        assertTrue(host.clickText("立\n即\n领\n取"));
        assertTrue(host.runUntilText("已 领 取", WAIT));
        assertEquals("领取成功", host.toast());
        assertTrue(host.clickText("已\n领\n取"));
        assertTrue(host.runUntil(WAIT, h -> "该优惠券每人限领1张".equals(h.toast())));
        // back on "my coupons", which loads again to show the coupon received
        host.current().finish();
        assertTrue(reaches(MerchantWebActivity.class));
        assertEquals(myCoupons, shadowOf(page).getLastLoadedUrl());
    }
}
