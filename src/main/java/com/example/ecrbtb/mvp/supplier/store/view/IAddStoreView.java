/*
 * Callbacks a presenter uses to drive the add or edit customer screen: it gets a Context, shows or
 * hides a loading dialog, reports network errors or messages, and hands over loaded customer
 * details or the save result.
 */
package com.example.ecrbtb.mvp.supplier.store.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Store;

/**
 * 添加/编辑客户视图
 */
public interface IAddStoreView {
    Context getAddStoreContext();

    void showNetError();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    /**
     * 获取客户详细信息成功
     */
    void getStoreInfoData(Store store);

    /**
     * 保存客户成功
     */
    void addStoreSuccess(String result);
}
