/*
 * Binds OrderDetailActivity's view fields to views found by ID and connects its two buttons to its
 * onClick. inject looks up each required view in the source, casts it to the field's declared type
 * and stores it on the target. The edit-recipient and commit-order buttons also get a debouncing
 * click listener that forwards to target.onClick. reset nulls the same fields that inject sets, so
 * any field added to one method has to be added to the other. The fields are package-private in
 * OrderDetailActivity, which lets this class in the same package assign them directly.
 */
package com.example.ecrbtb.mvp.order_list;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

public class OrderDetailActivity$$ViewInjector<T extends OrderDetailActivity> implements butterknife.ButterKnife.Injector<T> {

    /**
     * source is what the Finder searches and target is the activity whose fields are filled. Each
     * lookup throws if its ID is absent, so the layout must contain all twenty IDs used below.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;

        // The quoted text only names the field in the error raised when the view is missing. A
        // view of the wrong widget type would instead fail with a ClassCastException on the cast
        // in the next line.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar)view;
        view = finder.findRequiredView(source, R.id.layout_order_status, "field 'mLayoutOrderStatus'");
        target.mLayoutOrderStatus = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvOrderStatus'");
        target.mTvOrderStatus = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_payables, "field 'mTvOrderPayables'");
        target.mTvOrderPayables = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_payendtime, "field 'mTvOrderPayEndTime'");
        target.mTvOrderPayEndTime = (TextView)view;
        view = finder.findRequiredView(source, R.id.btn_edit_recipient, "field 'mBtnEditRecipient' and method 'onClick'");
        target.mBtnEditRecipient = (ImageButton)view;
        // The debouncing listener ignores a second click that arrives before the first click's
        // re-enable post has run on the main thread, so a quick double tap calls onClick once.
        // target is final so that the anonymous listener can capture it.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_selfExtraction, "field 'mTvSelfExtraction'");
        target.mTvSelfExtraction = (TextView)view;
        view = finder.findRequiredView(source, R.id.layout_address, "field 'mLayoutAddressee'");
        target.mLayoutAddressee = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.tv_recipient, "field 'mTvRecipient'");
        target.mTvRecipient = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
        target.mTvPhone = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_addressee, "field 'mTvAddressee'");
        target.mTvAddressee = (TextView)view;
        view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
        target.mRvProduct = (RecyclerView)view;
        view = finder.findRequiredView(source, R.id.order_layout, "field 'mLayoutOrder'");
        target.mLayoutOrder = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.invoice_layout, "field 'mLayoutInvoice'");
        target.mLayoutInvoice = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.order_tab, "field 'mTabOrder'");
        target.mTabOrder = (TabLayout)view;
        view = finder.findRequiredView(source, R.id.order_viewpager, "field 'mViewPagerOrder'");
        target.mViewPagerOrder = (CustomViewPager)view;
        view = finder.findRequiredView(source, R.id.invoice_tab, "field 'mTabInvoice'");
        target.mTabInvoice = (TabLayout)view;
        view = finder.findRequiredView(source, R.id.invoice_viewpager, "field 'mViewPagerInvoice'");
        target.mViewPagerInvoice = (CustomViewPager)view;
        view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottomBtn'");
        target.mLayoutBottomBtn = (RelativeLayout)view;
        // Both buttons share one onClick, which tells them apart by view ID.
        view = finder.findRequiredView(source, R.id.btn_commit_order, "field 'mBtnCommitOrder' and method 'onClick'");
        target.mBtnCommitOrder = (Button)view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Sets each bound field back to null so that the activity no longer holds the views.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mLayoutOrderStatus = null;
        target.mTvOrderStatus = null;
        target.mTvOrderPayables = null;
        target.mTvOrderPayEndTime = null;
        target.mBtnEditRecipient = null;
        target.mTvSelfExtraction = null;
        target.mLayoutAddressee = null;
        target.mTvRecipient = null;
        target.mTvPhone = null;
        target.mTvAddressee = null;
        target.mRvProduct = null;
        target.mLayoutOrder = null;
        target.mLayoutInvoice = null;
        target.mTabOrder = null;
        target.mViewPagerOrder = null;
        target.mTabInvoice = null;
        target.mViewPagerInvoice = null;
        target.mLayoutBottomBtn = null;
        target.mBtnCommitOrder = null;
    }
}
