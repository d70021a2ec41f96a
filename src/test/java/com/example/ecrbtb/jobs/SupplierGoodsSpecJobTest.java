package com.example.ecrbtb.jobs;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.AddGoodsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Own products in the add screen: one that stores have ordered keeps its specs; a new one gets a goods per spec value, each priced on its own. */
@RunWith(RobolectricTestRunner.class)
public class SupplierGoodsSpecJobTest extends JobTest {
    @Test
    public void usedProductKeepsItsSpecsAndNewSpecsMakeAGoodsEach() {
        openSupplierGoods();
        // 矿泉水 is in orders: off the shelf it can be edited, but not switched to specs
        openSupplierProduct("矿泉水 550ml");
        assertTrue(host.runUntilText("库存", WAIT));
        host.click(R.id.cb_shelves);
        assertTrue(host.runUntilText("编辑", WAIT));
        assertTrue(host.clickText("编辑"));
        assertTrue(reaches(AddGoodsActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("编辑商品") && h.screenText().contains("饮料>矿泉水")));
        host.run(1000);
        host.click(R.id.cb_goods_spec);
        assertTrue(host.runUntil(WAIT, h -> "该商品已使用，不能启用或者关闭商品规格".equals(h.toast())));
        host.current().finish();
        assertTrue(reaches(GoodsDetailActivity.class));
        host.current().finish();
        assertTrue(reaches(GoodsListActivity.class));
        host.click(R.id.iv_search_clear);
        // the off-shelf tab first: each list answered after the add is then that tab's
        assertTrue(host.runUntilText("下 架(2)", WAIT));
        assertTrue(host.clickText("下 架(2)"));

        // a new product with two 口味 values gets a goods for each, priced all at once
        assertTrue(host.clickText("新增商品"));
        assertTrue(reaches(AddGoodsActivity.class));
        host.type(R.id.et_goods_name, "果汁 1L");
        host.click(R.id.layout_goods_category);
        assertTrue(host.runUntilText("休闲食品", WAIT));
        assertTrue(host.clickText("饮料"));
        assertTrue(host.runUntilText("茶饮料", WAIT));
        assertTrue(host.clickText("茶饮料"));
        host.click(R.id.layout_goods_unit);
        ((EditText) host.dialog().findViewById(R.id.et_base_unit)).setText("瓶");
        assertTrue(host.clickText("确定"));
        host.click(R.id.cb_goods_spec);
        host.click(R.id.layout_goods_spec);
        assertTrue(host.runUntilText("无糖", WAIT));
        assertTrue(host.clickText("原味"));
        assertTrue(host.clickText("低糖"));
        assertTrue(host.clickText("无糖"));
        assertTrue(host.clickText("确定"));
        // the batch rows of the three goods show once, then 低糖 is dropped: the rows of the two left edit those two
        host.click(R.id.layout_batch_spec);
        assertTrue(host.runUntilText("市场价", WAIT));
        assertTrue(host.clickText("市场价"));
        assertTrue(host.clickText("取消"));
        host.click(R.id.layout_goods_spec);
        assertTrue(host.runUntilText("低糖", WAIT));
        assertTrue(host.clickText("低糖"));
        assertTrue(host.clickText("确定"));
        host.click(R.id.layout_batch_spec);
        assertTrue(host.runUntilText("阶梯销售价", WAIT));
        assertTrue(host.clickText("阶梯销售价"));
        Dialog batch = host.dialog();
        ((EditText) batch.findViewById(R.id.rv_step_price).findViewById(R.id.edit_price)).setText("8.5");
        assertTrue(host.clickText("应用到全部规格"));
        // 无糖's own tier, after all got the shared one
        RecyclerView salePrices = (RecyclerView) batch.findViewById(R.id.recycler_saleprice);
        ((EditText) salePrices.getChildAt(1).findViewById(R.id.edit_price)).setText("9");
        assertTrue(host.clickText("市场价"));
        assertEquals(2, ((RecyclerView) batch.findViewById(R.id.recycler_price)).getAdapter().getItemCount());
        assertTrue(host.clickText("确定"));
        host.click(R.id.btn_ok);
        assertTrue(host.runUntil(WAIT, h -> "添加商品成功".equals(h.toast())));
        assertTrue(reaches(GoodsListActivity.class));
        assertTrue(host.runUntilText("下 架(3)", WAIT));
        assertTrue(host.runUntilText("果汁 1L", WAIT));
        assertTrue(host.clickText("果汁 1L"));
        assertTrue(reaches(GoodsDetailActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("规格：原味") && h.screenText().contains("规格：无糖")
                && h.screenText().contains("≧1(瓶)  ¥8.50") && h.screenText().contains("≧1(瓶)  ¥9.00")
                && !h.screenText().contains("规格：低糖")));
        // editing it again opens in spec mode, with the spec section (选择规格 / 批量设置) showing
        assertTrue(host.clickText("编辑"));
        assertTrue(reaches(AddGoodsActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("编辑商品") && h.screenText().contains("饮料>茶饮料")));
        assertTrue(host.screenText().contains("选择规格") && host.screenText().contains("批量设置条码和价格"));
    }
}
