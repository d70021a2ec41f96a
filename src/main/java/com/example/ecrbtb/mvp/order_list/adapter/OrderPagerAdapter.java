/*
 * Supplies a three-page pager for one order: order info, delivery and invoice fragments. All three
 * are built up front in the constructor from the same Order, with each page title taken from mTab
 * at the same index.
 */
package com.example.ecrbtb.mvp.order_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderInfoFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderInvoiceFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class OrderPagerAdapter extends FragmentPagerAdapter {
    private String[] mTab = {"订单信息", "发货信息", "发票信息"};
    /**
     * Must stay the same length as mTab, since getCount returns mTab.length while getItem indexes
     * this array.
     */
    private SupportFragment[] mFragments = new SupportFragment[3];

    public OrderPagerAdapter(FragmentManager fm, Order order) {
        super(fm);

        mFragments[0] = OrderInfoFragment.newInstance(order, 1);
        mFragments[1] = OrderDeliveryFragment.newInstance(order);
        mFragments[2] = OrderInvoiceFragment.newInstance(order);
    }

    @Override
    public Fragment getItem(int position) {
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
