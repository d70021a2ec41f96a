/*
 * Places an order for a store from the supplier side. The store is picked and its own cart opens
 * in the store's name and prices; one more item is added through the category page and the goods
 * screen; then the cart is settled and paid online. The order number taken from the cashier URL is
 * then looked up among the supplier's own orders, once every screen of the store's session is
 * closed.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenGoodsActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenOrderActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenShoppingActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierGenOrderJobTest extends JobTest {
    @Test
    public void anOrderPlacedOnAStoresBehalfFromItsCart() {
        openSupplierTile("代下单");
        assertTrue(reaches(StoreListActivity.class));
        assertTrue(host.runUntilText("一号便利店", WAIT));
        assertTrue(host.clickText("一号便利店"));
        // logged in on the store's behalf: its cart of 17 pieces
        assertTrue(reaches(GenShoppingActivity.class));
        assertTrue(host.runUntilText("客户：一号便利店", WAIT));
        // 17 is the number of pieces already in the store's cart; it becomes 18 after one 低糖 box
        // is added below.
        assertTrue(host.runUntilText("选好了(17)", WAIT));
        // its cart priced as the store's own: the tea's 9.5折 by its category
        assertTrue(host.runUntilText("合计：¥437.50", WAIT));
        // Opening and then closing the cart popup shows the promotion line that explains the
        // discounted total.
        host.click(R.id.btn_cart);
        assertTrue(host.runUntilText("▪茶饮料满10箱打9.5折", WAIT));
        host.click(R.id.btn_cart);

        // a product of several specs from the category page (once its first page shows, so that
        // page answered late does not fill the search's): its goods screen adds 1 箱 低糖
        assertTrue(host.runUntilText("库存500箱", WAIT));
        host.type(R.id.et_search, "绿茶");
        host.click(R.id.btn_search);
        assertTrue(host.runUntilText("库存420箱", WAIT));
        // For a product with several specs, the add button leads to the goods screen instead of
        // adding to the cart, and reaches() checks for that screen.
        assertTrue(host.clickIn("绿茶 500ml", R.id.btn_count_add));
        assertTrue(reaches(GenGoodsActivity.class));
        assertTrue(host.runUntilText("低糖", WAIT));
        assertTrue(host.clickIn("低糖", R.id.btn_count_add));
        host.click(R.id.tv_cart);
        assertTrue(reaches(GenShoppingActivity.class));
        assertTrue(host.runUntilText("选好了(18)", WAIT));

        // nothing selected is refused by the screen's own check
        host.click(R.id.btn_cart);
        // Unticking all drops the count to 0, so the settlement tap meets the empty-selection
        // check. Ticking again restores all 18.
        host.click(R.id.cb_all);
        assertTrue(host.runUntilText("选好了(0)", WAIT));
        assertEquals("请选择商品", toastOnTap(R.id.tv_settlement));
        host.click(R.id.cb_all);
        assertTrue(host.runUntilText("选好了(18)", WAIT));
        host.click(R.id.tv_settlement);

        assertTrue(reaches(GenOrderActivity.class));
        assertTrue(host.runUntilText("在线支付", WAIT));
        assertTrue(host.clickText("在线支付"));
        host.click(R.id.tv_commit);
        assertTrue(host.runUntilText("订单提交成功，请选择下一步操作", WAIT));
        // 去收款 opens the web cashier, and the cashier's URL is carried in the merchant_url extra.
        assertTrue(host.clickText("去收款"));
        assertTrue(reaches(MerchantWebActivity.class));
        String url = host.current().getIntent().getStringExtra("merchant_url");
        // online pay of store 1's order to supplier 1
        assertTrue(url, url.startsWith(Constants.BASE_URL + "Pay/Cashier.aspx?data=2|0|1|1|1|1|0|"));
        // Splitting on the pipe, index 8 is the field after the eighth pipe, which the test takes
        // as the order number. The list check at the end fails if that field is not the number.
        String number = url.split("\\|")[8];

        // leaving ends the store's login: the order is among the supplier's sale orders
        host.current().finish();
        assertTrue(reaches(GenShoppingActivity.class));
        host.current().finish();
        assertTrue(reaches(StoreListActivity.class));
        host.current().finish();
        assertTrue(reaches(SupplierMainActivity.class));
        // clickText needs the tile's full label, so the count 7 is part of the text matched.
        assertTrue(host.runUntilText("订 单[7]", WAIT));
        assertTrue(host.clickText("订 单[7]"));
        assertTrue(reaches(SupplierOrderListActivity.class));
        // The number from the URL must appear in the list, which ties the order paid at the
        // cashier to the supplier's sale orders.
        assertTrue(host.runUntilText("订单号：" + number, WAIT));
    }
}
