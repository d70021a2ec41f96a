/*
 * Binds the cart screen's views to GenShoppingActivity through ButterKnife. inject looks up each
 * required view by id in the source, casts it to the field's type and stores it on the target. The
 * clickable views are all wired to the target's single onClick method. reset later clears the
 * stored view references.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

/**
 * T is bounded by GenShoppingActivity, so the package-visible view fields and onClick can be
 * reached directly on the target.
 */
public class GenShoppingActivity$$ViewInjector<T extends GenShoppingActivity> implements butterknife.ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids fails injection
   * instead of leaving a null field; the quoted text names the field or method in that failure
   * message.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.tab, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.layout_bottom_bar, "field 'mLayoutBottom'");
    target.mLayoutBottom = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_shopping_cart, "field 'mLayoutShopping'");
    target.mLayoutShopping = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_store_name, "field 'mTvStoreName'");
    target.mTvStoreName = (TextView) view;
    view = finder.findRequiredView(source, R.id.cb_all, "field 'mCbCheckAll' and method 'onClick'");
    target.mCbCheckAll = (CheckBox) view;
    // Clicks pass through DebouncingOnClickListener, which drops clicks arriving in quick
    // succession, and then go to target.onClick, which tells the views apart by their id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cart_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRvShoppingCart'");
    target.mRvShoppingCart = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.btn_cart, "field 'mBtnCart' and method 'onClick'");
    target.mBtnCart = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_cart_num, "field 'mTvCartNum'");
    target.mTvCartNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_totup, "field 'mTvTotup'");
    target.mTvTotup = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_settlement, "field 'mTvSettlement' and method 'onClick'");
    target.mTvSettlement = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The blank area and the close button are bound only to onClick and have no field, so reset
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.layout_shopping_blank, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls exactly the thirteen fields that inject assigned; the click listeners set on those views
   * are not removed here.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mLayoutBottom = null;
    target.mLayoutShopping = null;
    target.mTvStoreName = null;
    target.mCbCheckAll = null;
    target.mRefreshLayout = null;
    target.mRvShoppingCart = null;
    target.mBtnCart = null;
    target.mTvCartNum = null;
    target.mTvTotup = null;
    target.mTvSettlement = null;
  }
}
