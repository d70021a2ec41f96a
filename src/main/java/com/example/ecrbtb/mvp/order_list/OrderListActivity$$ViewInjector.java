/*
 * Binds the views of OrderListActivity's layout into its fields and connects its click handlers.
 * inject looks up each required view by id through the Finder, casts it to the field's type and
 * assigns it. The four clickable views (the all-order filter row, the search-clear icon, the
 * search button and the merge-pay button) all send clicks to the single target.onClick, which
 * picks an action by view id. reset nulls every field that inject set, so the activity keeps no
 * view references after unbinding. inject must run before the activity reads any of these fields.
 */
package com.example.ecrbtb.mvp.order_list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class OrderListActivity$$ViewInjector<T extends OrderListActivity> implements butterknife.ButterKnife.Injector<T> {
    /**
     * The description string given to findRequiredView names the member being bound, so a missing
     * id fails with a message pointing at that field. Each cast that follows throws if the layout
     * holds a view of a different type.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
        target.mLayoutAllorder = (LinearLayout) view;
        // The debouncing listener suppresses rapid repeat clicks, so a double tap on the filter
        // row does not run onClick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_all_order, "field 'mTvAllOrder'");
        target.mTvAllOrder = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
        target.mIvArrow = (ImageView) view;
        view = finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
        target.mEdtSearch = (EditText) view;
        view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
        target.mSearchClear = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = (ImageButton) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRvContent = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottom'");
        target.mLayoutBottom = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
        target.mTvTotalPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_merge_pay, "field 'mBtnMergePay' and method 'onClick'");
        target.mBtnMergePay = (Button) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Must null exactly the fields that inject assigns. A field added to inject but not here would
     * keep its view referenced after reset.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mLayoutAllorder = null;
        target.mTvAllOrder = null;
        target.mIvArrow = null;
        target.mEdtSearch = null;
        target.mSearchClear = null;
        target.mBtnSearch = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
        target.mLayoutBottom = null;
        target.mTvTotalPrice = null;
        target.mBtnMergePay = null;
    }
}
