package com.example.ecrbtb.jobs;

import android.widget.EditText;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatDetailActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DirectSaleRetreatJobTest extends JobTest {
    @Test
    public void directSupplyStoreRejectsAReturn() throws Exception {
        loginStore();
        assertTrue(tapLink(Constants.BASE_URL + "WebStore/Order/Retreat.aspx"));
        assertTrue(reaches(OrderRetreatListActivity.class));
        assertTrue(host.runUntilText("退货号：T20170616001", WAIT));
        host.click(R.id.layout_all_order);
        assertTrue(host.runUntilText("全部数据(1)", WAIT));
        assertTrue(AndroidHost.texts(host.dialog().getWindow().getDecorView()).startsWith("全部数据(1) | 待审核(1) | 已审核(0)"));
        host.clickText("待审核(1)");
        assertTrue(host.runUntilText("退货号：T20170616001", WAIT));
        host.clickText("退货号：T20170616001");
        assertTrue(reaches(OrderRetreatDetailActivity.class));

        // the customer bought too much: refused, for a reason
        assertTrue(host.runUntilText("拒绝退货", WAIT));
        host.clickText("拒绝退货");
        assertTrue(host.runUntilText("[拒绝理由]", WAIT));
        ((EditText) host.dialog().findViewById(R.id.et_desc)).setText("商品已开封");
        host.clickText("确定");
        assertTrue(host.runUntil(WAIT, h -> h.screenText().startsWith("退货单详情 | 审核失败")));
        host.click(R.id.layout_fold_log);
        assertTrue(host.screenText(), host.screenText().contains("一号便利店【门店】") && host.screenText().contains("审核拒绝 | 商品已开封"));
    }
}
