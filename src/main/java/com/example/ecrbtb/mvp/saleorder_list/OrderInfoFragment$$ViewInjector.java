/*
 * Binds each view of the order-info layout to the matching field of an OrderInfoFragment, and
 * clears those fields again. inject looks up every id through the ButterKnife Finder in the given
 * source, casts the result to the field's widget type and stores it. The edit-paymode button also
 * gets a click listener that forwards to target.onClick. reset sets the same fields back to null,
 * so inject must run before the fragment reads any of them, and reset belongs after the view is
 * gone.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class OrderInfoFragment$$ViewInjector<T extends OrderInfoFragment> implements butterknife.ButterKnife.Injector<T> {
  /**
   * findRequiredView raises an error that includes the quoted description when an id is missing
   * from source, so every id listed here must exist in the inflated layout.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is cast and stored in its field before the
    // next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.order_no, "field 'mTvOrderNo'");
    target.mTvOrderNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_member, "field 'mTvMember'");
    target.mTvMember = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_member, "field 'mTvOrderMember'");
    target.mTvOrderMember = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_type, "field 'mTvOrderType'");
    target.mTvOrderType = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_source, "field 'mTvOrderSource'");
    target.mTvOrderSource = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_paystatus, "field 'mTvOrderPaystatus'");
    target.mTvOrderPaystatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_paymode, "field 'mTvOrderPaymode'");
    target.mTvOrderPaymode = (TextView) view;
    // The description names both the field and the click method, so a missing button id reports
    // both bindings in one error.
    view = finder.findRequiredView(source, R.id.btn_edit_paymode, "field 'mBtnEditPaymode' and method 'onClick'");
    target.mBtnEditPaymode = (ImageButton) view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // dispatched, so rapid taps reach onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // target is final so the anonymous listener can capture it, and the clicked view is
          // passed on so onClick's id switch selects the button case.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.order_time, "field 'mTvOrderTime'");
    target.mTvOrderTime = (TextView) view;
    // The casts fail with ClassCastException if the layout uses a different widget type for an id,
    // for example a non-LinearLayout under paytime_info.
    view = finder.findRequiredView(source, R.id.paytime_info, "field 'mLayoutPayTime'");
    target.mLayoutPayTime = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.order_paytime, "field 'mTvOrderPaytime'");
    target.mTvOrderPaytime = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_remark, "field 'mTvOrderRemark'");
    target.mTvOrderRemark = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_promotion, "field 'mTvOrderPromotion'");
    target.mTvOrderPromotion = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_product_amount, "field 'mTvOrderProductAmount'");
    target.mTvOrderProductAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_coupons, "field 'mTvOrderCoupons'");
    target.mTvOrderCoupons = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_discount, "field 'mTvOrderDiscount'");
    target.mTvOrderDiscount = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_freight, "field 'mTvOrderFreight'");
    target.mTvOrderFreight = (TextView) view;
    view = finder.findRequiredView(source, R.id.tax_info, "field 'mLayoutTaxInfo'");
    target.mLayoutTaxInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tax_amount, "field 'mTvTaxAmount'");
    target.mTvTaxAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.adjust_info, "field 'mLayoutAdjustInfo'");
    target.mLayoutAdjustInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.original_amount, "field 'mTvOriginalAmount'");
    target.mTvOriginalAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.adjust_amount, "field 'mTvAdjustAmount'");
    target.mTvAdjustAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.adjust_cause, "field 'mTvAdjustCause'");
    target.mTvAdjustCause = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_amount, "field 'mTvOrderAmount'");
    target.mTvOrderAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.payables_info, "field 'mLayoutPayables'");
    target.mLayoutPayables = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.order_paidMoney, "field 'mTvOrderPaidMoney'");
    target.mTvOrderPaidMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_payables, "field 'mTvOrderPayables'");
    target.mTvOrderPayables = (TextView) view;
  }

  /**
   * Only the fields are cleared here; the click listener attached in inject stays on the button
   * view.
   */
  @Override public void reset(T target) {
    target.mTvOrderNo = null;
    target.mTvMember = null;
    target.mTvOrderMember = null;
    target.mTvOrderType = null;
    target.mTvOrderSource = null;
    target.mTvOrderPaystatus = null;
    target.mTvOrderPaymode = null;
    target.mBtnEditPaymode = null;
    target.mTvOrderTime = null;
    target.mLayoutPayTime = null;
    target.mTvOrderPaytime = null;
    target.mTvOrderRemark = null;
    target.mTvOrderPromotion = null;
    target.mTvOrderProductAmount = null;
    target.mTvOrderCoupons = null;
    target.mTvOrderDiscount = null;
    target.mTvOrderFreight = null;
    target.mLayoutTaxInfo = null;
    target.mTvTaxAmount = null;
    target.mLayoutAdjustInfo = null;
    target.mTvOriginalAmount = null;
    target.mTvAdjustAmount = null;
    target.mTvAdjustCause = null;
    target.mTvOrderAmount = null;
    target.mLayoutPayables = null;
    target.mTvOrderPaidMoney = null;
    target.mTvOrderPayables = null;
  }
}
