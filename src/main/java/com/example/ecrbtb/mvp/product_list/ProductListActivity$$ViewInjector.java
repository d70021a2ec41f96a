/*
 * Binds the eight view fields of a ProductListActivity to views found by resource ID, and clears
 * them again. inject looks up each view through the ButterKnife Finder from the given source and
 * casts it to the field's declared type. reset nulls the same fields, so the activity stops
 * holding the views. inject has to run before any of these fields is read.
 */
package com.example.ecrbtb.mvp.product_list;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class ProductListActivity$$ViewInjector<T extends ProductListActivity> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup reuses the single view local before the cast. The field description is passed so
    // that a missing ID is reported against the named field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = ( (Toolbar) view );
    view = finder.findRequiredView(source, R.id.linear_search, "field 'mLinearSearch'");
    target.mLinearSearch = ( (LinearLayout) view );
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
    target.mEtSearch = ( (EditText) view );
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear'");
    target.mSearchClear = ( (ImageView) view );
    view = finder.findRequiredView(source, R.id.tv_supplier_name, "field 'mTvSupplierName'");
    target.mTvSupplierName = ( (TextView) view );
    view = finder.findRequiredView(source, R.id.list_tab, "field 'mTabLayout'");
    target.mTabLayout = ( (TabLayout) view );
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = ( (RecyclerView) view );
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = ( (SwipeRefreshLayout) view );
  }

  /**
   * Nulls exactly the fields that inject fills, so any access after reset sees null rather than
   * old views.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mLinearSearch = null;
    target.mEtSearch = null;
    target.mSearchClear = null;
    target.mTvSupplierName = null;
    target.mTabLayout = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
  }
}
