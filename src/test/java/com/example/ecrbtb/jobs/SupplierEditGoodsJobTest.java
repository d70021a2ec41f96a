/*
 * Edits a product the supplier quotes from the mall and checks that the detail screen then shows
 * the new name, price and shelf state. The path runs goods list, off-shelf tab, detail, edit
 * screen and back to the detail. A save with a blank name is tried first, to show that the edit
 * screen's own check refuses it.
 */
package com.example.ecrbtb.jobs;

import android.widget.CheckBox;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.EditGoodsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierEditGoodsJobTest extends JobTest {
    @Test
    public void editedQuotedProductShowsInItsDetail() {
        openSupplierGoods();
        // the mall's 纯净水, quoted by the supplier and not yet on sale
        // once the on-sale tab's list is in, so that it does not fill the off-shelf tab
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("下 架(1)") && h.screenText().contains("夹心饼干 300g")));
        assertTrue(host.clickText("下 架(1)"));
        assertTrue(host.runUntilText("纯净水 550ml", WAIT));
        assertTrue(host.clickText("纯净水 550ml"));
        assertTrue(reaches(GoodsDetailActivity.class));
        assertTrue(host.runUntilText("≧1(箱)  ¥20.00", WAIT));
        assertTrue(host.clickText("编辑"));
        assertTrue(reaches(EditGoodsActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("编辑商品报价") && h.screenText().contains("20.00")));

        // An empty name must be refused with a toast before anything is saved; the name is filled
        // in right after.
        host.type(R.id.et_goods_name, "");
        host.click(R.id.btn_ok);
        assertTrue(host.runUntil(WAIT, h -> "请输入商品名称".equals(h.toast())));
        host.type(R.id.et_goods_name, "纯净水 550ml 整箱");
        // 19.5 comes back in the detail as ¥19.50, shown with two decimals.
        host.type(R.id.edit_price, "19.5");
        // The product starts off the shelf, so this tick is what makes the cb_shelves check at the
        // end pass.
        host.click(R.id.cb_goods_shelves);
        host.click(R.id.btn_ok);
        assertTrue(host.runUntil(WAIT, h -> "保存商品成功".equals(h.toast())));
        assertTrue(reaches(GoodsDetailActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("纯净水 550ml 整箱") && h.screenText().contains("≧1(箱)  ¥19.50")));
        assertTrue(((CheckBox) host.current().findViewById(R.id.cb_shelves)).isChecked());
    }
}
