/*
 * Callbacks the message list screen implements for its presenter, covering page states, the
 * loading dialog, the load-more and pull-refresh indicators, and the results of list and mark-read
 * requests.
 */
package com.example.ecrbtb.mvp.info_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;

import java.util.List;

/**
 * 消息列表接口
 */

public interface IInfoListView {

    void showLoadingPage();

    void showErrorPage();

    void showNetErrorPage();

    void showNormalPage();

    void showEmptyPage();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showLoadMoreNetError();

    Context getInfoListContext();

    void showMessage(String message);

    void loadMoreComplete();

    /**
     * The presenter calls this on a pull refresh after success, after failure, or when offline.
     */
    void completRefreshing();

    void loadMoreEnd();

    void loadMoreFailed();

    void showNetError();

    /**
     * isLoadMore is true when data is a following page rather than a fresh first page.
     */
    void requestDataSuucess(List<MessageInfo> data, boolean isLoadMore);

    void requestDataFailed(String message, boolean isLoadMore);

    void rquestMessageReadSuucess(String json);

}
