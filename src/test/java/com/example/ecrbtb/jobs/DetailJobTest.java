/*
 * Opens a product's detail from the category tab and checks its goods line, promotion, gift and
 * parameter rows, toggles the favourite both ways, and opens the picture browser from the banner.
 * It then opens the detail again from a web product link carrying only pid and sid, and checks
 * that the parameter rows and the two banner pictures still load.
 */
package com.example.ecrbtb.jobs;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.melsavan.imgbrowse.ImageBrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A tall screen qualifier, so the detail's lower sections are laid out and appear in the screen
 * text together.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DetailJobTest extends JobTest {
    @Test
    public void detailShowsTheProductTakesAFavouriteAndOpensItsPictures() {
        loginStore();
        assertTrue(host.clickText("分类"));
        assertTrue(host.runUntilText("绿茶 500ml", WAIT));
        assertTrue(host.clickText("绿茶 500ml"));
        assertTrue(reaches(DetailActivity.class));
        // its goods, promotion, gift and parameters
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("低糖 | ¥38.00 | 库存120箱")
                && h.screenText().contains("茶饮料满10箱打9.5折") && h.screenText().contains("苏打饼干 400g X1")
                && h.screenText().contains("产地 | 浙江") && h.screenText().contains("保质期 | 12个月")));

        assertTrue(host.clickText("收藏"));
        assertTrue(host.runUntilText("已收藏", WAIT));
        assertEquals("商品收藏成功", host.toast());
        assertTrue(host.clickText("已收藏"));
        assertTrue(host.runUntil(WAIT, h -> "取消收藏成功".equals(h.toast())));
        // The label back to 收藏 between its neighbours shows the view itself was reset, not just
        // that a toast appeared.
        assertTrue(host.screenText().contains("| 收藏 |"));

        // The banner's first child is its pager; the pager's first child is the first picture
        // page, whose click opens the browser.
        ViewGroup pager = (ViewGroup) ((ViewGroup) host.current().findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertTrue(reaches(ImageBrowseActivity.class));

        // opened by a web link with its ids alone: the same pictures and parameter rows
        host.back();
        // Back leaves the picture browser; finishing the detail returns to the main screen, whose
        // web view tapLink uses.
        host.current().finish();
        assertTrue(reaches(MainActivity.class));
        assertTrue(tapLink(Constants.BASE_URL + "Supplier/Product/Product.aspx?pid=1&sid=1"));
        assertTrue(reaches(DetailActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("品牌 | 清泉 | 型号 | 饮料 | 分类 | 矿泉水 | 条码")));
        ViewPager pictures = (ViewPager) ((ViewGroup) host.current().findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());
    }
}
