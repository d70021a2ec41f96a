/*
 * Callbacks that an order list screen implements for page states, messages and a loading dialog,
 * plus list results: order counts, pages of mixed-type items with a total and a load-more flag,
 * failures, cancel, receipt and buy-again outcomes, product quantity changes, and the
 * pull-to-refresh and load-more footer states.
 */
package com.example.ecrbtb.mvp.order_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

public interface IOrderListView {
  /**
   * 获取订单列表上下文对象
   */
  Context getOrderListContext();

  void showErrorPage();

  void showLoadingPage();

  void showNormalPage();

  void showNetErrorPage();

  void showEmptyPage();

  void showMessage(String msg);

  void showNetError();

  void showLoadingDialog();

  void dismissLoadingDialog();

  void showLoadMoreNetError();

  void requestOrderCountSuucess(OrderCount orderCount);

  void completRefreshing();

  void requestDataSuucess(List<MultiItemEntity> list, int total, boolean isLoadMore);

  void requestDataFailed(String msg, boolean isLoadMore);

  void cancelOrderSuccess();

  void confirmReceiveSuccess();

  void buyAgainSuccess(int offNum);

  void updateProductNum(int productId, int supplierId, int productNum);

  void loadMoreComplete();

  void loadMoreEnd();

  void loadMoreFailed();

  void completLoadMore(int total);
}
