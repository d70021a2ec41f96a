/*
 * Callbacks the presenter uses to drive the settings screen; SupplierSettingPresenter calls
 * showCommitSuccess and showCommitError on the main thread.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Supplier;

/**
 * 供应商资料设置界面
 */
public interface ISupplierSettingView {

    Context getSupplierSettingContext();

    void showNetError();

    void showSweetDialog();

    void showCommitError(String error);

    /**
     * 用最新的供应商资料刷新界面
     */
    void getSupplierInfo(Supplier supplier);

    /**
     * 提交成功，带回提交的 logo（未改为空串）、地址和经营范围
     */
    void showCommitSuccess(String logo, String address, String intro);
}
