/*
 * Pages an order's detail into three tabs, invoice info, order log and returns or repairs, each a
 * fragment built once in the constructor from the same Order. Titles and fragments share indexes,
 * so the title array order must match the fragment slots.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.OrderInvoiceFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderLogFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderRetreatFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class InvoicePagerAdapter extends FragmentPagerAdapter {
    private String[] mTab = new String[]{"发票信息", "订单日志", "返修退换货"};
    /**
     * Sized from the title array so each title has exactly one slot; a title added without filling
     * its slot would make getItem return null.
     */
    private SupportFragment[] mFragments = new SupportFragment[mTab.length];

    public InvoicePagerAdapter(FragmentManager fm, Order order) {
        super(fm);
        mFragments[0] = OrderInvoiceFragment.newInstance(order);
        mFragments[1] = OrderLogFragment.newInstance(order);
        mFragments[2] = OrderRetreatFragment.newInstance(order);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance; FragmentPagerAdapter calls this only when no fragment for
        // that position is attached yet.
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position];
    }
}
