/*
 * Logs in as store02, which is answered with a SelectUserDialog, and checks prices. An unknown
 * product id is refused with the server-error toast. A product shows its level price below 10
 * boxes and its step price from 10, and the order made from 10 boxes adds freight.
 */
package com.example.ecrbtb.jobs;

import android.support.v7.widget.RecyclerView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.widget.SelectUserDialog;
import com.example.ecrbtb.mvp.order.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The prices a store sees: by its level and the quantity, on the detail and on the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PriceRulesJobTest extends JobTest {
    @Test
    public void pricesFollowTheStoreLevelAndTheQuantityAndAnUnknownProductIsRefused() {
        startToLogin();
        login(false, "store02", "123456");
        assertTrue(host.runUntil(WAIT, h -> h.dialog() instanceof SelectUserDialog));
        RecyclerView users = (RecyclerView) host.dialog().findViewById(R.id.recycler);
        // The dialog's list has no item views until it is measured and laid out. measure(0, 0)
        // passes UNSPECIFIED specs and layout gives it 1000 by 1000, after which getChildAt(0) is
        // the first account.
        users.measure(0, 0);
        users.layout(0, 0, 1000, 1000);
        // 二号超市 in 东区商城, a level 2 store
        users.getChildAt(0).findViewById(R.id.linear_item).performClick();
        assertTrue(reaches(MainActivity.class));
        host.run(500);

        assertTrue(tapLink(Constants.BASE_URL + "Supplier/Product/Product.aspx?sid=1&pid=99"));
        assertTrue(reaches(DetailActivity.class));
        // No product matches pid=99, so the detail must toast the app's server_error string.
        assertTrue(host.runUntil(WAIT, h -> h.current().getString(R.string.server_error).equals(h.toast())));
        host.current().finish();
        assertTrue(reaches(MainActivity.class));

        assertTrue(host.clickText("分类"));
        assertTrue(host.runUntilText("矿泉水 550ml", WAIT));
        assertTrue(host.clickText("矿泉水 550ml"));
        assertTrue(reaches(DetailActivity.class));
        // the level price, and from 10 箱 the step price
        assertTrue(host.runUntilText("1-9(箱)¥23.00", WAIT));
        assertEquals("¥23.00", ((android.widget.TextView) host.current().findViewById(R.id.tv_price)).getText().toString());
        // Ten taps on the add button of the row showing the stock bring the quantity to the 10
        // where the step price starts.
        for (int i = 0; i < 10; i++)
            assertTrue(host.clickIn("库存500箱", R.id.btn_count_add));
        // The shown price must switch to ¥22.00 while the 1-9 rule still lists ¥23.00.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("| ¥22.00 | 1-9(箱)¥23.00")));
        assertTrue(host.clickText("立即购买"));
        assertTrue(reaches(OrderActivity.class));
        // 10 at the step price, and 15 freight
        assertTrue(host.runUntilText("¥220.00 | ¥15.00 | ¥0.00 | ¥0.00 | 实付款：¥235.00", WAIT));
        // No line of the order may keep the level price.
        assertFalse(host.screenText().contains("¥23.00"));
    }
}
