/*
 * Callbacks the after-sale list screen implements: page states, pull-to-refresh and load-more
 * signals, the counts per status and each page of list entries. They also carry the results of
 * cancelling, confirming receipt, buying again and changing a product's quantity. Entries arrive
 * as MultiItemEntity values, so entries of different types can share one multi-type adapter.
 */
package com.example.ecrbtb.mvp.order_retreat.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

/**
 * 返修/退换货列表视图
 */
public interface IOrderRetreatListView {
    Context getRetreatListContext();

    void showMessage(String message);

    void showNetError();

    void showLoadingPage();

    void showEmptyPage();

    void showErrorPage();

    void showNetErrorPage();

    void showNormalPage();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showLoadMoreNetError();

    void completRefreshing();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    /**
     * total 为退换货总数，用于判断是否还有下一页
     */
    void completLoadMore(int total);

    void requestRetreatCountSuucess(OrderCount orderCount);

    /**
     * isLoadMore 为 true 时追加到列表，否则替换列表
     */
    void requestDataSuucess(List<MultiItemEntity> orderList, int count, boolean isLoadMore);

    void requestDataFailed(String message, boolean isLoadMore);

    void cancelOrderSuccess();

    void confirmReceiveSuccess();

    void buyAgainSuccess(int offNum);

    void updateProductNum(int productId, int supplierId, int productNum);
}
