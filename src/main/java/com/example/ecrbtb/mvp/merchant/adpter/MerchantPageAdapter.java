/*
 * Supplies the merchant center's tab pager with its pages and titles from two parallel lists that
 * the caller passes in. getCount follows only the fragment list, so the title list must have at
 * least as many entries, in the same order, or getPageTitle throws.
 */
package com.example.ecrbtb.mvp.merchant.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 商户中心的页签：标题和页面按下标一一对应
 */
public class MerchantPageAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;
    private List<SupportFragment> mFragments;

    /**
     * Both lists are kept by reference, so if the caller changes them later it must notify the
     * pager itself.
     */
    public MerchantPageAdapter(FragmentManager fm, List<String> titles, List<SupportFragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
