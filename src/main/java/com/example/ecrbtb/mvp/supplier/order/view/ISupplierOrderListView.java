/*
 * Declares the callbacks a supplier order list screen offers to the code that loads its data. They
 * cover page-state switches (loading, normal, empty, error), the end of a pull-to-refresh or a
 * next-page load, toasts and a blocking loading dialog, and handlers for loaded counts, list
 * pages, failures and finished order actions such as cancel, confirm receipt, confirm account and
 * adjust.
 */
package com.example.ecrbtb.mvp.supplier.order.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;

import java.util.List;

public interface ISupplierOrderListView {
    void completRefreshing();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void showNetErrorPage();

    void showLoadMoreNetError();

    void showNetError();

    void showEmptyPage();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void completLoadMore(int count);

    Context getSupplierOrderListContext();

    void requestCountSuucess(OrderCount orderCount);

    void requestListSuucess(List<MultiItemEntity> data, int count, boolean isLoadMore);

    void requestDataFailed(String message, boolean isLoadMore);

    void cancelOrderSuccess();

    /**
     * 确认收货成功
     */
    void confirmReceiveSuccess();

    /**
     * 确认对账成功
     */
    void confirmAccountSuccess();

    /**
     * 调整订单成功
     */
    void adjustOrderSuccess();

    /**
     * 调整订单初始化
     */
    void adjustInitSuccess(OrderAdjust adjust);
}
