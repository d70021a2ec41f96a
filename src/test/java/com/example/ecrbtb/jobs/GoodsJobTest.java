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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GoodsJobTest extends JobTest {
    @Test
    public void specsChosenGoIntoTheCart() {
        loginStore();
        assertTrue(host.clickText("分类"));
        assertTrue(host.runUntilText("绿茶 500ml", WAIT));
        // 绿茶 has two specs: its add button opens the spec screen
        assertTrue(host.clickIn("绿茶 500ml", R.id.btn_add));
        assertTrue(reaches(GoodsActivity.class));
        assertTrue(host.runUntilText("低糖", WAIT));
        // nothing chosen yet: the code's own check
        assertTrue(host.clickText("加入进货车"));
        assertEquals(host.current().getString(R.string.empty_num), host.toast());
        assertTrue(host.clickIn("低糖", R.id.btn_count_add));
        assertTrue(host.clickIn("低糖", R.id.btn_count_add));
        assertTrue(host.clickIn("原味", R.id.btn_count_add));
        assertTrue(host.clickText("加入进货车"));
        assertTrue(host.runUntil(WAIT, h -> "加入进货车成功".equals(h.toast())));
        assertTrue(reaches(MainActivity.class));
        // the badge: the seed cart's 17 pieces and these 3
        assertTrue(host.runUntilText("进货车 | 20", WAIT));
        assertTrue(host.clickText("进货车"));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("原味 | ¥36.00 | 11 | 箱")
                && h.screenText().contains("低糖 | ¥38.00 | 2 | 箱")));
    }
}
