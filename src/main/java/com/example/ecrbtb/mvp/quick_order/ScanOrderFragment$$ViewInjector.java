/*
 * Binds the scan fragment's views once its layout exists. inject looks up each required view by
 * id, stores the search field and clear icon in the target's fields, and sends clicks on the scan
 * icon and confirm button to the target's onClick through debouncing listeners. reset sets the two
 * fields back to null.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class ScanOrderFragment$$ViewInjector<T extends com.example.ecrbtb.mvp.quick_order.ScanOrderFragment> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_scan, "field 'mEtScanSearch'");
    target.mEtScanSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_scan_clear, "field 'mScanClear'");
    target.mScanClear = (ImageView) view;
    // Both buttons share one handler, so the target's onClick must tell them apart by view id.
    view = finder.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_scan_confirm, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  @Override public void reset(T target) {
    target.mEtScanSearch = null;
    target.mScanClear = null;
  }
}
