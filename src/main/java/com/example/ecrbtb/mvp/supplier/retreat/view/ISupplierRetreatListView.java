/*
 * Callbacks the supplier return-list screen provides to its presenter: results and failures of
 * list and count requests, page-state switches, load-more states and the context used to look up
 * biz objects.
 */
package com.example.ecrbtb.mvp.supplier.retreat.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

public interface ISupplierRetreatListView {
    void  requestDataFailed(String message, boolean isLoadMore);
    /**
     * Receives items built from the response, the response's count as the total, and the load-more
     * flag the request was made with.
     */
    void  requestDataSuucess(List<MultiItemEntity> mulList,int total,boolean isLoadMore);
    void buyAgainSuccess(int index);
    void updateProductNum(int pos, int productId, int num);
    void confirmReceiveSuccess();
    void cancelOrderSuccess();
    void requestRetreatCountSuucess(OrderCount result);
    void  completRefreshing();

    void showLoadingDialog();
    void dismissLoadingDialog();
    void   showLoadingPage();
    void showNormalPage();
    void showErrorPage();
    void showNetErrorPage();
    void showEmptyPage();
    void showLoadMoreNetError();
    void showNetError();
    void  loadMoreComplete();
    void  loadMoreEnd();
    void loadMoreFailed();
    /**
     * The presenter calls this in its constructor, so it must work before any request is made.
     */
    Context getRetreatListContext();
    void completLoadMore(int num);
    void showMessage(String message);

}
