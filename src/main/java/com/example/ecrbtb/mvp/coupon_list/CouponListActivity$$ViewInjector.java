/*
 * Binds the three views that CouponListActivity's fields need. inject looks up the toolbar,
 * content list and refresh layout by id through the finder, which fails with the quoted field name
 * if a view is absent, then casts each one into its field. reset clears the same three fields.
 */
package com.example.ecrbtb.mvp.coupon_list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class CouponListActivity$$ViewInjector<T extends CouponListActivity> implements butterknife.ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRvContent = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
    }

    /**
     * Nulls the fields so the activity stops holding its old views. These are the same three
     * fields that inject set.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
    }
}
