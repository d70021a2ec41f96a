/*
 * Binds the views of GenGoodsActivity's layout to its fields and sends clicks on the cart and
 * close views to its onClick. inject finds each view by id in the source and casts it to the
 * field's type. reset nulls the eight view fields but leaves the click listeners on the views.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.SquareDraweeView;

public class GenGoodsActivity$$ViewInjector<T extends GenGoodsActivity> implements butterknife.ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;

        // findRequiredView fails with the quoted description when the id is not in the source, so
        // every binding in this method is mandatory.
        view = finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
        target.mRecycler = (RecyclerView) view;

        view = finder.findRequiredView(source, R.id.simple_view, "field 'mSimpleView'");
        target.mSimpleView = (SquareDraweeView) view;

        view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
        target.mTvName = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_barcode, "field 'mTvBarCode'");
        target.mTvBarCode = (TextView) view;

        view = finder.findRequiredView(source, R.id.rv_gift, "field 'mRvGifts'");
        target.mRvGifts = (RecyclerView) view;

        view = finder.findRequiredView(source, R.id.rv_promotion, "field 'mRvPromotion'");
        target.mRvPromotion = (RecyclerView) view;

        view = finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnit'");
        target.mTvUnit = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_pay, "field 'mTvPay'");
        target.mTvPay = (TextView) view;


        // Both clickable views call the same target.onClick, which tells them apart by view id.
        // The debouncing listener drops a repeat click that arrives before the first one has been
        // handled.
        view = finder.findRequiredView(source, R.id.tv_cart, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the fields are cleared, and in the same order inject set them.
     */
    @Override public void reset(T target) {
        target.mRecycler = null;
        target.mSimpleView = null;
        target.mTvName = null;
        target.mTvBarCode = null;
        target.mRvGifts = null;
        target.mRvPromotion = null;
        target.mTvUnit = null;
        target.mTvPay = null;
    }
}
