/*
 * Has a supplier add a store from the customer list and then checks that the new store can log in.
 * The form's name check runs first. The type and area dialogs are confirmed on their defaults, and
 * the saved entry must show up in the list. The supplier then logs out, and the new store logs in
 * with the mobile number and password entered on the form.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.store.AddStoreActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierAddStoreJobTest extends JobTest {
    @Test
    public void anAddedStoreIsListedAndLogsInWithItsAccount() {
        openSupplierTile("客 户");
        assertTrue(reaches(StoreListActivity.class));
        assertTrue(host.runUntilText("一号便利店", WAIT));
        assertTrue(host.clickText("新增客户"));
        assertTrue(reaches(AddStoreActivity.class));
        assertTrue(host.runUntilText("添加客户", WAIT));
        // the screen's own check
        assertEquals("请输入客户名称", toastOnTap(R.id.btn_ok));

        host.type(R.id.et_store_name, "三号便利店");
        host.type(R.id.et_store_mobile, "13800000003");
        host.type(R.id.et_store_password, "abcdef");
        host.click(R.id.layout_store_type);
        assertTrue(host.runUntilText("选择客户类型", WAIT));
        // Confirming at once takes the dialog's default type; the area dialog below is confirmed
        // the same way.
        assertTrue(host.clickText("确定"));
        host.click(R.id.layout_store_area);
        assertTrue(host.runUntilText("选择地区", WAIT));
        assertTrue(host.clickText("确定"));
        host.type(R.id.et_store_address, "长安街1号");
        // The fields are given a moment to settle before the joined form text is read.
        host.run(200);
        // The form shows the default type, default level and default area picked by the two
        // confirmations.
        assertTrue(host.screenText().contains("客户类型 | 便利店 | 客户等级 | 普通会员 | 所在地区 | 北京市>东城区 | 详细地址 | 长安街1号"));
        assertEquals("添加成功", toastOnTap(R.id.btn_ok));
        assertTrue(reaches(StoreListActivity.class));
        // The list entry joins the name, the mobile number and the area followed by the street
        // address.
        assertTrue(host.runUntilText("客户列表 | [请输入客户名称/手机号] | 三号便利店 | 13800000003 北京市北京市东城区长安街1号", WAIT));

        // the supplier logs out, the new store logs in with the account given
        host.current().finish();
        assertTrue(reaches(SupplierMainActivity.class));
        host.click(R.id.btn_setting);
        assertTrue(reaches(SettingActivity.class));
        host.click(R.id.btn_exit_login);
        assertTrue(host.runUntilText("你确定要退出登录吗?", WAIT));
        assertTrue(host.clickText("确定"));
        assertTrue(reaches(LoginActivity.class));
        // The store login tab is chosen before logging in, because the store logs in there and not
        // on the supplier side.
        host.click(R.id.tv_store_login);
        // The new store's account is the mobile number and password entered on the form.
        login(false, "13800000003", "abcdef");
        assertTrue(reaches(MainActivity.class));
    }
}
