/*
 * Hosts the quick-order tabs: a ViewPager of four child fragments linked to a TabLayout, with no
 * presenter and 0 returned as its root view id. The titles and fragments are built fresh each time
 * the view is created. They are handed to a FragmentPagerAdapter on the child fragment manager, so
 * the pages live inside this fragment's lifecycle.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 快捷下单模块框架Fragment：分类、常购商品、常购清单、扫码下单四个页签
 */
public class FirstQuickOrderFragment extends BasePageFragment {

    @InjectView(R.id.tab)
    TabLayout mTab;
    @InjectView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Factory with an empty arguments bundle; nothing here reads it back.
     */
    public static FirstQuickOrderFragment newInstance() {
        Bundle args = new Bundle();
        FirstQuickOrderFragment fragment = new FirstQuickOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_quick_order_first;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Titles and pages pair by index.
        final List<String> titles = new ArrayList<>();
        final List<SupportFragment> fragments = new ArrayList<>();
        titles.add("分类");
        fragments.add(CategoryFragment.newInstance());
        titles.add("常购商品");
        fragments.add(CommodityFragment.newInstance());
        titles.add("常购清单");
        fragments.add(LongOrderFragment.newInstance());
        titles.add("扫码下单");
        fragments.add(ScanOrderFragment.newInstance());

        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Every page stays alive, so each keeps its list and scroll position between tab switches.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // The tabs take their labels from getPageTitle.
        mTab.setupWithViewPager(mViewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the views bound by @InjectView so the fragment keeps no references to a destroyed
        // view.
        ButterKnife.reset(this);
    }
}
