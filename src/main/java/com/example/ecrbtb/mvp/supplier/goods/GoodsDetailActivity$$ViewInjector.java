/*
 * Binds the goods detail screen's views into the target activity's fields and wires its delete and
 * edit buttons, following Butter Knife's injector contract. inject looks up each view by resource
 * id in the source through the finder. It casts the view to the field's declared type and stores
 * it. reset later nulls every field that inject set. Both click bindings forward to the target's
 * single onClick, which tells the two buttons apart by view id.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.view.MerchantWebView;

public class GoodsDetailActivity$$ViewInjector<T extends com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity> implements butterknife.ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids makes injection fail with the
   * quoted field description instead of leaving a null field. The cast that follows fails if the
   * id belongs to a view of another type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.net_scroll, "field 'mNestedScrollView'");
    target.mNestedScrollView = (NestedScrollView) view;
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = (ConvenientBanner) view;
    view = finder.findRequiredView(source, R.id.tv_stock, "field 'mTvStock'");
    target.mTvStock = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_product_name, "field 'mTvProductName'");
    target.mTvProductName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_category, "field 'mTvCategory'");
    target.mTvCategory = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnit'");
    target.mTvUnit = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_multiUnit, "field 'mTvMultiUnit'");
    target.mTvMultiUnit = (TextView) view;
    view = finder.findRequiredView(source, R.id.rv_goods, "field 'mRvGoods'");
    target.mRvGoods = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_empyt, "field 'mTextEmpty'");
    target.mTextEmpty = (TextView) view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = (MerchantWebView) view;
    view = finder.findRequiredView(source, R.id.cb_shelves, "field 'mCbShelves'");
    target.mCbShelves = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.linear_bottom, "field 'mLayoutBottom'");
    target.mLayoutBottom = (LinearLayout) view;
    // The description names both the field and the method, so a missing delete button reports both
    // bindings at once.
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'onClick'");
    target.mTvDelete = (TextView) view;
    // The debouncing listener drops a click that arrives too soon after the previous one, so a
    // double tap on delete or edit reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onClick'");
    target.mTvEdit = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared here; the click listeners set in inject stay attached to the
   * views.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mNestedScrollView = null;
    target.mBanner = null;
    target.mTvStock = null;
    target.mTvProductName = null;
    target.mTvCategory = null;
    target.mTvUnit = null;
    target.mTvMultiUnit = null;
    target.mRvGoods = null;
    target.mTextEmpty = null;
    target.mWebView = null;
    target.mCbShelves = null;
    target.mLayoutBottom = null;
    target.mTvDelete = null;
    target.mTvEdit = null;
  }
}
