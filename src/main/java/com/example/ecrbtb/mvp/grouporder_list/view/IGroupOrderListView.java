/*
 * View contract for the group and presale order list: page states, the loading dialog, refresh and
 * load-more completion, the order count, list results, payment data and the cancel result. The
 * success and failure callbacks for a list request both carry isLoadMore, so the view can handle
 * next-page results apart from a first load.
 */
package com.example.ecrbtb.mvp.grouporder_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

/**
 * 拼团/预售订单列表 View
 */
public interface IGroupOrderListView {
    Context getGroupOrderListContext();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showEmptyPage();

    void showNetErrorPage();

    void showNetError();

    void showLoadMoreNetError();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void completRefreshing();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void completLoadMore(int total);

    void requestGroupOrderCountSuucess(OrderCount orderCount);

    void requestDataSuucess(List<MultiItemEntity> orderList, int count, boolean isLoadMore);

    void requestDataFailed(String error, boolean isLoadMore);

    //支付数据
    void getPayDataSuccess(String payData);

    void cancelOrderSuccess();
}
