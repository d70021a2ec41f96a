package com.example.ecrbtb.jobs;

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
        assertTrue(host.runUntilText("休闲食品", WAIT));
        assertTrue(host.clickText("饮料"));
        assertTrue(host.runUntilText("茶饮料", WAIT));
        assertTrue(host.clickText("茶饮料"));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("乌龙茶 500ml") && !h.screenText().contains("矿泉水 550ml")));

        // the price tab sorts cheapest first, a second tap dearest first
        assertTrue(host.clickText("价格"));
        assertTrue(host.runUntil(WAIT, h -> before(h.screenText(), "绿茶 500ml", "乌龙茶 500ml")));
        assertTrue(host.clickText("价格"));
        assertTrue(host.runUntil(WAIT, h -> before(h.screenText(), "乌龙茶 500ml", "绿茶 500ml")));

        // the screening drawer: made in 浙江
        assertTrue(host.clickText("筛选"));
        host.runDrawing(1000);
        assertTrue(host.clickText("浙江"));
        assertTrue(host.clickText("确定"));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("绿茶 500ml") && !h.screenText().contains("乌龙茶 500ml")));
        assertFalse(host.screenText().contains("矿泉水 550ml"));
    }

    static boolean before(String text, String first, String second) {
        return text.contains(first) && text.indexOf(first) < text.indexOf(second);
    }
}
