/*
 * Shows GroupOrderActivity's views by binding its layout to its fields and wiring click handling,
 * using ButterKnife's Finder to look up each view by id in the given source. inject casts each
 * found view into the matching target field. It also attaches a debouncing click listener to six
 * views, and each listener forwards to the target's single onClick, which branches on the view id.
 * reset clears the fields again, so it belongs after inject, once the views are no longer needed,
 * as the activity does in onDestroy.
 */
package com.example.ecrbtb.mvp.group_list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.NonScrollGridView;

/**
 * Parameterised on T so the same injector serves GroupOrderActivity and any subclass; the target
 * fields must be non-private because they are assigned directly from here.
 */
public class GroupOrderActivity$$ViewInjector<T extends GroupOrderActivity> implements butterknife.ButterKnife.Injector<T> {
    /**
     * Every lookup uses findRequiredView, so a layout missing any of these ids makes inject fail
     * instead of leaving a field null; the quoted text names the field or method for that failure
     * message. The one local view is reused for each lookup, so a view's listener has to be
     * attached before view is reassigned.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.btn_other_address, "field 'mBtnOtherAddress' and method 'onClick'");
        target.mBtnOtherAddress = (Button) view;
        // DebouncingOnClickListener ignores clicks that follow too closely on an earlier one,
        // which keeps a double tap from opening two dialogs; p0 is the clicked view, whose id
        // target.onClick switches on.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.grid_pay_mode, "field 'mGridPayMode'");
        target.mGridPayMode = (NonScrollGridView) view;
        view = finder.findRequiredView(source, R.id.btn_no_need, "field 'mBtnNoNeed' and method 'onClick'");
        target.mBtnNoNeed = (Button) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_common, "field 'mBtnCommon' and method 'onClick'");
        target.mBtnCommon = (Button) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_increment, "field 'mBtnIncrement' and method 'onClick'");
        target.mBtnIncrement = (Button) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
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
        view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
        target.mTvTotalPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_freight, "field 'mTvFreight'");
        target.mTvFreight = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_taxation, "field 'mTvTaxation'");
        target.mTvTaxation = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_order_price, "field 'mTvOrderPrice'");
        target.mTvOrderPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_earnest, "field 'mTvEarnest'");
        target.mTvEarnest = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_retainage, "field 'mTvRetainage'");
        target.mTvRetainage = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_earnest_retainage, "field 'mLayoutEarnestRetainage'");
        target.mLayoutEarnestRetainage = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_custom_tips, "field 'mTvCustomTips'");
        target.mTvCustomTips = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment'");
        target.mTvPayment = (TextView) view;
        // Debouncing matters most here, since each click on the commit view starts a submission
        // through the presenter.
        view = finder.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
        target.mTvCommit = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // tv_add_address has no field in the activity; only its click listener is bound, so reset
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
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
     * Nulls each bound field so the activity stops holding its views; the listeners set by inject
     * stay on the views themselves. Any field read after reset, for example in a late callback, is
     * null.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mBtnOtherAddress = null;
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
        target.mTvTotalPrice = null;
        target.mTvFreight = null;
        target.mTvTaxation = null;
        target.mTvOrderPrice = null;
        target.mTvEarnest = null;
        target.mTvRetainage = null;
        target.mLayoutEarnestRetainage = null;
        target.mTvCustomTips = null;
        target.mTvPayment = null;
        target.mTvCommit = null;
    }
}
