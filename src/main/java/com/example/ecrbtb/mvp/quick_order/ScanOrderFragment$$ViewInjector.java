package com.example.ecrbtb.mvp.quick_order;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class ScanOrderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.quick_order.ScanOrderFragment target, Object source) {
    View view;
    // findRequiredView fails for a missing id instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.et_scan, "field 'mEtScanSearch'");
    target.mEtScanSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_scan_clear, "field 'mScanClear'");
    target.mScanClear = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
    // DebouncingOnClickListener drops quick repeat taps, so one tap starts only one scan or
    // request.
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
  /**
   * Only the view fields are cleared; the click listeners stay on the views.
   */
  public static void reset(com.example.ecrbtb.mvp.quick_order.ScanOrderFragment target) {
    target.mEtScanSearch = null;
    target.mScanClear = null;
  }
}
