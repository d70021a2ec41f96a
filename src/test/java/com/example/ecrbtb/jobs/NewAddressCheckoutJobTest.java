/*
 * Runs store02's checkout with no saved address. Committing is refused until an address is added
 * through the dialog, whose area picker and phone check are both exercised. The order then goes to
 * the cashier web page. The last check reads the merchant_url extra that started
 * MerchantWebActivity and matches the pay type and amount fields inside its data string.
 */
package com.example.ecrbtb.jobs;

import android.app.Dialog;
import android.widget.EditText;

import com.example.ecrbtb.AndroidHost;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewAddressCheckoutJobTest extends JobTest {
    @Test
    public void storeWithoutAnAddressAddsOneAndPaysOnDelivery() {
        startToLogin();
        login(false, "store02", "123456");
        // store02 belongs to two malls, so after login its mall is picked by store name before the
        // main screen opens.
        assertTrue(host.runUntilText("二号超市（东区商城）", WAIT));
        assertTrue(host.clickText("二号超市（东区商城）"));
        assertTrue(reaches(MainActivity.class));
        assertTrue(host.runUntilText("进货车", WAIT));
        assertTrue(host.clickText("进货车"));
        // With four at ¥11 and ¥10 freight, the total asserted below works out to 44 + 10 =
        // ¥54.00.
        assertTrue(host.runUntilText("结算(4)", WAIT));
        assertTrue(host.clickText("结算(4)"));
        assertTrue(reaches(OrderActivity.class));
        // 夹心饼干 at level 2's ¥11, freight ¥10; no address yet
        assertTrue(host.runUntilText("实付款：¥54.00", WAIT));
        host.click(R.id.tv_commit);
        // The toast is read at once, without waiting, right after the tap.
        assertEquals("客官,请选择收货地址", host.toast());

        assertTrue(host.clickText("新增地址"));
        Dialog address = host.dialog();
        ((EditText) address.findViewById(R.id.et_name)).setText("王芳");
        ((EditText) address.findViewById(R.id.et_mobile)).setText("1380000");
        ((EditText) address.findViewById(R.id.et_address)).setText("中山路2号");
        // The area field is not typed; only the picker opened here fills it.
        address.findViewById(R.id.tv_area).performClick();
        // the picker's first province, city and district
        assertTrue(host.runUntilText("所在地区", WAIT));
        assertTrue(host.clickText("确定"));
        // The area text is read from the dialog's own window, since the dialog and not the
        // activity holds the field.
        assertTrue(AndroidHost.texts(address.getWindow().getDecorView()).contains("北京市 北京市 东城区"));
        // A seven-digit number is refused on confirm; the eleven-digit one is then set and confirm
        // is tapped again.
        address.findViewById(R.id.btn_confirm).performClick();
        assertTrue(host.runUntil(WAIT, h -> "手机号码格式不正确".equals(h.toast())));
        ((EditText) address.findViewById(R.id.et_mobile)).setText("13800000002");
        address.findViewById(R.id.btn_confirm).performClick();
        assertTrue(host.runUntil(WAIT, h -> "新增收货地址成功".equals(h.toast())));
        // The new address must show on the order screen as one line of name, phone in brackets,
        // area and street.
        assertTrue(host.runUntilText("王芳（13800000002） 北京市 北京市 东城区 中山路2号", WAIT));
        // pay on delivery, the first pay type
        host.click(R.id.tv_commit);
        assertTrue(reaches(MerchantWebActivity.class));
        String url = host.current().getIntent().getStringExtra("merchant_url");
        // The amount sits in the data string as 54.0, a plain number rather than the two-decimal
        // price shown on screen.
        assertTrue(url, url.contains("Pay/Cashier.aspx?data=1|0|1|2|1|1|0|") && url.contains("|54.0|1|0|"));
    }
}
