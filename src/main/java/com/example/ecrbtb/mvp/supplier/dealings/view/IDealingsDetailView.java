/*
 * Callbacks for the account detail screen: page states, the outcomes of refresh and load-more,
 * toasts, a loading dialog, and each batch of entries. loadMoreComplete carries an isEnd flag for
 * the last page.
 */
package com.example.ecrbtb.mvp.supplier.dealings.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;

import java.util.List;

/**
 * 往来对账明细视图
 */
public interface IDealingsDetailView {
    Context getDealingsDetailContext();

    void showLoadMoreNetError();

    void showNetError();

    void showError(String error);

    void showErrorPage();

    void showEmptyPage();

    void showLoadingPage();

    void showNormalPage();

    void completeRefresh();

    void loadMoreComplete(boolean isEnd);

    void loadMoreFail();

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();

    void getDealingPayList(List<DealingPay> dealingPayList);
}
