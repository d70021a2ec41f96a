/*
 * Takes the store through a group buy. A group limited to another member level shows no permission
 * and a disabled button, while the open group lets the store join with the minimum and opens an
 * order screen with its address, earnest and balance. Submitting opens the cashier with the
 * earnest's pay data, and on coming back the group's count includes the new order.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupListActivity;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyJobTest extends JobTest {
    @Test
    public void storeJoinsAGroupBuyAndPaysTheEarnestAtTheCashier() {
        loginStore();
        tapLink(Constants.BASE_URL + "Market/Supplier/GroupList.aspx");
        assertTrue(reaches(GroupListActivity.class));
        assertTrue(host.runUntilText("已拼35箱", WAIT));

        // a group buy for silver members only: store01's level may not buy
        host.clickText("已拼0箱");
        assertTrue(reaches(GroupDetailActivity.class));
        assertTrue(host.runUntilText("无购买权限", WAIT));
        assertFalse(host.current().findViewById(R.id.tv_group_buy).isClickable());
        host.back();

        host.clickText("已拼35箱");
        assertTrue(reaches(GroupDetailActivity.class));
        assertTrue(host.runUntilText("一键拼团", WAIT));
        // 35 joined of a 50 target leaves 15; after this order of 5 the same line reads 40 and 10.
        assertTrue(host.runUntilText("已拼35箱，再拼15箱，享受拼团价¥10.00", WAIT));
        // the least a store may join with is 5
        assertTrue(host.runUntil(WAIT, h -> h.current().findViewById(R.id.rv_spec).findViewById(R.id.btn_count_add) != null));
        host.current().findViewById(R.id.rv_spec).findViewById(R.id.btn_count_add).performClick();
        host.clickText("一键拼团");
        assertTrue(reaches(GroupOrderActivity.class));
        assertTrue(host.runUntilText("李明（13800000001） 广东省 广州市 天河区 天河路1号", WAIT));
        assertTrue(host.screenText().contains("乌龙茶 500ml | ¥11.00 含定金：¥10.00 | X5"));
        // 5 × ¥11.00 = ¥55.00; the ¥10.00 earnest is paid now and ¥45.00 is left, so the payable
        // sum is ¥10.00.
        assertTrue(host.screenText().contains("¥55.00 | ¥10.00 | ¥45.00 | 应付金额：¥10.00"));
        host.clickText("提交拼团");
        assertTrue(reaches(MerchantWebActivity.class));
        // Dots in BASE_URL are escaped so they match literally; the order number is T, eight
        // digits and 005, so any value in the digit part matches.
        assertTrue(host.current().getIntent().getStringExtra("merchant_url").matches(
                Constants.BASE_URL.replace(".", "\\.") + "Pay/Cashier\\.aspx\\?data=groupbuy\\|5\\|T\\d{8}005\\|10\\.00"));
        // back from the cashier the group buy counts the order
        host.back();
        assertTrue(host.runUntilText("已拼40箱，再拼10箱，享受拼团价¥10.00", WAIT));
    }
}
