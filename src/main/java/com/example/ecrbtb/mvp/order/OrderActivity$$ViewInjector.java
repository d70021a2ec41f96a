/*
 * Binds each view-bound field of an OrderActivity to the view with the matching id in the given
 * source, and routes clicks on the order screen's buttons to the activity's single onClick method.
 * inject looks up one view at a time, casts it to the field's type and, for clickable ids,
 * attaches a debounced listener. reset later clears the same fields so the activity stops holding
 * the views. inject must run before the activity touches any bound field, and reset is meant to
 * run when the activity is destroyed.
 */
package com.example.ecrbtb.mvp.order;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.NonScrollGridView;

/**
 * Generic over T so that subclasses of OrderActivity reuse the same binding, with the activity's
 * package-visible fields written directly.
 */
public class OrderActivity$$ViewInjector<T extends OrderActivity> implements butterknife.ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when an id is missing from source, and the quoted string names the
   * field or method in that error. A layout without any of these ids therefore cannot be bound at
   * all. target is final so the anonymous listeners below can capture it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local view is reused for every lookup. Each lookup is followed at once by its cast and
    // assignment, so a wrong widget type fails at that cast.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.btn_other_address, "field 'mBtnOtherAddress' and method 'onClick'");
    target.mBtnOtherAddress = (Button) view;
    // ButterKnife's debouncing listener drops rapid repeated clicks, so a double tap on a button
    // does not run onClick twice in a row.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Every clickable view here forwards to the same target.onClick, which tells the buttons
          // apart by view id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv, "field 'mTv'");
    target.mTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.grid_pay_mode, "field 'mGridPayMode'");
    target.mGridPayMode = (NonScrollGridView) view;
    view = finder.findRequiredView(source, R.id.btn_no_need, "field 'mBtnNoNeed' and method 'onClick'");
    target.mBtnNoNeed = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_common, "field 'mBtnCommon' and method 'onClick'");
    target.mBtnCommon = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_increment, "field 'mBtnIncrement' and method 'onClick'");
    target.mBtnIncrement = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.linear_invoice, "field 'mLinearInvoice'");
    target.mLinearInvoice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linear_invoicetype, "field 'mLinearInvoiceType'");
    target.mLinearInvoiceType = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_order, "field 'mRecyclerOrder'");
    target.mRecyclerOrder = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.radioGroup_logistics, "field 'mRadioGroupLogistics'");
    target.mRadioGroupLogistics = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.radio_selfExtraction, "field 'mRadioSelfExtraction'");
    target.mRadioSelfExtraction = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radio_address, "field 'mRadioAddress'");
    target.mRadioAddress = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_invoice, "field 'mTvInvoice'");
    target.mTvInvoice = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_coupons, "field 'mCouponLayout'");
    target.mCouponLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.linear_coupons_amount, "field 'mCouponAmountLayout'");
    target.mCouponAmountLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_coupons, "field 'mTvCoupons'");
    target.mTvCoupons = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_coupons_amount, "field 'mTvCouponAmount'");
    target.mTvCouponAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_remarks, "field 'mEtRemark'");
    target.mEtRemark = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
    target.mTvTotalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_total_freight, "field 'mLayoutTotalFreight'");
    target.mLayoutTotalFreight = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_total_freight, "field 'mTvTotalFreight'");
    target.mTvTotalFreight = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_discount_price, "field 'mTvDiscountPrice'");
    target.mTvDiscountPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_discount_tax, "field 'mTvDiscountTax'");
    target.mTvDiscountTax = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_integral, "field 'mLayoutIntegral'");
    target.mLayoutIntegral = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_integral, "field 'mTvIntegral'");
    target.mTvIntegral = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_integralPrice, "field 'mTvIntegralPrice'");
    target.mTvIntegralPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.cb_integral, "field 'mCbIntegral'");
    target.mCbIntegral = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.layout_useIntegral, "field 'mLayoutUseIntegral'");
    target.mLayoutUseIntegral = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_integral, "field 'mEtUseIntegral'");
    target.mEtUseIntegral = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_accountIntegral, "field 'mTvAccountIntegral'");
    target.mTvAccountIntegral = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment'");
    target.mTvPayment = (TextView) view;
    // The commit view is a TextView, yet it is bound as a click target like the buttons.
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // This id has a click listener but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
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
   * Nulls exactly the fields that inject assigned. The click listeners stay attached to the views,
   * and tv_add_address has no field to clear.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mBtnOtherAddress = null;
    target.mTv = null;
    target.mGridPayMode = null;
    target.mBtnNoNeed = null;
    target.mBtnCommon = null;
    target.mBtnIncrement = null;
    target.mLinearInvoice = null;
    target.mLinearInvoiceType = null;
    target.mRecyclerOrder = null;
    target.mRadioGroupLogistics = null;
    target.mRadioSelfExtraction = null;
    target.mRadioAddress = null;
    target.mTvInvoice = null;
    target.mCouponLayout = null;
    target.mCouponAmountLayout = null;
    target.mTvCoupons = null;
    target.mTvCouponAmount = null;
    target.mEtRemark = null;
    target.mTvTotalPrice = null;
    target.mLayoutTotalFreight = null;
    target.mTvTotalFreight = null;
    target.mTvDiscountPrice = null;
    target.mTvDiscountTax = null;
    target.mLayoutIntegral = null;
    target.mTvIntegral = null;
    target.mTvIntegralPrice = null;
    target.mCbIntegral = null;
    target.mLayoutUseIntegral = null;
    target.mEtUseIntegral = null;
    target.mTvAccountIntegral = null;
    target.mTvPayment = null;
    target.mTvCommit = null;
  }
}
