/*
 * Binds the delivery screen's view fields to views looked up by id under the given source, and
 * routes clicks on the express text and the commit button to the target's onClick. reset clears
 * the same five fields afterwards. The strings passed to findRequiredView name the field or method
 * each view serves.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.FlowRadioGroup;

public class OrderDeliveryActivity$$ViewInjector<T extends OrderDeliveryActivity> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.rg_depot, "field 'mRadioGroup'");
    target.mRadioGroup = (FlowRadioGroup) view;
    view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mRvProduct = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_express, "field 'mTvExpress' and method 'onClick'");
    target.mTvExpress = (TextView) view;
    // The express text is both a field and a click source, so it gets a listener here as well as
    // being assigned. Both click listeners forward to the same onClick, which tells them apart by
    // view id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_number, "field 'mEdExpress'");
    target.mEdExpress = (EditText) view;
    // The commit button is bound only to the click method, so no field is assigned and the view is
    // not kept.
    view = finder.findRequiredView(source, R.id.btn_commit_delivery, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only field references are cleared. The click listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mRadioGroup = null;
    target.mRvProduct = null;
    target.mTvExpress = null;
    target.mEdExpress = null;
  }
}
