/*
 * Binds CategoryFragment's view fields to views looked up by id in the given source, and sends
 * taps on the search button through a debouncing listener to the fragment's onClick. Each lookup
 * is required, so inject fails if the layout lacks any of these ids. reset nulls every field that
 * inject set, and it is reached from the fragment's onDestroyView through ButterKnife.reset.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class CategoryFragment$$ViewInjector<T extends CategoryFragment> implements butterknife.ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rv_type, "field 'mRvType'");
        target.mRvType = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRvContent = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
        target.mEtSearch = (EditText) view;
        view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear'");
        target.mSearchClear = (ImageView) view;
        // The description names both the field and the click method, so a failed lookup reports
        // both uses of this id.
        view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = (ImageButton) view;
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        target.mTabLayout = (TabLayout) finder.findRequiredView(source, R.id.sort_tab, "field 'mTabLayout'");
    }

    /**
     * Clears the same seven fields that inject assigned, so the fragment holds no views once its
     * view hierarchy is gone.
     */
    @Override public void reset(T target) {
        target.mRvType = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
        target.mEtSearch = null;
        target.mSearchClear = null;
        target.mBtnSearch = null;
        target.mTabLayout = null;
    }
}
