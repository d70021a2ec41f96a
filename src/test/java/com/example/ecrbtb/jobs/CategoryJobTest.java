/*
 * Logs store01 in, opens the category tab and walks down the categories. It then checks price
 * sorting, the region screening drawer, and a search followed by a category link. Each check waits
 * on the text visible on screen.
 */
package com.example.ecrbtb.jobs;

import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.FirstCategoryFragment;
import com.example.ecrbtb.mvp.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest extends JobTest {
    @Test
    public void categoryListsItsProductsSortedAndScreened() {
        startToLogin();
        login(false, "store01", "123456");
        assertTrue(reaches(MainActivity.class));
        assertTrue(host.clickText("分类"));
        // each list in before the next category is picked, so that it does not answer after that one's
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("休闲食品") && h.screenText().contains("矿泉水 550ml")));
        assertTrue(host.clickText("饮料"));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("茶饮料") && h.screenText().contains("矿泉水 550ml")));
        assertTrue(host.clickText("茶饮料"));
        // The wait also needs 矿泉水 gone, showing the list now holds only this subcategory.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("乌龙茶 500ml") && !h.screenText().contains("矿泉水 550ml")));
        // 乌龙茶 sells at its group buy's price
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("乌龙茶 500ml | 团 | 无货 | 无货 | ¥9.00")));

        // the price tab sorts cheapest first, a second tap dearest first
        assertTrue(host.clickText("价格"));
        // before compares positions in the screen text, so this checks the order on screen, not
        // the prices themselves.
        assertTrue(host.runUntil(WAIT, h -> before(h.screenText(), "绿茶 500ml", "乌龙茶 500ml")));
        assertTrue(host.clickText("价格"));
        assertTrue(host.runUntil(WAIT, h -> before(h.screenText(), "乌龙茶 500ml", "绿茶 500ml")));

        // the screening drawer: made in 浙江
        assertTrue(host.clickText("筛选"));
        // runDrawing lets the drawer lay out and draw, so its options can be found and clicked.
        host.runDrawing(1000);
        assertTrue(host.clickText("浙江"));
        assertTrue(host.clickText("确定"));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("绿茶 500ml") && !h.screenText().contains("乌龙茶 500ml")));
        assertFalse(host.screenText().contains("矿泉水 550ml"));

        // a category link after a search lists that category
        View tab = page(FirstCategoryFragment.class);
        ((EditText) tab.findViewById(R.id.et_search)).setText("饼干");
        tab.findViewById(R.id.btn_search).performClick();
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("苏打饼干 400g") && !h.screenText().contains("绿茶 500ml")));
        // tapLink opens the address as a link followed in the app; cid=3 leads to the list holding
        // 矿泉水.
        assertTrue(tapLink(Constants.BASE_URL + "Supplier/Product/Category.aspx?cid=3"));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("矿泉水 550ml") && !h.screenText().contains("苏打饼干 400g")));
    }

    /**
     * True only when first is present and appears earlier. If second is absent its index is -1, so
     * the result is false.
     */
    static boolean before(String text, String first, String second) {
        return text.contains(first) && text.indexOf(first) < text.indexOf(second);
    }
}
