/*
 * Binds the eight view fields of OrderRetreatFragment to views in the fragment's inflated layout,
 * and clears those fields again. inject has to run after the layout exists, because every lookup
 * goes through the finder against source. reset undoes each assignment, so the fragment stops
 * holding references to the views once it is reset.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderRetreatFragment$$ViewInjector<T extends OrderRetreatFragment> implements butterknife.ButterKnife.Injector<T> {
  /**
   * Every lookup here is required. ButterKnife's findRequiredView fails with the quoted field
   * description when the id is missing, so a layout without one of these ids stops injection
   * instead of leaving a field null.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.retreat_info, "field 'mLayoutRetreatInfo'");
    target.mLayoutRetreatInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.retreat_no, "field 'mTvRetreatNo'");
    target.mTvRetreatNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.retreat_type, "field 'mTvRetreatType'");
    target.mTvRetreatType = (TextView) view;
    view = finder.findRequiredView(source, R.id.retreat_time, "field 'mTvRetreatTime'");
    target.mTvRetreatTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.retreat_status, "field 'mTvTvRetreatStatus'");
    target.mTvTvRetreatStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.retreat_reason, "field 'mTvTvRetreatReason'");
    target.mTvTvRetreatReason = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_no_retreat, "field 'mTvNoTvRetreat'");
    target.mTvNoTvRetreat = (TextView) view;
    view = finder.findRequiredView(source, R.id.recycler_retreat, "field 'mRvmTvRetreat'");
    target.mRvmTvRetreat = (RecyclerView) view;
  }

  @Override public void reset(T target) {
    target.mLayoutRetreatInfo = null;
    target.mTvRetreatNo = null;
    target.mTvRetreatType = null;
    target.mTvRetreatTime = null;
    target.mTvTvRetreatStatus = null;
    target.mTvTvRetreatReason = null;
    target.mTvNoTvRetreat = null;
    target.mRvmTvRetreat = null;
  }
}
