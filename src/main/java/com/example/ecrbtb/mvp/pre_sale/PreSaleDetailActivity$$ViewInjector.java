/*
 * Binds the views of the presale detail screen to the activity's fields and click handler. inject
 * looks up each view by resource id in source through the finder, casts it to its field's type and
 * stores it on target; five of the views also get a click listener that forwards to
 * target.onClick. reset clears the same fields so the activity no longer refers to the views.
 * Every lookup is required, so inject can only succeed once the layout holding all these ids is in
 * place.
 */
package com.example.ecrbtb.mvp.pre_sale;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class PreSaleDetailActivity$$ViewInjector<T extends PreSaleDetailActivity> implements butterknife.ButterKnife.Injector<T>
{
    /**
     * The description passed with each id names the field or method that needed the view, so a
     * failed lookup can say which binding is missing; findRequiredView fails instead of returning
     * null. Each cast assumes the view at that id has the field's type, otherwise a
     * ClassCastException is thrown here.
     */
    @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source)
    {
        // One reused local holds each found view only long enough to assign it and, for clickable
        // views, attach the listener.
        View temp;

        temp = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
        target.mBanner = (com.bigkoo.convenientbanner.ConvenientBanner) temp;
        temp = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
        target.mTvName = (android.widget.TextView) temp;
        temp = finder.findRequiredView(source, R.id.tv_presale, "field 'mTvPreSale'");
        target.mTvPreSale = (android.widget.TextView) temp;
        temp = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
        target.mTvStartTime = (android.widget.TextView) temp;
        temp = finder.findRequiredView(source, R.id.layout_earnest, "field 'mLayoutEarnest'");
        target.mLayoutEarnest = (android.widget.LinearLayout) temp;
        temp = finder.findRequiredView(source, R.id.tv_earnest, "field 'mTvEarnest'");
        target.mTvEarnest = (android.widget.TextView) temp;
        temp = finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
        target.mTvPrice = (android.widget.TextView) temp;
        temp = finder.findRequiredView(source, R.id.tv_preprice, "field 'mTvPrePrice'");
        target.mTvPrePrice = (android.widget.TextView) temp;
        temp = finder.findRequiredView(source, R.id.tv_delivery_time, "field 'mTvDeliveryTime'");
        target.mTvDeliveryTime = (android.widget.TextView) temp;
        temp = finder.findRequiredView(source, R.id.layout_delivery_time, "field 'mLayoutDeliveryTime'");
        target.mLayoutDeliveryTime = (android.widget.LinearLayout) temp;
        temp = finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnitConvert'");
        target.mTvUnitConvert = (android.widget.TextView) temp;
        temp = finder.findRequiredView(source, R.id.tv_spec, "field 'mTvSpec'");
        target.mTvSpec = (android.widget.TextView) temp;
        temp = finder.findRequiredView(source, R.id.rv_rules, "field 'mRvRules'");
        target.mRvRules = (android.support.v7.widget.RecyclerView) temp;
        temp = finder.findRequiredView(source, R.id.tv_supplier_name, "field 'mTvSupplierName'");
        target.mTvSupplierName = (android.widget.TextView) temp;
        temp = finder.findRequiredView(source, R.id.tv_settletype, "field 'mTvSettleType'");
        target.mTvSettleType = (android.widget.TextView) temp;
        temp = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (android.support.v7.widget.Toolbar) temp;
        temp = finder.findRequiredView(source, R.id.net_scroll, "field 'mNestedScrollView'");
        target.mNestedScrollView = (android.support.v4.widget.NestedScrollView) temp;
        temp = finder.findRequiredView(source, R.id.param_tab, "field 'mTabParam'");
        target.mTabParam = (android.support.design.widget.TabLayout) temp;
        temp = finder.findRequiredView(source, R.id.param_viewpager, "field 'mViewPagerParam'");
        target.mViewPagerParam = (com.example.ecrbtb.widget.CustomViewPager) temp;
        // This view is stored in a field and also wired to onClick, which is why the description
        // names both uses.
        temp = finder.findRequiredView(source, R.id.tv_collection, "field 'mTvCollection' and method 'onClick'");
        target.mTvCollection = (android.widget.TextView) temp;
        // DebouncingOnClickListener passes a click on to doClick and then ignores further clicks
        // until it re-enables itself on a later main-thread pass, so a fast double tap reaches
        // onClick once.
        temp.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    // All five clickable views call the same target.onClick, which tells them
                    // apart by view id.
                    target.onClick(p0);
                }
            });
        temp = finder.findRequiredView(source, R.id.tv_more_presale, "field 'mTvMorePreSale' and method 'onClick'");
        target.mTvMorePreSale = (android.widget.TextView) temp;
        temp.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        temp = finder.findRequiredView(source, R.id.tv_pay, "field 'mTvPay' and method 'onClick'");
        target.mTvPay = (android.widget.TextView) temp;
        temp.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        // layout_all_product and layout_in_shop have no field on the activity, so only the
        // listener is attached and reset has nothing to clear for them.
        temp = finder.findRequiredView(source, R.id.layout_all_product, "method 'onClick'");
        temp.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        temp = finder.findRequiredView(source, R.id.layout_in_shop, "method 'onClick'");
        temp.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
    }

    /**
     * Sets every injected field back to null so the activity stops referencing the views;
     * listeners already attached stay on the views themselves.
     */
    @Override public void reset(T target)
    {
        target.mBanner = null;
        target.mTvName = null;
        target.mTvPreSale = null;
        target.mTvStartTime = null;
        target.mLayoutEarnest = null;
        target.mTvEarnest = null;
        target.mTvPrice = null;
        target.mTvPrePrice = null;
        target.mTvDeliveryTime = null;
        target.mLayoutDeliveryTime = null;
        target.mTvUnitConvert = null;
        target.mTvSpec = null;
        target.mRvRules = null;
        target.mTvSupplierName = null;
        target.mTvSettleType = null;
        target.mToolbar = null;
        target.mNestedScrollView = null;
        target.mTabParam = null;
        target.mViewPagerParam = null;
        target.mTvCollection = null;
        target.mTvMorePreSale = null;
        target.mTvPay = null;
    }
}
