/*
 * Binds the order-info views of GroupOrderInfoFragment for ButterKnife and clears them again.
 * inject looks up each of fifteen view ids in the source and casts the result to the type of the
 * matching field on the target. reset sets those same fields back to null. Views must be injected
 * before the fragment touches its view fields, and after reset any access to those fields throws a
 * NullPointerException.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class GroupOrderInfoFragment$$ViewInjector<T extends GroupOrderInfoFragment> implements butterknife.ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout without one of these ids makes ButterKnife fail at inject
   * time and name the quoted field. It does not fail later with a null field. The cast also
   * assumes the id refers to a TextView or LinearLayout as declared.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_name, "field 'mTvOrderName'");
    target.mTvOrderName = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_no, "field 'mTvOrderNo'");
    target.mTvOrderNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_type, "field 'mTvOrderType'");
    target.mTvOrderType = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_paystatus, "field 'mTvOrderPaystatus'");
    target.mTvOrderPaystatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_paymode, "field 'mTvOrderPaymode'");
    target.mTvOrderPaymode = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_time, "field 'mTvOrderTime'");
    target.mTvOrderTime = (TextView) view;
    // These two LinearLayout sections are containers whose visibility the fragment toggles. Their
    // text children are bound separately, such as order_paytime below.
    view = finder.findRequiredView(source, R.id.paytime_info, "field 'mLayoutOrderPaytime'");
    target.mLayoutOrderPaytime = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.earnest_retainage_info, "field 'mLayoutEarnestRetainage'");
    target.mLayoutEarnestRetainage = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.order_paytime, "field 'mTvOrderPaytime'");
    target.mTvOrderPaytime = (TextView) view;
    view = finder.findRequiredView(source, R.id.freight_amount, "field 'mTvFreightAmount'");
    target.mTvFreightAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tax_amount, "field 'mTvTaxAmount'");
    target.mTvTaxAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.earnest_amount, "field 'mTvEarnestAmount'");
    target.mTvEarnestAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.retainage_amount, "field 'mTvRetainageAmount'");
    target.mTvRetainageAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.product_amount, "field 'mTvProductAmount'");
    target.mTvProductAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_amount, "field 'mTvOrderAmount'");
    target.mTvOrderAmount = (TextView) view;
  }

  /**
   * Releases every reference that inject assigned so the fragment does not hold on to a destroyed
   * view tree. Adding a field to inject without nulling it here would keep that view alive.
   */
  @Override public void reset(T target) {
    target.mTvOrderName = null;
    target.mTvOrderNo = null;
    target.mTvOrderType = null;
    target.mTvOrderPaystatus = null;
    target.mTvOrderPaymode = null;
    target.mTvOrderTime = null;
    target.mLayoutOrderPaytime = null;
    target.mLayoutEarnestRetainage = null;
    target.mTvOrderPaytime = null;
    target.mTvFreightAmount = null;
    target.mTvTaxAmount = null;
    target.mTvEarnestAmount = null;
    target.mTvRetainageAmount = null;
    target.mTvProductAmount = null;
    target.mTvOrderAmount = null;
  }
}
