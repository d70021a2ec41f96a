/*
 * Opens a category's product list from a home-page link and checks that it lists only that
 * category's goods. It then checks that one tap on the sales sort reorders them. before(), shared
 * with CategoryJobTest, requires one name ahead of another in the screen text.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.example.ecrbtb.jobs.CategoryJobTest.before;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ProductListJobTest extends JobTest {
    @Test
    public void homeLinkListsACategorySortedBySales() {
        loginStore();
        // a link of the home page to the category 饮料
        assertTrue(tapLink(Constants.BASE_URL + "Supplier/Product/List.aspx?cid=1"));
        assertTrue(reaches(ProductListActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("乌龙茶 500ml") && h.screenText().contains("矿泉水 550ml")));
        assertFalse(host.screenText().contains("饼干"));
        // the first tap on 销量 sorts the least sold first
        assertTrue(host.clickText("销量"));
        // The wait retries until both pairs are in order, so a late answer to the sort still
        // passes.
        assertTrue(host.runUntil(WAIT, h -> before(h.screenText(), "乌龙茶 500ml", "绿茶 500ml")
                && before(h.screenText(), "绿茶 500ml", "矿泉水 550ml")));
    }
}
