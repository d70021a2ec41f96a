/*
 * Checks the home tab's web page after a store login. It loads the mall's base URL with the app
 * header and the login ticket as a cookie, shows a retry view after a failed load that clears when
 * retried, and answers the page's script interface with the login token, a title change and a
 * product search that starts the product list.
 */
package com.example.ecrbtb.jobs;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.listener.JsHomeInterface;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabJobTest extends JobTest {
    @Test
    public void homeTabLoadsTheMallsPageWithTheLoginAndAnswersItsScript() {
        loginStore();
        WebView page = webView();
        // the mall's home page, on the domain that the login handed back, with the login's ticket
        assertEquals("http://m.mall-a.shop.example/", Constants.BASE_URL);
        assertEquals(Constants.BASE_URL, shadowOf(page).getLastLoadedUrl());
        assertEquals("android", shadowOf(page).getLastAdditionalHttpHeaders().get("ECR-APP"));
        // The token the login stored in the app's preferences is the one both the cookie and the
        // script must carry.
        String token = host.current().getSharedPreferences("b2b_preference", 0).getString("store_token", "");
        assertEquals("StoreManagerTicket=" + token, CookieManager.getInstance().getCookie(Constants.BASE_URL));

        WebViewClient client = shadowOf(page).getWebViewClient();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, a failed name lookup.
        client.onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", Constants.BASE_URL);
        // the web view still reports the failed load finished: the error page stays
        client.onPageFinished(page, Constants.BASE_URL);
        assertTrue(host.runUntilText("加载失败，点击重试", WAIT));
        assertTrue(host.clickText("加载失败，点击重试"));
        // The retry's load is finished by hand too; with no error before it, the error view must
        // go.
        client.onPageFinished(page, Constants.BASE_URL);
        host.run(100);
        assertFalse(host.screenText().contains("加载失败"));

        JsHomeInterface script = (JsHomeInterface) shadowOf(page).getJavascriptInterface("JsInterface");
        assertEquals(token, script.JsReturnBindingToken());
        script.setTitle("东区商城");
        assertTrue(host.runUntilText("东区商城", WAIT));
        script.productSearch("矿泉水");
        // productSearch starts the screen through the application, so the started intent is read
        // from the application's shadow instead of being waited for.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("矿泉水", search.getStringExtra("search"));
    }
}
