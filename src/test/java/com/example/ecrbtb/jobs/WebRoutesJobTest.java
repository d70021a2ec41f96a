/*
 * Checks the native screens that links on the home web page open after a store login. tab handles
 * links the main screen answers in place: it waits for the bottom bar to reach a position, asserts
 * that the same MainActivity is still current, and returns the tab's fragment, found with its
 * class name as tag. route handles links that start another screen. It takes the started Intent
 * from the Robolectric application shadow, unstarted, and asserts its class, so the test can read
 * the extras built from the URL. The single test walks the pages in order and ends logged out,
 * where an account page goes to login.
 */
package com.example.ecrbtb.jobs;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.category.FirstCategoryFragment;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupListActivity;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderListActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order_list.OrderListActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity;
import com.example.ecrbtb.mvp.panic_buy.PanicBuyListActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.quick_order.FirstQuickOrderFragment;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;
import com.example.ecrbtb.mvp.shopping.FirstShoppingFragment;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.example.ecrbtb.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebRoutesJobTest extends JobTest {
    /**
     * The Robolectric application: route reads the screens started on it, and the logout at the
     * end is done through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the link on the home page and takes the screen that it starts (the screen itself is left unstarted). */
    private Intent route(String page, Class<?> screen) {
        // The link is BASE_URL plus the page, so the page strings below are paths relative to it.
        assertTrue(tapLink(Constants.BASE_URL + page));
        // This takes an intent off the shadow's record, so later calls never see it again; if the
        // tap started nothing, this is null and getComponent throws.
        Intent started = shadowOf(app).getNextStartedActivity();
        // The page is the failure message, so a wrong target names the link that led there.
        assertEquals(page, screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Taps the link on the home page; the main screen switches to the tab. */
    private Fragment tab(String page, int position, Class<? extends Fragment> fragment) {
        // The cast requires the main screen to be in front; it is kept so that assertSame can show
        // the tap switched tabs inside this screen instead of starting a new one.
        MainActivity main = (MainActivity) host.current();
        assertTrue(tapLink(Constants.BASE_URL + page));
        BottomBar bar = (BottomBar) main.findViewById(R.id.bottom_bar);
        // The switch can land after the tap returns, so the bar's position is waited for, with
        // WAIT as the limit.
        assertTrue(page, host.runUntil(WAIT, h -> bar.getCurrentItemPosition() == position));
        assertSame("the same main screen", main, host.current());
        // findFragmentByTag gives null if the main screen did not add the fragment under its class
        // name.
        return main.getSupportFragmentManager().findFragmentByTag(fragment.getName());
    }

    @Test
    public void linksOfTheWebPagesOpenTheirScreensWithTheValuesOfTheUrl() {
        // The login must come first: the last route shows that, once logged out, an account page
        // goes to login instead.
        loginStore();
        // The cid=2 of the URL must arrive as the int argument category_id of the tab at position
        // 1.
        Fragment category = tab("Supplier/Product/Category.aspx?cid=2", 1, FirstCategoryFragment.class);
        assertEquals(2, category.getArguments().getInt("category_id"));
        // These URLs carry no values, so only the tab's visibility is checked.
        assertTrue(tab("Supplier/Trade/OftenBuyList.aspx", 2, FirstQuickOrderFragment.class).isVisible());
        assertTrue(tab("Supplier/Trade/Cart.aspx", 3, FirstShoppingFragment.class).isVisible());

        // the values come lowercased, search before sm
        Intent list = route("Supplier/Product/List.aspx?cid=3&crid=7&search=Tea&sm=x", ProductListActivity.class);
        // getIntExtra falls back to 0 here, so a missing cid or crid fails instead of passing.
        assertEquals(3, list.getIntExtra("cid", 0));
        assertEquals(7, list.getIntExtra("crid", 0));
        assertEquals("tea", list.getStringExtra("search"));
        // With only sm given, its percent-encoded value is decoded into the search extra, which
        // must equal 绿茶.
        assertEquals("绿茶", route("Supplier/Product/List.aspx?sm=%E7%BB%BF%E8%8C%B6", ProductListActivity.class)
                .getStringExtra("search"));
        // sid and pid are not separate extras: they arrive inside a Product parcelable under
        // product_data, as SupplierId and ProductId.
        Product product = route("Supplier/Product/Product.aspx?sid=1&pid=2", DetailActivity.class).getParcelableExtra("product_data");
        assertEquals(1, product.SupplierId);
        assertEquals(2, product.ProductId);
        // These pages carry no values; only the class of the started screen is checked.
        route("Market/Supplier/PanicBuyList.aspx", PanicBuyListActivity.class);
        route("Market/Supplier/GroupList.aspx", GroupListActivity.class);
        route("Market/Supplier/PreSaleList.aspx", PreSaleListActivity.class);
        route("WebStore/Order/List.aspx", SaleOrderListActivity.class);
        route("WebStore/Order/Retreat.aspx", OrderRetreatListActivity.class);
        route("WebStore/Supplier/OrderList.aspx", OrderListActivity.class);
        route("WebStore/Supplier/Retreat.aspx", RetreatListActivity.class);
        route("WebStore/Supplier/Arrears.aspx", ArrearsListActivity.class);
        // The path here is spelled Webstore and must still reach the group order list, with flag=2
        // as an int extra.
        assertEquals(2, route("Webstore/Supplier/GroupOrderList.aspx?flag=2", GroupOrderListActivity.class).getIntExtra("flag", 0));
        route("WebSupplier/Order/List.aspx", SupplierOrderListActivity.class);
        // The whole URL is passed on as merchant_url with its query unchanged, so Id=A1 keeps its
        // case, unlike the lowercased values above.
        assertEquals(Constants.BASE_URL + "WebStore/Credit/MyCredit.aspx?Id=A1",
                route("WebStore/Credit/MyCredit.aspx?Id=A1", MerchantWebActivity.class).getStringExtra("merchant_url"));

        // these close the page they were tapped on
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                route("WebSupplier/Main.aspx", SupplierMainActivity.class).getFlags());
        // Only the supplier main intent has its flags checked; for the store list and login,
        // whether the tapped page closes is asserted once, after all three routes.
        route("WebSupplier/Store/List.aspx", StoreListActivity.class);
        route("Passport/Login.aspx", LoginActivity.class);
        // Checked after all three routes, so it does not tell which of them finished the screen.
        assertTrue(host.current().isFinishing());
        // an account page while logged out
        new UserBiz(app).exitStoreLogin();
        // The arrears page that opened ArrearsListActivity above now starts LoginActivity, because
        // the store login was ended just before.
        route("WebStore/Supplier/Arrears.aspx", LoginActivity.class);
    }
}
