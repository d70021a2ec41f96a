/*
 * Binds the views of the dealings list screen into the matching fields of the target activity,
 * casting each found view to its field's type. It also hooks a debounced click on the filter
 * button to the activity's onClick. inject must run before the activity touches any of these
 * fields. reset clears the seven bound fields but does not remove the click listener.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class DealingsActivity$$ViewInjector<T extends DealingsActivity> implements butterknife.ButterKnife.Injector<T> {
    /**
     * Each lookup goes through findRequiredView, so a view missing from the layout stops binding
     * with an error. The quoted text names the field or method that needed it.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.tv_dealings_amount, "field 'mTvDealingsAmount'");
        target.mTvDealingsAmount = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_receivable, "field 'mTvReceivable'");
        target.mTvReceivable = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_advance, "field 'mTvAdvanceCount'");
        target.mTvAdvanceCount = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_payable, "field 'mTvPayableAmount'");
        target.mTvPayableAmount = (TextView) view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) view;
        // This view is only given a listener and is not stored in a field.
        // DebouncingOnClickListener drops quick repeat taps before they reach target.onClick.
        view = finder.findRequiredView(source, R.id.tv_dealings_screen, "method 'onClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
            @Override
            public void doClick(
                final View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the fields set in inject are nulled here. The click listener stays on the filter view.
     */
    @Override public void reset(final T target) {
        target.mToolbar = null;
        target.mRefreshLayout = null;
        target.mTvDealingsAmount = null;
        target.mTvReceivable = null;
        target.mTvAdvanceCount = null;
        target.mTvPayableAmount = null;
        target.mRecyclerView = null;
    }
}
