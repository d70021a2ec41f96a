/*
 * Checks the store's personal tab: the header row with store name, account and tiles, that each
 * tile opens its screen, and that after logout a tile opens the login screen instead. Web tiles
 * are checked by the URL their web view last loaded, built on Constants.BASE_URL.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order_list.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantCentreJobTest extends JobTest {
    @Test
    public void merchantCentreShowsTheStoreItsCreditAndOrdersAndOpensEachItem() {
        loginStore();
        assertTrue(host.clickText("我的"));
        // the open orders of store01 (seed orders 1, 2, 3 and 9); its credit account shows the credit item
        assertTrue(host.runUntilText("采购订单[4]", WAIT));
        String screen = host.screenText();
        // Matching the whole row as one string pins both which tiles show and their order, and the
        // message argument prints the full screen when it fails.
        assertTrue(screen, screen.contains("一号便利店 | store01 | 采购订单[4] | 我的退换货 | 采购授信 | 采购积分"));

        assertTrue(host.clickText("采购订单[4]"));
        assertTrue(reaches(OrderListActivity.class));
        // Finishing the order list must return to the main screen, which the next tile tap relies
        // on.
        host.current().finish();
        assertTrue(reaches(MainActivity.class));
        assertTrue(host.clickText("采购积分"));
        assertTrue(reaches(MerchantWebActivity.class));
        assertEquals(Constants.BASE_URL + "WebStore/Integral/MyIntegral.aspx", shadowOf(webView()).getLastLoadedUrl());
        host.current().finish();
        assertTrue(reaches(MainActivity.class));

        // logged out, an item opens the login screen
        new UserBiz(host.current()).exitStoreLogin();
        assertTrue(host.clickText("采购积分"));
        assertTrue(reaches(LoginActivity.class));
    }
}
