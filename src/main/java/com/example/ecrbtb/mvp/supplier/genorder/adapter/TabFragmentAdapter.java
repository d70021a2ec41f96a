/*
 * Supplies the two pages of a tabbed pager. Position 0 builds the category fragment and any other
 * position builds the scan-order fragment, with titles taken from TITLES.
 */
package com.example.ecrbtb.mvp.supplier.genorder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.quick_order.ScanOrderFragment;
import com.example.ecrbtb.mvp.supplier.genorder.CategoryFragment;

/**
 * 代下单的两个页签：分类选货、扫码下单
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"分类", "扫码下单"};

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment on each call; FragmentPagerAdapter calls getItem only when it has
        // no fragment for that position yet.
        return position == 0 ? CategoryFragment.newInstance() : ScanOrderFragment.newInstance();
    }

    @Override
    public int getCount() {
        // The page count follows TITLES, so a third title with no new branch in getItem would show
        // another scan-order page.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
