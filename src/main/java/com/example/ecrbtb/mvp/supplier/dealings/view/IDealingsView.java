/*
 * Callbacks for the customer account list screen. Load-more end is its own call here. Both success
 * and failure of a data request carry isLoadMore, so the screen can tell a first load or refresh
 * from an appended page.
 */
package com.example.ecrbtb.mvp.supplier.dealings.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;

/**
 * 往来对账视图
 */
public interface IDealingsView {
    Context getDealingsContext();

    void showErrorPage();

    void showNetError();

    void showError(String error);

    void showEmptyPage();

    void showLoadingPage();

    void showNormalPage();

    void showLoadMoreNetError();

    void completeRefresh();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();

    void requestDealingsDataSuucess(DealingsResponse dealingsResponse, boolean isLoadMore);

    void requestDealingsDataFailed(String error, boolean isLoadMore);
}
