/*
 * Drives the supplier's 对 账 screen and checks the balances the server returns: first for all
 * stores, then narrowed by a begin date picked in the filter dialog, then in one store's detail.
 * Each step waits on the visible text before the next click, because the screen is filled by
 * answers that arrive later.
 */
package com.example.ecrbtb.jobs;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierDealingsJobTest extends JobTest {
    @Test
    public void eachStoresDealingsAndTotalsAsTheServerComputesThem() {
        openSupplierTile("对 账");
        assertTrue(reaches(DealingsActivity.class));
        // what the stores still owe: store01's D20170601001 and its credit arrears, store02's D20170606001 (its cancelled and booked orders owe nothing)
        assertTrue(host.runUntilText("往来余额 | ¥308.00 | 筛选 | 应收 | 预收 | 应付 | ¥308.00 | ¥0.00 | ¥0.00"
                + " | 二号超市 | ¥120.00 | 应收 | ¥120.00 | 预收 | ¥0.00 | 应付 | ¥0.00"
                + " | 一号便利店 | ¥188.00 | 应收 | ¥188.00 | 预收 | ¥0.00 | 应付 | ¥0.00", WAIT));

        // the dealings from 2017-06-02 on
        host.click(R.id.tv_dealings_screen);
        // The filter dialog is kept in a variable because the date picker it opens becomes the
        // current dialog. Its begin field and confirm button are reached through this reference
        // afterwards.
        android.app.Dialog screen = host.dialog();
        screen.findViewById(R.id.tv_begin_time).performClick();
        DatePickerDialog date = (DatePickerDialog) host.dialog();
        // DatePickerDialog counts months from zero, so 5 is the sixth month, which is the month
        // the next line waits for in tv_begin_time.
        date.updateDate(2017, 5, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(WAIT, h -> ((TextView) screen.findViewById(R.id.tv_begin_time)).getText().toString().equals("2017-06-02")));
        screen.findViewById(R.id.btn_confirm).performClick();
        // With the begin date set, store01's older dealings drop out. The total falls from ¥308.00
        // (120 + 188) to store02's ¥120.00, and 一号便利店 leaves the list.
        assertTrue(host.runUntil(WAIT, h -> h.screenText().contains("往来余额 | ¥120.00") && !h.screenText().contains("一号便利店")));

        assertTrue(host.clickText("二号超市"));
        assertTrue(reaches(DealingsDetailActivity.class));
        // The detail keeps the list's date range: the begin date is followed by 至 with no end
        // date, and only the order inside the range is listed.
        assertTrue(host.runUntilText("对账明细 | store02 | 2017-06-02 至 | D20170606001 | 订单 | 应收 | ¥120.00 | 预收 | ¥0.00"
                + " | 应付 | ¥0.00 | 往来余额：¥120.00 | 往来收款", WAIT));
    }
}
