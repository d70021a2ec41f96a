/*
 * Collects a store's unpaid orders from the supplier side. The store is picked in 收 款, its single
 * open order is selected with select-all, and the merged payment opens the web cashier. The
 * cashier's URL must carry that order and its amount.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.supplier.dealingpay.DealingPayListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierReceivePaymentJobTest extends JobTest {
    @Test
    public void aStoresUnpaidOrdersCollectedTogetherAtTheCashier() {
        openSupplierTile("收 款");
        assertTrue(reaches(StoreListActivity.class));
        assertTrue(host.runUntilText("选择客户", WAIT));
        assertTrue(host.runUntilText("二号超市", WAIT));
        assertTrue(host.clickText("二号超市"));
        assertTrue(reaches(DealingPayListActivity.class));
        assertTrue(host.runUntilText("往来收款 | D20170606001 | 订单 | 应收 | ¥120.00 | 预收 | ¥0.00 | 应付 | ¥0.00", WAIT));

        host.click(R.id.cb_all);
        // Select-all totals the selected rows: one order of ¥120.00 gives 合计 ¥120.00 and a count
        // of 1.
        assertTrue(host.screenText().endsWith("全选 | 合计：¥120.00 | 合并收款(1)"));
        host.click(R.id.btn_merge_pay);
        assertTrue(reaches(MerchantWebActivity.class));
        String url = host.current().getIntent().getStringExtra("merchant_url");
        // The pattern fixes every field of the data string, including the order number and 120.0.
        // It allows only 32 lowercase hex characters at the end, a value the test does not fix.
        assertTrue(url, url.matches("http://m\\.mall-a\\.shop\\.example/Pay/Cashier\\.aspx\\?data="
                + "1\\|2\\|1\\|2\\|1\\|1\\|0\\|6\\|D20170606001\\|120\\.0\\|1\\|0\\|[0-9a-f]{32}"));
    }
}
