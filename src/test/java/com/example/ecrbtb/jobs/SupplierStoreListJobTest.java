/*
 * Checks the supplier's customer list, opened from the 客 户 tile. It waits for two stores, newest
 * first, filters them by a name fragment and opens one store's edit screen to check the type,
 * level and region names shown there. It then changes the mobile number, opens and cancels the
 * level picker, saves, and reopens the store to see that the level and region kept their values.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.store.AddStoreActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierStoreListJobTest extends JobTest {
    @Test
    public void theSuppliersStoresSearchedAndAStoresInfo() {
        openSupplierTile("客 户");
        assertTrue(reaches(StoreListActivity.class));
        // the stores of its mall, newest first
        assertTrue(host.runUntilText("客户列表 | [请输入客户名称/手机号] | 二号超市 | 020-80000002 广东省广州市越秀区中山路2号"
                + " | 一号便利店 | 020-80000001 广东省广州市天河区天河路1号", WAIT));

        host.type(R.id.edt_search, "二号");
        host.click(R.id.btn_search);
        // The condition holds only once the filtered result has replaced the full list: 二号超市 is
        // shown and 一号便利店 is gone.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("二号超市") && !h.screenText().contains("一号便利店")));
        assertTrue(host.clickText("二号超市"));
        assertTrue(reaches(AddStoreActivity.class));
        // its info, with the type and level named by the server's lists
        assertTrue(host.runUntilText("编辑客户 | 客户名称 | 二号超市 | 手机号码 | store02 | 登录密码 | [请输入登录密码]"
                + " | 客户类型 | 超市 | 客户等级 | 银牌会员 | 所在地区 | 广东省>广州市>越秀区 | 详细地址 | 中山路2号", WAIT));

        // saved without picking an area, the level picker opened and cancelled: region and level stay
        host.type(R.id.et_store_mobile, "13800000002");
        // The picker is cancelled, so 银牌会员 must survive the save; the reopen at the end checks
        // this, together with the region that was never picked.
        host.click(R.id.layout_store_level);
        assertTrue(host.runUntilText("选择客户等级", WAIT));
        assertTrue(host.clickText("取消"));
        assertEquals("保存成功", toastOnTap(R.id.btn_ok));
        assertTrue(reaches(StoreListActivity.class));
        // After the save the row must still show the old region, since no area was picked.
        assertTrue(host.runUntilText("二号超市 | 020-80000002 广东省广州市越秀区中山路2号", WAIT));
        assertTrue(host.clickText("二号超市"));
        assertTrue(reaches(AddStoreActivity.class));
        assertTrue(host.runUntilText("客户等级 | 银牌会员 | 所在地区 | 广东省>广州市>越秀区", WAIT));
    }
}
