/*
 * Pages an order's detail into three tabs, order info, receipts and refunds, and delivery, each a
 * fragment built once in the constructor from the same Order.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderInfoFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderReceiveRefundFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class OrderPagerAdapter extends FragmentPagerAdapter {
    private String[] mTab = new String[]{"订单信息","收/退款信息","发货信息"};
    /**
     * Slots share indexes with mTab, so titles and fragments must be kept in the same order.
     */
    private SupportFragment[] mFragments = new SupportFragment[mTab.length];

    public OrderPagerAdapter(FragmentManager fm, Order item) {
        super(fm);
        // The extra 0 is passed through to OrderInfoFragment unchanged.
        mFragments[0] = OrderInfoFragment.newInstance(item, 0);
        mFragments[1] = OrderReceiveRefundFragment.newInstance(item);
        mFragments[2] = OrderDeliveryFragment.newInstance(item);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance for that tab index.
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
