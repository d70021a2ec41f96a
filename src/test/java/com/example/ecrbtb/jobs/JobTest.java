/*
 * Gives each job test a new server and test host before it runs and stops the server after it,
 * then offers the steps the tests share: launching to the login screen, logging a store or
 * supplier in and opening a tile, waiting for a screen or a toast, searching lists, posting server
 * methods directly, and finding a fragment's view, the current web view or how a link is handled.
 * Most helpers assert their waits with the same WAIT limit, so when they return, the screen they
 * waited for is up.
 */
package com.example.ecrbtb.jobs;

import android.app.Activity;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.widget.BottomBar;

import org.junit.After;
import org.junit.Before;

import mallserver.MallServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the server stand-in serving through the proxy setting, and the app run
 * from its launcher by the test host. Surefire runs each test class in a JVM of its own, since the
 * app keeps its login state in static fields and singletons, as on a device.
 */
public abstract class JobTest {
    /**
     * The limit given to every wait of the host in these tests.
     */
    protected static final long WAIT = 30000;
    /**
     * A new server is started for each test and stopped after it.
     */
    protected MallServer server;
    protected AndroidHost host;

    @Before
    public void startServer() throws Exception {
        server = MallServer.start();
        server.useAsProxy();
        host = new AndroidHost(System.out);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and waits for the login screen. */
    protected void startToLogin() {
        host.launch();
        assertTrue(host.runUntilScreen(LoginActivity.class, WAIT));
    }

    /** Types the account and password on the login screen and taps the login button. */
    protected void login(boolean supplier, String account, String password) {
        // Supplier accounts switch the login form first; without the tap the form logs a store in.
        if (supplier)
            host.click(R.id.tv_supplier_login);
        host.type(R.id.et_account, account);
        host.type(R.id.et_password, password);
        // Only taps: the caller waits for whatever screen or toast the result brings, since a
        // failed login stays on this screen.
        host.click(R.id.btn_login);
    }

    /** Logs the store in and taps a tile of the 我的 tab's grid, named as it shows (with its count). */
    protected void openStoreTile(String account, String tile) {
        startToLogin();
        login(false, account, "123456");
        assertTrue(reaches(MainActivity.class));
        // Waits for the bottom bar, then taps item 4, the fifth, which is the 我的 tab.
        assertTrue(host.runUntil(WAIT, h -> h.current().findViewById(R.id.bottom_bar) != null));
        ((BottomBar) host.current().findViewById(R.id.bottom_bar)).getItem(4).performClick();
        assertTrue(host.runUntilText(tile, WAIT));
        assertTrue(host.clickText(tile));
    }

    /** Searches a list screen for the text and waits until a row shows it. */
    protected void search(String text) {
        host.type(R.id.edt_search, text);
        host.click(R.id.btn_search);
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText(text)));
    }

    protected boolean reaches(Class<? extends Activity> screen) {
        // Returns false instead of failing when the screen is not reached in time, so callers wrap
        // it in assertTrue.
        return host.runUntilScreen(screen, WAIT);
    }

    /** Taps the view and returns the toast that follows it. */
    protected String toastOnTap(int id) {
        // Clears earlier toasts; otherwise a toast left from a previous tap would satisfy the wait
        // at once and be returned.
        org.robolectric.shadows.ShadowToast.reset();
        host.click(id);
        assertTrue(host.runUntil(WAIT, h -> h.toast() != null));
        return host.toast();
    }

    /** Logs the store store01 in and waits for the store main screen. */
    protected void loginStore() {
        startToLogin();
        login(false, "store01", "123456");
        assertTrue(reaches(com.example.ecrbtb.mvp.home.MainActivity.class));
        // Runs the host a further 500 so the main screen's first work is done before the test's
        // first tap.
        host.run(500);
    }

    /** Logs the supplier supplier01 in and opens its goods (商 品) from the main screen. */
    protected void openSupplierGoods() {
        startToLogin();
        login(true, "supplier01", "123456");
        assertTrue(reaches(com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity.class));
        assertTrue(host.runUntilText("商 品", WAIT));
        assertTrue(host.clickText("商 品"));
        assertTrue(reaches(com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity.class));
    }

    /** Logs the supplier supplier01 in and taps a tile of its main screen (客 户, 收 款, ...). */
    protected void openSupplierTile(String tile) {
        startToLogin();
        login(true, "supplier01", "123456");
        assertTrue(reaches(com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity.class));
        assertTrue(host.runUntilText(tile, WAIT));
        assertTrue(host.clickText(tile));
    }

    /** Searches the supplier's goods list for a product and opens its detail. */
    protected void openSupplierProduct(String name) {
        // the first page is in: its late answer would replace the search's
        assertTrue(host.runUntil(WAIT, h -> h.views(R.id.simple_view).size() > 1));
        host.type(R.id.edt_search, name);
        host.click(R.id.btn_search);
        // its row's picture: the search box shows the name too
        assertTrue(host.runUntil(WAIT, h -> h.views(R.id.simple_view).size() == 1));
        host.views(R.id.simple_view).get(0).performClick();
        assertTrue(reaches(com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity.class));
    }

    /**
     * Posts a method to the server as the app does (fields in name, value pairs) and returns its
     * answer: what the other side of an order reads, without logging that side in.
     */
    protected String post(String method, String... fields) throws java.io.IOException {
        StringBuilder form = new StringBuilder();
        // Fields go in name, value pairs, and an odd count fails on the missing value. For
        // ("OrderId", "12") the body is OrderId=12; values are URL-encoded as UTF-8, so a space
        // becomes +.
        for (int i = 0; i < fields.length; i += 2)
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
        // NO_PROXY sends the request straight to the server's local port, bypassing the proxy
        // setting the app's traffic uses.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port()
                + "/Route.axd?method=" + method + "&format=Json").openConnection(java.net.Proxy.NO_PROXY);
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(form.toString().getBytes("UTF-8"));
        // Reading the input stream sends the body and waits for the answer; only the stream is
        // closed here.
        try (java.io.InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The view of a page (a fragment, however deep among the current screen's fragments); null if none runs. */
    protected android.view.View page(Class<? extends android.support.v4.app.Fragment> page) {
        java.util.List<android.support.v4.app.FragmentManager> managers = new java.util.ArrayList<>();
        managers.add(((android.support.v4.app.FragmentActivity) host.current()).getSupportFragmentManager());
        // Managers are added to the list while it is walked by index, so the search goes breadth
        // first through nested fragments and the first match at the shallowest level wins.
        for (int i = 0; i < managers.size(); i++) {
            // getFragments may be null on a manager with no fragments, which is treated as an
            // empty list.
            for (android.support.v4.app.Fragment fragment : managers.get(i).getFragments() == null
                    ? java.util.Collections.<android.support.v4.app.Fragment>emptyList() : managers.get(i).getFragments()) {
                // isInstance is false for a null entry, so null slots are skipped both here and by
                // the check below.
                if (page.isInstance(fragment))
                    return fragment.getView();
                if (fragment != null && fragment.isAdded())
                    managers.add(fragment.getChildFragmentManager());
            }
        }
        return null;
    }

    /** The web view of the current screen: the X5 web view runs on the system's one here. */
    protected android.webkit.WebView webView() {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) host.current().findViewById(R.id.web_view)).getView();
    }

    /** A tap on a link of the page: the web view asks its client whether the app takes the URL. */
    protected boolean tapLink(String url) {
        android.webkit.WebView view = webView();
        // True means the app took the URL itself, and tests then wait for the screen it opens;
        // false means the web view would load the URL.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }
}
