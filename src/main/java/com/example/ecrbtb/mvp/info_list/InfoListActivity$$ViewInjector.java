/*
 * Binds the toolbar, message list and swipe-refresh fields of InfoListActivity to their layout
 * views when inject runs, and clears them again in reset. findRequiredView is given a description
 * of each field so ButterKnife can report a missing view by name. Each found view is then cast to
 * its field's type.
 */
package com.example.ecrbtb.mvp.info_list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class InfoListActivity$$ViewInjector<T extends com.example.ecrbtb.mvp.info_list.InfoListActivity> implements butterknife.ButterKnife.Injector<T> {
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
   * Nulls every bound field so the target no longer holds references to its views.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
  }
}
