/*
 * Binds GenOrderActivity's layout views to its fields and wires its click handling. inject looks
 * up each id through the ButterKnife Finder, casts the view to the field's type and stores it on
 * the target. Ids marked with method 'onClick' also get a DebouncingOnClickListener that forwards
 * to target.onClick, so all these buttons share one handler that switches on the view id. That
 * includes five buttons that have no field. reset later clears the stored fields.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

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

public class GenOrderActivity$$ViewInjector<T extends GenOrderActivity> implements butterknife.ButterKnife.Injector<T> {
  /**
   * source is the object the Finder searches for each id, and the single local view is reused for
   * every lookup. findRequiredView throws when an id is missing, and its third argument names the
   * field and method for that error message. A layout lacking any of these ids therefore fails
   * here rather than later with a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    // btn_other_address both fills a field and gets a listener; the listener captures the final
    // target, so its clicks reach the same activity instance that was injected.
    view = finder.findRequiredView(source, R.id.btn_other_address, "field 'mBtnOtherAddress' and method 'onClick'");
    target.mBtnOtherAddress = (Button) view;
    // DebouncingOnClickListener passes only the first of rapid repeated clicks on to doClick, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.grid_pay_mode, "field 'mGridPayMode'");
    // The cast must match the widget class declared in the layout; a different class there throws
    // ClassCastException at this point.
    target.mGridPayMode = (NonScrollGridView) view;
    view = finder.findRequiredView(source, R.id.btn_common, "field 'mBtnCommon' and method 'onClick'");
    target.mBtnCommon = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_increment, "field 'mBtnIncrement' and method 'onClick'");
    target.mBtnIncrement = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.linear_discounttype, "field 'mLinearDiscountType'");
    target.mLinearDiscountType = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linear_discount_rate, "field 'mLinearDiscountRate'");
    target.mLinearDiscountRate = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_discount_rate, "field 'mTvDiscountRate'");
    target.mTvDiscountRate = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_discount_rate, "field 'mEtDiscountRate'");
    target.mEtDiscountRate = (EditText) view;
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
    // tv_commit is a TextView rather than a Button, but it is bound the same way; its clicks start
    // order submission in the activity's onClick.
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // These five ids are bound only for their clicks; no field keeps them, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // btn_no_need shares the same onClick handler, which tells these buttons apart by view id.
    view = finder.findRequiredView(source, R.id.btn_no_need, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // btn_no_discount, btn_discount and btn_sale make up the discount row; each click reaches the
    // same handler.
    view = finder.findRequiredView(source, R.id.btn_no_discount, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_discount, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sale, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every field that inject assigned, so the activity no longer references the views. The
   * click listeners set on the views are left in place, and views bound only for clicks are
   * untouched.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mBtnOtherAddress = null;
    target.mGridPayMode = null;
    target.mBtnCommon = null;
    target.mBtnIncrement = null;
    target.mLinearDiscountType = null;
    target.mLinearDiscountRate = null;
    target.mTvDiscountRate = null;
    target.mEtDiscountRate = null;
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
