/*
 * Looks up each of SupplierMainActivity's thirteen view fields by id in source and assigns it with
 * a cast, then routes both header buttons to the activity's onClick. The lookups only succeed once
 * the activity's layout is in place. reset clears the same thirteen fields so the activity drops
 * its view references.
 */
package com.example.ecrbtb.mvp.supplier.main;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class SupplierMainActivity$$ViewInjector<T extends com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity> implements butterknife.ButterKnife.Injector<T> {
    /**
     * Every lookup uses findRequiredView, so a layout without any of these ids makes injection
     * fail rather than leave a null field. The quoted text names the field and the method that the
     * failure message reports.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_setting, "field 'settingBtn' and method 'onClick'");
        target.settingBtn = (ImageButton) view;
        // Both buttons share one handler, and onClick tells them apart by view id.
        // DebouncingOnClickListener drops a click that comes right after another, so a double tap
        // opens only one screen.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_msg, "field 'messageBtn' and method 'onClick'");
        target.messageBtn = (ImageButton) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // From here on, views are only assigned with no listener. Each cast assumes the layout
        // element has that type, otherwise a ClassCastException is thrown.
        view = finder.findRequiredView(source, R.id.iv_message, "field 'mIvMessage'");
        target.mIvMessage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.simple_view, "field 'mDraweeView'");
        target.mDraweeView = (com.example.ecrbtb.widget.SquareDraweeView) view;
        view = finder.findRequiredView(source, R.id.tv_supplier, "field 'mTvSupplierName'");
        target.mTvSupplierName = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tv_account, "field 'mTvAccount'");
        target.mTvAccount = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.layout_software, "field 'mLayoutSoftware'");
        target.mLayoutSoftware = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_software_name, "field 'mTvSoftwareName'");
        target.mTvSoftwareName = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tv_expire_time, "field 'mTvExpireTime'");
        target.mTvExpireTime = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tv_deal_amount, "field 'mTvDealAmount'");
        target.mTvDealAmount = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tv_deal_order, "field 'mTvDealOrder'");
        target.mTvDealOrder = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tv_add_customer, "field 'mTvAddCustomer'");
        target.mTvAddCustomer = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
        target.mGridView = (com.example.ecrbtb.widget.NonScrollGridView) view;
    }

    /**
     * Nulls each field that inject set, but the click listeners stay attached to the buttons.
     */
    @Override public void reset(T target) {
        target.settingBtn = null;
        target.messageBtn = null;
        target.mIvMessage = null;
        target.mDraweeView = null;
        target.mTvSupplierName = null;
        target.mTvAccount = null;
        target.mLayoutSoftware = null;
        target.mTvSoftwareName = null;
        target.mTvExpireTime = null;
        target.mTvDealAmount = null;
        target.mTvDealOrder = null;
        target.mTvAddCustomer = null;
        target.mGridView = null;
    }
}
