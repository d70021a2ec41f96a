/*
 * Connects OrderDetailActivity's sixteen view fields to the views in its inflated layout, and
 * clears them again. ButterKnife calls inject once the layout exists, passing a Finder and a
 * source to search; each step looks up one resource id, casts the result to the field's declared
 * type and stores it on the target. reset later sets the same fields back to null, so the two
 * methods must stay in step whenever a field is added or removed.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

public class OrderDetailActivity$$ViewInjector<T extends OrderDetailActivity> implements butterknife.ButterKnife.Injector<T>
{
    /**
     * Each findRequiredView call fails at once when the id is absent from source, and the quoted
     * field text is what that failure reports. The cast after each lookup must match the widget
     * type the layout declares for that id, or it throws ClassCastException. For example,
     * order_viewpager has to be a CustomViewPager and not a plain ViewPager.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.layout_order_status, "field 'mLayoutOrderStatus'");
        target.mLayoutOrderStatus = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvOrderStatus'");
        target.mTvOrderStatus = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_payables, "field 'mTvOrderPayables'");
        target.mTvOrderPayables = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_selfExtraction,
                "field 'mTvSelfExtraction'");
        target.mTvSelfExtraction = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_address, "field 'mLayoutAddressee'");
        target.mLayoutAddressee = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_recipient, "field 'mTvRecipient'");
        target.mTvRecipient = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
        target.mTvPhone = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_addressee, "field 'mTvAddressee'");
        target.mTvAddressee = (TextView) view;
        view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
        target.mRvProduct = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.order_layout, "field 'mLayoutOrder'");
        target.mLayoutOrder = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.invoice_layout, "field 'mLayoutInvoice'");
        target.mLayoutInvoice = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.order_tab, "field 'mTabOrder'");
        target.mTabOrder = (TabLayout) view;
        view = finder.findRequiredView(source, R.id.order_viewpager, "field 'mViewPagerOrder'");
        target.mViewPagerOrder = (CustomViewPager) view;
        view = finder.findRequiredView(source, R.id.invoice_tab, "field 'mTabInvoice'");
        target.mTabInvoice = (TabLayout) view;
        view = finder.findRequiredView(source, R.id.invoice_viewpager, "field 'mViewPagerInvoice'");
        target.mViewPagerInvoice = (CustomViewPager) view;
    }

    /**
     * Nulls every field that inject assigned, so the target no longer keeps references to its old
     * view tree. Any field added to inject needs a matching line here.
     */
    @Override public void reset(T target)
    {
        target.mToolbar = null;
        target.mLayoutOrderStatus = null;
        target.mTvOrderStatus = null;
        target.mTvOrderPayables = null;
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
    }
}
