/*
 * Handles two after-sale cases from the supplier's list. An exchange is shipped by picking a
 * courier and typing a waybill number, and a return is refused with a reason. Each action is
 * confirmed by a toast and by the detail's status line. Finally the store's own return list is
 * fetched with post to check that both statuses came through.
 */
package com.example.ecrbtb.jobs;

import android.widget.EditText;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierRetreatExchangeJobTest extends JobTest {
    @Test
    public void supplierSendsAnExchangeAndRejectsAReturn() throws Exception {
        openSupplierTile("退换货[5]");
        assertTrue(reaches(SupplierRetreatListActivity.class));
        assertTrue(host.runUntilText("换货货号：T20170614001", WAIT));
        host.clickText("换货货号：T20170614001");
        assertTrue(reaches(SupplierRetreatDetailActivity.class));

        // the new case of tea goes out of the depot by logistics
        assertTrue(host.runUntilText("确认发货", WAIT));
        host.clickText("确认发货");
        assertTrue(host.runUntilText("请选择快递公司", WAIT));
        // The dialog is kept in deliver because its texts and fields are read after the courier
        // picker has opened over it.
        android.app.Dialog deliver = host.dialog();
        deliver.findViewById(R.id.linear_select_express).performClick();
        // Confirming the picker without a choice takes its default courier, and the wait then
        // checks that the dialog shows it.
        host.clickText("确定");
        assertTrue(host.runUntil(WAIT, h -> AndroidHost.texts(deliver.getWindow().getDecorView()).contains("快递公司 | 顺丰速运")));
        ((EditText) deliver.findViewById(R.id.et_number)).setText("SF9000001401");
        deliver.findViewById(R.id.btn_confirm).performClick();
        // The toast and the status at the start of the detail are checked together, so the wait
        // lasts until the reloaded detail shows.
        assertTrue(host.runUntil(WAIT, h -> "确认发货成功".equals(h.toast()) && h.screenText().startsWith("退货单详情 | 已发货/退款")));
        assertTrue(host.screenText(), host.screenText().contains("运单号：SF9000001401"));

        // Going back returns to the list, where the return case is opened next.
        host.current().onBackPressed();
        assertTrue(reaches(SupplierRetreatListActivity.class));
        assertTrue(host.runUntilText("退货货号：T20170615001", WAIT));
        host.clickText("退货货号：T20170615001");
        assertTrue(reaches(SupplierRetreatDetailActivity.class));
        assertTrue(host.runUntilText("拒绝退货", WAIT));
        host.clickText("拒绝退货");
        assertTrue(host.runUntilText("[拒绝理由]", WAIT));
        ((EditText) host.dialog().findViewById(R.id.et_desc)).setText("饼干已拆封");
        host.clickText("确定");
        assertTrue(host.runUntil(WAIT, h -> "审核拒绝申请成功".equals(h.toast()) && h.screenText().startsWith("退货单详情 | 审核失败")));

        // as store02's returns show them
        String store = post("vast.order.retreat.list", "fromFKFlag", "1", "fromFKId", "2", "Condition", "");
        assertTrue(store, store.contains("\"OddNumber\":\"T20170614001\"") && store.contains("\"RetreatStatus\":\"已发货/退款\"")
                && store.contains("\"RetreatStatus\":\"审核失败\""));
    }
}
