/*
 * Adds a product with two specs to the cart through the spec screen. An empty choice is refused
 * with the app's own message; then two of one spec and one of the other are added, the badge on
 * the cart tab rises, and the cart lists both specs with their counts.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A tall screen keeps both spec rows laid out for clickIn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GoodsJobTest extends JobTest {
    @Test
    public void specsChosenGoIntoTheCart() {
        loginStore();
        assertTrue(host.clickText("分类"));
        assertTrue(host.runUntilText("夹心饼干 300g", WAIT));
        // 夹心饼干 has two specs: its add button opens the spec screen
        assertTrue(host.clickIn("夹心饼干 300g", R.id.btn_add));
        assertTrue(reaches(GoodsActivity.class));
        assertTrue(host.runUntilText("草莓", WAIT));
        // nothing chosen yet: the code's own check
        assertTrue(host.clickText("加入进货车"));
        assertEquals(host.current().getString(R.string.empty_num), host.toast());
        // Two taps on one spec and one on the other: 2 + 1 = 3 pieces, so the badge goes from 17
        // to 20.
        assertTrue(host.clickIn("草莓", R.id.btn_count_add));
        assertTrue(host.clickIn("草莓", R.id.btn_count_add));
        assertTrue(host.clickIn("巧克力", R.id.btn_count_add));
        assertTrue(host.clickText("加入进货车"));
        assertTrue(host.runUntil(WAIT, h -> "加入进货车成功".equals(h.toast())));
        assertTrue(reaches(MainActivity.class));
        // the badge: the seed cart's 17 pieces and these 3
        assertTrue(host.runUntilText("进货车 | 20", WAIT));
        assertTrue(host.clickText("进货车"));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("巧克力 | ¥12.00 | 1 | 包")
                && h.screenText().contains("草莓 | ¥12.50 | 2 | 包")));
    }
}
