/*
 * A store account in two malls must pick one from the SelectUserDialog, after which the app saves
 * that mall's store id and switches its base URL to that mall. The dialog's RecyclerView is
 * measured and laid out by hand because it creates no child rows until laid out, so getChildAt(1)
 * would otherwise return null.
 */
package com.example.ecrbtb.jobs;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.widget.SelectUserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiMallLoginJobTest extends JobTest {
    @Test
    public void storeInTwoMallsPicksOneAndLogsInOnItsDomain() {
        startToLogin();
        login(false, "store02", "123456");
        assertTrue(host.runUntil(WAIT, h -> h.dialog() instanceof SelectUserDialog));
        Dialog dialog = host.dialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        // Index 1 is the second mall in the adapter's order.
        View second = list.getChildAt(1);
        second.findViewById(R.id.linear_item).performClick();
        assertTrue(reaches(MainActivity.class));
        // the token of mall B's store, which only mall B's domain accepts
        assertEquals(3, host.current().getSharedPreferences("b2b_preference", 0).getInt("store_id", 0));
        assertTrue(Constants.BASE_URL, Constants.BASE_URL.contains("mall-b.shop.example"));
    }
}
