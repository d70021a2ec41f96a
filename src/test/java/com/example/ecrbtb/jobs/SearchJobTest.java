/*
 * Checks product search from a category's product list. A keyword leaves only matching products,
 * and an empty keyword brings back the whole list. The 1200dp height keeps both teas on screen for
 * the text checks.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SearchJobTest extends JobTest {
    @Test
    public void searchNarrowsTheListAndAnEmptySearchShowsItAll() {
        loginStore();
        assertTrue(tapLink(Constants.BASE_URL + "Supplier/Product/List.aspx?cid=1"));
        assertTrue(reaches(ProductListActivity.class));
        assertTrue(host.runUntilText("乌龙茶 500ml", WAIT));
        host.click(R.id.et_search);
        assertTrue(reaches(SearchActivity.class));
        // The search screen is given a second to finish opening before text is typed into its
        // field.
        host.run(1000);
        host.type(R.id.et_search, "绿茶");
        host.click(R.id.btn_search);
        assertTrue(reaches(ProductListActivity.class));
        // The oolong's absence shows that the list was filtered and not just reloaded.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("绿茶 500ml") && !h.screenText().contains("乌龙茶 500ml")));

        host.click(R.id.et_search);
        assertTrue(reaches(SearchActivity.class));
        host.run(1000);
        // An empty keyword is submitted the same way as a real one.
        host.type(R.id.et_search, "");
        host.click(R.id.btn_search);
        assertTrue(reaches(ProductListActivity.class));
        // Both teas being listed shows that the empty search removed the filter.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("乌龙茶 500ml") && h.screenText().contains("绿茶 500ml")));
    }
}
