/*
 * Runs through the store's returns list. It filters by status through the dialog of counts, opens
 * a return that waits for review and cancels it. It then checks that the list and its counts
 * follow the change.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetreatListJobTest extends JobTest {
    @Test
    public void returnsByStatusThenDetailAndCancel() {
        openStoreTile("store01", "我的退换货");
        assertTrue(reaches(RetreatListActivity.class));
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("退货货号：T20170611001")));
        assertTrue(host.scrollToText("退货货号：T20170608001"));

        host.click(R.id.layout_all_order);
        assertTrue(host.runUntilText("待审核(1)", WAIT));
        // The dialog's texts give all nine statuses with their counts. The total of 4 is the sum
        // of the four statuses that show 1.
        assertEquals("全部数据(4) | 待审核(1) | 已审核(1) | 待收货(0) | 待发货/退款(0) | 已发货/退款(1) | 已完成(1) | 审核失败(0) | 已取消(0)",
                AndroidHost.texts(host.dialog().getWindow().getDecorView()));
        host.clickText("待审核(1)");
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("状态：待审核")));
        // After filtering, the return in another status is gone from the list.
        assertFalse(host.scrollToText("T20170611001"));

        assertTrue(host.scrollToText("退货货号：T20170608001"));
        assertTrue(host.clickText("退货货号：T20170608001"));
        assertTrue(reaches(RetreatDetailActivity.class));
        // The detail's status and return number show only once the detail has loaded.
        assertTrue(host.runUntilText("待审核 | 退货单号： | T20170608001", WAIT));
        String detail = host.screenText();
        assertTrue(detail, detail.contains("取消申请"));
        assertTrue(detail, detail.contains("绿茶 500ml"));
        host.clickText("取消申请");
        assertTrue(host.runUntilText("确定要取消此申请吗？", WAIT));
        host.clickText("确定");
        assertTrue(host.runUntil(WAIT, h -> "取消申请成功".equals(h.toast())));
        assertTrue(host.runUntilText("已取消", WAIT));
        // Once the return is cancelled, its bottom buttons are hidden.
        assertFalse(host.current().findViewById(R.id.layout_bottom_btn).isShown());

        // the list follows: nothing waits for review, one return is cancelled
        host.current().finish();
        assertTrue(reaches(RetreatListActivity.class));
        // The list now shows no data, since its one return waiting for review was cancelled.
        assertTrue(host.runUntilText("暂无数据", WAIT));
        host.click(R.id.layout_all_order);
        assertTrue(host.runUntilText("已取消(1)", WAIT));
        // Each count moves by one: 待审核 falls to 0 and 已取消 rises to 1.
        assertTrue(AndroidHost.texts(host.dialog().getWindow().getDecorView()).contains("待审核(0)"));
    }
}
