/*
 * View contract the arrears list presenter calls into. It covers page states, how load-more and
 * refresh end, progress dialogs, delivery of order pages, and the merge-payment data used to open
 * the cashier.
 */
package com.example.ecrbtb.mvp.arrears.view;

import android.content.Context;

import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;

/**
 * 待还款订单列表视图
 */
public interface ArrearsListView {
    Context getArrearsContext();

    void showLoadingPage();

    void showEmptyPage();

    void showErrorPage();

    void showNetErrorPage();

    void showLoadMoreNetError();

    void loadMoreFail();

    void completeRefresh();

    void showNetError();

    void showError(String error);

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();

    /**
     * isLoadMore 为 true 时追加到列表，否则替换列表
     */
    void getArrearsOrderList(ArrearsResponse data, boolean isLoadMore);

    /**
     * 获取合并支付信息成功
     */
    void getMergePayInfoSuccess(String data);
}
