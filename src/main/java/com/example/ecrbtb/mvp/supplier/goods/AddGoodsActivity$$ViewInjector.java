/*
 * Binds the add-goods screen's views and click handlers for ButterKnife. inject looks up each view
 * by id in source, casts it and stores it in the matching field of the target activity. It then
 * attaches debounced listeners to seven views, all forwarding to the single target.onClick, which
 * tells them apart by view id. reset clears the stored view fields again but leaves the listeners
 * on the views.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.ClickCheckBox;

/**
 * Field names written here must match the annotated fields of AddGoodsActivity, and each cast type
 * must match the view in the layout, otherwise injection fails with a cast error.
 */
public class AddGoodsActivity$$ViewInjector<T extends AddGoodsActivity> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, and uses the quoted text to name
    // the field or method in the error. Every lookup here is required, so the layout must contain
    // all twenty ids, thirteen for fields and seven for clicks.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbar_title'");
    target.mToolbar_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.photo_recycler, "field 'mRvPhoto'");
    target.mRvPhoto = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.et_goods_barcode, "field 'mEdtGoodsBarCode'");
    target.mEdtGoodsBarCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_goods_name, "field 'mEdtGoodsName'");
    target.mEdtGoodsName = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_goods_category, "field 'mTvGoodsCategory'");
    target.mTvGoodsCategory = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_goods_unit, "field 'mTvGoodsUnit'");
    target.mTvGoodsUnit = (TextView) view;
    view = finder.findRequiredView(source, R.id.cb_goods_spec, "field 'mCbGoodsSpec'");
    // Bound as the app's ClickCheckBox; the activity attaches its own click handler to it in
    // initView, separate from the ones wired below.
    target.mCbGoodsSpec = (ClickCheckBox) view;
    view = finder.findRequiredView(source, R.id.layout_spec, "field 'mLayoutSpec'");
    target.mLayoutSpec = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_price, "field 'mLayoutPrice'");
    target.mLayoutPrice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_product_price, "field 'mEdtProductPrice'");
    target.mEdtProductPrice = (EditText) view;
    view = finder.findRequiredView(source, R.id.rv_step_price, "field 'mRvStepPrice'");
    target.mRvStepPrice = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.cb_goods_shelves, "field 'mCbGoodsShelves'");
    target.mCbGoodsShelves = (CheckBox) view;
    // DebouncingOnClickListener ignores a click that arrives before the reset posted by the
    // previous click has run on the main thread, which filters out near-simultaneous taps such as
    // a double press on the save button.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Same forwarding for the scan button; like every view below, it lands in the one onClick
    // method, which switches on v.getId().
    view = finder.findRequiredView(source, R.id.btn_scan, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_goods_category, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_goods_unit, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_goods_spec, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_batch_spec, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_goods_introduction, "method 'onClick'");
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
   * Only the thirteen view fields are nulled; the click listeners set in inject stay attached to
   * their views, and the click-only ids have no fields to clear.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mToolbar_title = null;
    target.mRvPhoto = null;
    target.mEdtGoodsBarCode = null;
    target.mEdtGoodsName = null;
    target.mTvGoodsCategory = null;
    target.mTvGoodsUnit = null;
    target.mCbGoodsSpec = null;
    target.mLayoutSpec = null;
    target.mLayoutPrice = null;
    target.mEdtProductPrice = null;
    target.mRvStepPrice = null;
    target.mCbGoodsShelves = null;
  }
}
