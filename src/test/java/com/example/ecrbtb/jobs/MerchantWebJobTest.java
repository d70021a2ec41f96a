/*
 * Exercises the in-app web screen: which links stay in the page and which open new screens, the
 * script bridge a page calls to pay, the order updates that pay result pages post, the server's
 * answer to a pay check, and the WeChat refresh broadcast. openLink taps a link from the current
 * screen and waits for a different MerchantWebActivity to load exactly that URL. The Orders
 * subscriber counts OrderUpdateSuccessEvent posts, so the test can tell whether a result page
 * reported a payment.
 */
package com.example.ecrbtb.jobs;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.example.ecrbtb.mvp.merchant.listener.OnOrderPayListener;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantWebJobTest extends JobTest {
    /**
     * Registered on the default EventBus by the first test; each OrderUpdateSuccessEvent posted
     * after that adds one to updates.
     */
    public static class Orders {
        int updates;

        @Subscribe
        public void on(OrderUpdateSuccessEvent event) {
            updates++;
        }
    }

    /**
     * Returns the new screen so a caller can later check that it closes; comparing against from
     * makes the wait skip the screen the link was tapped on, even when that is itself a
     * MerchantWebActivity.
     */
    private Activity openLink(String page) {
        Activity from = host.current();
        assertTrue(tapLink(Constants.BASE_URL + page));
        assertTrue(host.runUntil(WAIT, h -> h.current() != from && h.current() instanceof MerchantWebActivity));
        assertEquals(Constants.BASE_URL + page, shadowOf(webView()).getLastLoadedUrl());
        return host.current();
    }

    @Test
    public void webPageKeepsItsRulesAndPaysWithTheWallets() {
        Orders orders = new Orders();
        // Registered before any screen opens, so an update posted at any step of the flow is
        // counted.
        EventBus.getDefault().register(orders);
        loginStore();
        assertTrue(host.clickText("我的"));
        assertTrue(host.runUntilText("预存款", WAIT));
        assertTrue(host.clickText("预存款"));
        assertTrue(reaches(MerchantWebActivity.class));
        Activity recharge = host.current();
        WebView rechargePage = webView();
        assertEquals(Constants.BASE_URL + "WebStore/Finance/Recharge.aspx", shadowOf(rechargePage).getLastLoadedUrl());
        // once loaded, the page gets the app's script functions
        shadowOf(rechargePage).getWebViewClient().onPageFinished(rechargePage, Constants.BASE_URL + "WebStore/Finance/Recharge.aspx");
        assertTrue(host.runUntil(WAIT, h -> shadowOf(rechargePage).getLastLoadedUrl().startsWith("javascript:")));
        // the cart page loads in the page itself
        assertFalse(tapLink(Constants.BASE_URL + "Store/Trade/Cart.aspx"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // the cashier's wallets: neither is on this machine, so nothing is paid
        openLink("Pay/Cashier.aspx?OddNumber=D20170601001");
        // The bridge is fetched under the name the app registered and is called with the JSON
        // strings a page's script would pass.
        JsInterfaceListener script = (JsInterfaceListener) shadowOf(webView()).getJavascriptInterface("JsInterface");
        script.alipay("{\"orderNumber\":\"D20170601001\",\"payables\":\"48.00\",\"recordToken\":\"PAY20170601001\"}");
        // The failure text is waited for because the pay result comes back asynchronously.
        assertTrue(host.runUntilText("支付失败", WAIT));
        script.wxpay("{\"appId\":\"wx0\",\"package\":\"prepay_id=1\",\"recordToken\":\"PAY20170601001\"}");
        assertTrue(host.runUntilText("请先安装微信", WAIT));
        // a result page that says not paid closes the cashier and tells nothing
        openLink("Pay/Success.aspx?r=D20170601001|48.00|0");
        assertEquals(0, orders.updates);
        host.current().finish();
        // The wait compares against the same recharge instance, so a fresh copy of that screen
        // would not pass.
        assertTrue(host.runUntil(WAIT, h -> h.current() == recharge));
        openLink("Pay/Cashier.aspx?OddNumber=D20170602001");
        openLink("Pay/Success.aspx?r=D20170602001|72.00|1");
        assertEquals(1, orders.updates);
        host.current().finish();
        // back on the recharge page, which loads again
        assertTrue(host.runUntil(WAIT, h -> h.current() == recharge));
        // The last loaded URL goes from the script URL back to the recharge page itself, which is
        // how the reload is seen.
        assertEquals(Constants.BASE_URL + "WebStore/Finance/Recharge.aspx", shadowOf(rechargePage).getLastLoadedUrl());

        // a return applied for goes back to the return list
        Activity apply = openLink("Webstore/Supplier/RetreatApply.aspx?OddNumber=D20170604001");
        assertTrue(tapLink(Constants.BASE_URL + "WebStore/Supplier/Retreat.aspx"));
        assertTrue(reaches(RetreatListActivity.class));
        // The apply page must be finishing and not just covered, so going back from the return
        // list does not land on it.
        assertTrue(apply.isFinishing());
    }

    @Test
    public void payCheckReportsTheStateTheServerHoldsForTheRecord() {
        // The presenter is built on the application context with no screen, so only its listener
        // callbacks are observed.
        MerchantPresenter presenter = new MerchantPresenter(RuntimeEnvironment.getApplication());
        String[] tokens = {"PAY20170602001", "PAY20170601001", "PAY0"};
        String[] states = new String[tokens.length];
        // record copies i because the anonymous listener can only capture an effectively final
        // local; each callback writes its own slot.
        for (int i = 0; i < tokens.length; i++) {
            int record = i;
            presenter.getOrderPayResult(tokens[i], new OnOrderPayListener() {
                @Override
                public void onSuccess(String data) {
                    states[record] = "paid: " + data;
                }

                @Override
                public void onFailed(String errMsg) {
                    states[record] = "not paid: " + errMsg;
                }
            });
        }
        // All three answers are awaited together, since the callbacks may arrive in any order.
        assertTrue(host.runUntil(WAIT, h -> states[0] != null && states[1] != null && states[2] != null));
        // The three tokens give three outcomes: a paid record, a record not yet paid and an
        // unknown record; onFailed passes the server's message, prefixed here.
        assertEquals("paid: 支付成功", states[0]);
        assertEquals("not paid: 订单尚未支付", states[1]);
        assertEquals("not paid: 支付记录不存在", states[2]);
    }

    @Test
    public void weChatsBroadcastRegistersTheAppWithItsSdk() {
        // Sending the broadcast on the application reaches whatever receiver the app declares for
        // this action, and the short run lets it be delivered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        host.run(100);
        // WeChat is not on this machine, so its SDK turns the registration down
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("register app failed")));
    }
}
