/*
 * Follows a store through a pre-sale: the list's two tabs, the detail with favouriting and
 * unfavouriting, the image browser, the quantity check, and the group order that sends the store
 * to the cashier with only the earnest to pay. server.kept("favorites") is read after each toast,
 * so the server's stored state is checked and not just the screen.
 */
package com.example.ecrbtb.jobs;

import android.view.ViewGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity;
import com.melsavan.imgbrowse.ImageBrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreSaleJobTest extends JobTest {
    @Test
    public void storeOrdersAPreSaleAndPaysTheEarnestAtTheCashier() {
        loginStore();
        tapLink(Constants.BASE_URL + "Market/Supplier/PreSaleList.aspx");
        assertTrue(reaches(PreSaleListActivity.class));
        assertTrue(host.runUntilText("乌龙茶 500ml", WAIT));
        // the pre-sales still to come are on the second tab
        host.clickText("即将开团");
        assertTrue(host.runUntilText("矿泉水 550ml", WAIT));
        // The coming tab must no longer show the running pre-sale, which proves the tabs really
        // filter.
        assertFalse(host.screenText().contains("乌龙茶 500ml"));
        host.clickText("正在拼团");
        assertTrue(host.runUntilText("乌龙茶 500ml", WAIT));

        host.clickText("乌龙茶 500ml");
        assertTrue(reaches(PreSaleDetailActivity.class));
        assertTrue(host.runUntilText("立即购买", WAIT));
        assertTrue(host.runUntilText("付定金后7天内发货", WAIT));
        // a favourite the server keeps for the store
        host.click(R.id.tv_collection);
        assertTrue(host.runUntil(WAIT, h -> "商品收藏成功".equals(h.toast())));
        // The kept favourites, read as text, must hold this store's, supplier's and product's ids.
        assertTrue(server.kept("favorites").toString().contains("\"StoreId\":1,\"SupplierId\":1,\"ProductId\":4"));
        // and cancelled again on the same opening
        assertTrue(host.runUntil(WAIT, h -> h.current().findViewById(R.id.tv_collection).isEnabled()));
        host.click(R.id.tv_collection);
        assertTrue(host.runUntil(WAIT, h -> "取消收藏成功".equals(h.toast())));
        assertFalse(server.kept("favorites").toString().contains("\"ProductId\":4"));
        // the product's pictures open in the browser
        ViewGroup pager = (ViewGroup) ((ViewGroup) host.current().findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertTrue(reaches(ImageBrowseActivity.class));
        host.back();
        assertTrue(reaches(PreSaleDetailActivity.class));
        // no quantity yet: the screen's own check refuses
        host.clickText("立即购买");
        assertEquals("请选择购买数量", host.toast());
        // the least a store may order is 10
        host.current().findViewById(R.id.rv_rules).findViewById(R.id.btn_count_add).performClick();
        host.clickText("立即购买");
        assertTrue(reaches(GroupOrderActivity.class));
        assertTrue(host.runUntilText("李明（13800000001） 广东省 广州市 天河区 天河路1号", WAIT));
        // 10 × ¥8.50 = ¥85.00, of which ¥20.00 is earnest.
        assertTrue(host.screenText(), host.screenText().contains("乌龙茶 500ml | ¥8.50 含定金：¥20.00 | X10"));
        // The sum splits as ¥85.00 = ¥20.00 + ¥65.00, and only the ¥20.00 earnest is payable now.
        assertTrue(host.screenText().contains("¥85.00 | ¥20.00 | ¥65.00 | 应付金额：¥20.00"));
        host.clickText("提交预售");
        assertTrue(reaches(MerchantWebActivity.class));
        // Escapes the dots of the base address with replace and then requires a groupbuy data
        // string. The data is 5, a number made of Y, eight digits and 005, and the earnest 20.00.
        assertTrue(host.current().getIntent().getStringExtra("merchant_url").matches(
                Constants.BASE_URL.replace(".", "\\.") + "Pay/Cashier\\.aspx\\?data=groupbuy\\|5\\|Y\\d{8}005\\|20\\.00"));
    }
}
