/*
 * Pager adapter with a single tab, the spec-parameter page. Its fragment is built once in the
 * constructor from the product passed in.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.group_list.GroupParamFragment;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

/**
 * 拼团/预售商品详情页的参数标签页：只有一页规格参数，之后换了商品由 GroupProductParameterEvent 通知 fragment。
 */
public class GroupParamPagerAdapter extends FragmentPagerAdapter {
    /**
     * The length of mTab sets the page count, and getItem indexes mFragments with the same
     * position, so both arrays must stay the same size.
     */
    private String[] mTab = {"规格参数"};
    private Fragment[] mFragments = new Fragment[1];

    public GroupParamPagerAdapter(FragmentManager fm, GroupProduct product) {
        super(fm);
        mFragments[0] = GroupParamFragment.newInstance(product);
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
