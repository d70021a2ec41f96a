/*
 * Binds the views of GroupDetailActivity's layout into that activity's fields and routes its
 * clicks, as the ButterKnife injector for the class. inject looks up each id through the Finder,
 * casts the view to the field's declared type and stores it on the target. Six ids also get a
 * debouncing click listener that forwards to the activity's single onClick(View), which tells the
 * sources apart by view id. reset clears the same fields that inject assigned, so the activity
 * stops referring to the views after unbinding.
 */
package com.example.ecrbtb.mvp.group_list;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.NonScrollGridView;

public class GroupDetailActivity$$ViewInjector<T extends GroupDetailActivity> implements butterknife.ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call takes a description naming the field and/or method, which
   * ButterKnife uses in the error it raises when the id is missing from source. The cast on the
   * next line throws ClassCastException if the layout declares a different widget type for that
   * id.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = (ConvenientBanner) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_group, "field 'mTvGroup'");
    target.mTvGroup = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
    target.mTvStartTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_earnest, "field 'mTvEarnest'");
    target.mTvEarnest = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    target.mTvPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_group_price, "field 'mTvGroupPrice'");
    target.mTvGroupPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_min_quantity, "field 'mTvMinQuantity'");
    target.mTvMinQuantity = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_group_info, "field 'mTvGroupInfo'");
    target.mTvGroupInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_rv_rules, "field 'mLayoutRvRules'");
    target.mLayoutRvRules = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rv_rules, "field 'mRvRules'");
    target.mRvRules = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_rv_spec, "field 'mLayoutRvSpec'");
    target.mLayoutRvSpec = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_grid_rules, "field 'mLayoutGridRules'");
    target.mLayoutGridRules = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_spec, "field 'mTvSpec'");
    target.mTvSpec = (TextView) view;
    view = finder.findRequiredView(source, R.id.rv_spec, "field 'mRvSpec'");
    target.mRvSpec = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.grid_rules, "field 'mGridGoodsRules'");
    target.mGridGoodsRules = (NonScrollGridView) view;
    view = finder.findRequiredView(source, R.id.goods_quantity, "field 'mCvGoodsQuantity'");
    target.mCvGoodsQuantity = (CounterView) view;
    view = finder.findRequiredView(source, R.id.tv_unstock, "field 'mTvUnStok'");
    target.mTvUnStok = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_goods_stock, "field 'mTvGoodsStok'");
    target.mTvGoodsStok = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_min_batch, "field 'mTvMinBatch'");
    target.mTvMinBatch = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_unit_convert, "field 'mTvUnitConvert'");
    target.mTvUnitConvert = (TextView) view;
    view = finder.findRequiredView(source, R.id.net_scroll, "field 'mNestedScrollView'");
    target.mNestedScrollView = (NestedScrollView) view;
    view = finder.findRequiredView(source, R.id.tv_supplier_name, "field 'mTvSupplierName'");
    target.mTvSupplierName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_settletype, "field 'mTvSettleType'");
    target.mTvSettleType = (TextView) view;
    view = finder.findRequiredView(source, R.id.param_tab, "field 'mTabParam'");
    target.mTabParam = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.param_viewpager, "field 'mViewPagerParam'");
    target.mViewPagerParam = (CustomViewPager) view;
    // This id is bound twice over: once to a field, once to onClick. That is why the description
    // names both, so a missing view reports both uses.
    view = finder.findRequiredView(source, R.id.tv_more_group, "field 'mTvMoreGroup' and method 'onClick'");
    target.mTvMoreGroup = (TextView) view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one's re-enable
    // has run on the main thread. A quick double tap therefore calls target.onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_share, "field 'mTvShare' and method 'onClick'");
    target.mTvShare = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_alone_buy, "field 'mTvAloneBuy' and method 'onClick'");
    target.mTvAloneBuy = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_group_buy, "field 'mTvGroupBuy' and method 'onClick'");
    target.mTvGroupBuy = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // These two layouts only take clicks and have no field, so reset has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.layout_all_product, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_in_shop, "method 'onClick'");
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
   * Nulls every view field set by inject. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mBanner = null;
    target.mTvName = null;
    target.mTvGroup = null;
    target.mTvStartTime = null;
    target.mTvEarnest = null;
    target.mTvPrice = null;
    target.mTvGroupPrice = null;
    target.mTvMinQuantity = null;
    target.mTvGroupInfo = null;
    target.mLayoutRvRules = null;
    target.mRvRules = null;
    target.mLayoutRvSpec = null;
    target.mLayoutGridRules = null;
    target.mTvSpec = null;
    target.mRvSpec = null;
    target.mGridGoodsRules = null;
    target.mCvGoodsQuantity = null;
    target.mTvUnStok = null;
    target.mTvGoodsStok = null;
    target.mTvMinBatch = null;
    target.mTvUnitConvert = null;
    target.mNestedScrollView = null;
    target.mTvSupplierName = null;
    target.mTvSettleType = null;
    target.mTabParam = null;
    target.mViewPagerParam = null;
    target.mTvMoreGroup = null;
    target.mTvShare = null;
    target.mTvAloneBuy = null;
    target.mTvGroupBuy = null;
  }
}
