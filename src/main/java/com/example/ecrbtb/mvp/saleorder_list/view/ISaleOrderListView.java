/*
 * Declares the callbacks a paged sale-order list implements. Refresh and load-more each have their
 * own success, failure and completion hooks. The refresh success hook passes the list items with
 * the current page, and the completion hook for load-more also takes that page number. Further
 * hooks report the outcome of order actions: adjusting the amount, cancelling, and confirming
 * receipt.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;

import java.util.List;

public interface ISaleOrderListView {
    Context getSaleOrderListContext();

    void showMessage(String message);

    void showNetError();

    /**
     * 显示空页面
     */
    void showEmptyPage();

    /**
     * 显示错误页面
     */
    void showErrorPage();

    /**
     * 显示正常页面
     */
    void showNormalPage();

    /**
     * 显示加载页面
     */
    void showLoadingPage();

    /**
     * Full-page network error; load-more timeouts go through showLoadMoreNetError instead.
     */
    void showNetErrorPage();

    /**
     * 刷新数据失败
     */
    void requestDataFailed(String message, boolean isLoadData);
    /**
     * 刷新数据成功
     */
    void requestDataSuucess(List<MultiItemEntity> data, int currentPage, boolean isLoadData);

    /**
     * 加载更多成功
     */
    void loadMoreComplete();

    /**
     * 加载全部
     */
    void loadMoreEnd();

    /**
     * 加载更多失败
     */
    void loadMoreFailed();

    /**
     * 完成刷新
     */
    void completRefreshing();

    /**
     * 完成加载更多
     */
    void completLoadMore(int currentPage);

    /**
     * Dialog pair kept separate from the page states, so progress can show over a list already on
     * screen.
     */
    void showLoadingDialog();

    void dismissLoadingDialog();

    /**
     * 加载更多网络超时
     */
    void showLoadMoreNetError();

    /**
     * 调整金额初始化数据
     * @param data
     */
    void adjustInitSuccess(OrderAdjust data);

    /**
     * This and the next two hooks take no arguments, so they only signal that the adjust, cancel
     * or confirm-receipt action finished.
     */
    void adjustOrderSuccess();

    void cancelOrderSuccess();

    void confirmReceiveSuccess();
}
