/*
 * Binds the edit-goods screen's view fields to views looked up by id in the given source, and
 * wires four clickable views to the target's single onClick handler. inject must run after the
 * layout exists, because each lookup is a required one and fails with the quoted field or method
 * description when the id is missing. reset clears only the field references that inject assigned.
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

/**
 * T is bound to EditGoodsActivity so the injector can assign its view fields directly; those
 * fields must stay non-private and in this package for the assignments to compile.
 */
public class EditGoodsActivity$$ViewInjector<T extends com.example.ecrbtb.mvp.supplier.goods.EditGoodsActivity> implements butterknife.ButterKnife.Injector<T> {
  /**
   * source is what the finder searches (the activity or a root view); the third argument of each
   * lookup is only the text used in the error raised for a missing id.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // Each cast assumes the layout declares the matching widget type; a different type fails here
    // with a ClassCastException rather than later on first use.
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbar_title'");
    target.mToolbar_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.photo_recycler, "field 'mRvPhoto'");
    target.mRvPhoto = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_goods_barcode, "field 'mTvGoodsBarCode'");
    target.mTvGoodsBarCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_goods_name, "field 'mEdtGoodsName'");
    target.mEdtGoodsName = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_goods_category, "field 'mTvGoodsCategory'");
    target.mTvGoodsCategory = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_goods_unit, "field 'mTvGoodsUnit'");
    target.mTvGoodsUnit = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_spec, "field 'mLayoutSpec'");
    target.mLayoutSpec = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_price, "field 'mLayoutPrice'");
    target.mLayoutPrice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_product_price, "field 'mTvProductPrice'");
    target.mTvProductPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.rv_step_price, "field 'mRvStepPrice'");
    target.mRvStepPrice = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.cb_goods_shelves, "field 'mCbGoodsShelves'");
    target.mCbGoodsShelves = (CheckBox) view;
    // All four click bindings call the same target.onClick, which tells them apart by view id; the
    // debouncing listener collapses rapid repeat taps, so a double tap on OK is not dispatched
    // twice in a row.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_goods_unit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_batch_spec, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_goods_introduction, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the twelve view fields are cleared; the click listeners set in inject stay attached to
   * their views and still call target.onClick if those views are used afterwards.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mToolbar_title = null;
    target.mRvPhoto = null;
    target.mTvGoodsBarCode = null;
    target.mEdtGoodsName = null;
    target.mTvGoodsCategory = null;
    target.mTvGoodsUnit = null;
    target.mLayoutSpec = null;
    target.mLayoutPrice = null;
    target.mTvProductPrice = null;
    target.mRvStepPrice = null;
    target.mCbGoodsShelves = null;
  }
}
