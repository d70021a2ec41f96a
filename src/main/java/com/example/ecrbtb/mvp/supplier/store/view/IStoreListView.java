/*
 * Callbacks for the paged customer list screen: the presenter switches between loading, normal,
 * empty and error pages, delivers each page with the total count, and reports refresh or load-more
 * completion, load-more failure and the result of logging in on a customer's behalf.
 */
package com.example.ecrbtb.mvp.supplier.store.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Store;

import java.util.List;

/**
 * 客户列表视图
 */
public interface IStoreListView {
    Context getStoreContext();

    void getStoreListData(List<Store> storeList, int totalCount, boolean isLoadMore);

    /**
     * 代客户登录成功
     */
    void storeLoginSucces(Store store);

    void showNetErrorPage();

    void showLoadMoreNetError();

    void showNetError();

    void showError(String message);

    void showEmptyPage();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void completeRefresh();

    void loadMoreComplete(boolean isLoadEnd);

    void loadMoreFail();

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();
}
