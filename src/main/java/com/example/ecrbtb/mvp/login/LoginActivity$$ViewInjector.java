/*
 * Looks up the login screen's views in a source and stores each one in the matching field of a
 * LoginActivity target. It also routes clicks on five of those views to the target's single
 * onClick(View), which tells them apart by view id. inject must run after the layout is in place
 * so the ids can be found. reset nulls the stored view fields so the target no longer holds them.
 */
package com.example.ecrbtb.mvp.login;

import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class LoginActivity$$ViewInjector<T extends com.example.ecrbtb.mvp.login.LoginActivity> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing, and the quoted text names the field and method
    // that needed it. The cast below assumes the layout's widget really is a TextView.
    view = finder.findRequiredView(source, R.id.tv_store_login, "field 'mTvStoreLogin' and method 'onClick'");
    target.mTvStoreLogin = (android.widget.TextView) view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches onClick
    // once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_supplier_login, "field 'mTvSupplierLogin' and method 'onClick'");
    target.mTvSupplierLogin = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_account, "field 'mEtAccount'");
    target.mEtAccount = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.toggle_check, "field 'mCbToggle'");
    target.mCbToggle = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onClick'");
    target.mTvRegister = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The forgot-password view is only looked up to attach its listener. No field holds it, which
    // is why reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_forgot_password, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  /**
   * Clears every field that inject assigned. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.mTvStoreLogin = null;
    target.mTvSupplierLogin = null;
    target.mEtAccount = null;
    target.mEtPassword = null;
    target.mCbToggle = null;
    target.mBtnLogin = null;
    target.mTvRegister = null;
  }
}
