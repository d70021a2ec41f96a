/*
 * Callbacks for a paged group-buy list: page states, refresh and load-more completion, and results
 * or failures flagged by whether they came from loading more.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

import java.util.List;

/**
 * 团购活动列表 View
 */
public interface IGroupListView {
    Context getGroupListContext();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showEmptyPage();

    void showNetErrorPage();

    void showLoadMoreNetError();

    void showMessage(String message);

    void completRefreshing();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void requestDataSuucess(List<GroupProduct> datas, boolean isLoadMore);

    void requestDataFailed(String error, boolean isLoadMore);
}
