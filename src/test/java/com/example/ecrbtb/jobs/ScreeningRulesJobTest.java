/*
 * Walks the store's category tab: selecting a category, adding to the cart from a product row, the
 * 筛选 drawer's price range, reset, out-of-stock display and brand filters, and a home page link
 * that selects a category. The tall screen qualifier keeps the rows laid out, so the text checks
 * can find them. Each filter is applied with 确定 and then waited on, because the list reloads after
 * every change.
 */
package com.example.ecrbtb.jobs;

import android.widget.EditText;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** The screening and quick add rules of the categories tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ScreeningRulesJobTest extends JobTest {
    @Test
    public void screeningHidesWhatDoesNotMatchAndAWebLinkSelectsACategory() {
        loginStore();
        assertTrue(host.clickText("分类"));
        // once the first list is in, so that it does not answer after the drinks'
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("休闲食品") && h.screenText().contains("矿泉水 550ml")));
        assertTrue(host.clickText("饮料"));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("乌龙茶 500ml") && !h.screenText().contains("饼干")));
        // a single-spec product goes into the cart from its row: one more piece on the badge
        assertTrue(host.clickIn("矿泉水 550ml", R.id.btn_count_add));
        // After one add the badge reads 18, so the cart starts this test at 17 pieces.
        assertTrue(host.runUntilText("进货车 | 18", WAIT));

        // the top category's price ranges; the out-of-stock tea stays hidden unless 显示 is chosen
        assertTrue(host.clickText("筛选"));
        // The drawer is given time to draw before its labels are tapped, because clickText needs
        // them on screen.
        host.runDrawing(1000);
        assertTrue(host.clickText("30以下"));
        assertTrue(host.clickText("确定"));
        // The 30以下 range keeps the water and drops the green tea.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("矿泉水 550ml") && !h.screenText().contains("绿茶 500ml")));
        assertTrue(host.clickText("重置"));
        assertTrue(host.clickText("确定"));
        // After reset the green tea is back, but the out-of-stock oolong stays hidden.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("绿茶 500ml") && !h.screenText().contains("乌龙茶 500ml")));
        assertTrue(host.clickText("显示"));
        assertTrue(host.clickText("确定"));
        // Choosing 显示 brings the out-of-stock oolong back into the list.
        assertTrue(host.runUntilText("乌龙茶 500ml", WAIT));

        // a brand checked and then hidden by the brand row's own search is let go when another brand is checked
        assertTrue(host.clickText("筛选"));
        host.runDrawing(1000);
        assertTrue(host.clickText("清泉"));
        ((EditText) AndroidHost.viewIn(host.current().getWindow().getDecorView(), "品牌", R.id.et_search)).setText("茶");
        assertTrue(host.runUntil(WAIT, h -> !h.screenText().contains("清泉")));
        assertTrue(host.clickText("茶园"));
        assertTrue(host.clickText("确定"));
        // Only 茶园's products remain, which shows that the hidden 清泉 check was dropped when 茶园 was
        // checked.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("绿茶 500ml") && !h.screenText().contains("矿泉水 550ml")));

        // a home page link to a category selects it on the running category page
        assertTrue(host.clickText("首页"));
        assertTrue(tapLink(Constants.BASE_URL + "Supplier/Product/Category.aspx?cid=5"));
        // The link's category replaces the drinks list on the category page that is already open:
        // the biscuit shows and the water is gone.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("苏打饼干 400g") && !h.screenText().contains("矿泉水 550ml")));
    }
}
