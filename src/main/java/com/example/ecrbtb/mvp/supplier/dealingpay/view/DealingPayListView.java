/*
 * Callbacks the account-entry presenter uses to drive the collection screen: page states, end of
 * refresh, toasts, a loading dialog, the loaded entries, and the payment data string returned for
 * a merged collection.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;

import java.util.List;

/**
 * 往来付款列表视图
 */
public interface DealingPayListView {
    Context getCollectContext();

    void showLoadingPage();

    void showEmptyPage();

    void showErrorPage();

    void completeRefresh();

    void showNetError();

    void showError(String error);

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();

    /**
     * 获取往来账目明细
     */
    void getDealingPayList(List<DealingPay> dealingPayList);

    /**
     * 获取合并支付信息成功
     */
    void getMergePayInfoSuccess(String data);
}
