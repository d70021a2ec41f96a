/*
 * Callbacks that an order detail screen implements so its logic can get its context, switch
 * between loading, error, empty and normal pages, show messages and a loading dialog, and receive
 * the detail, the address list, a payment deadline and resulting order numbers.
 */
package com.example.ecrbtb.mvp.order_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;

import java.util.List;

public interface IOrderDetailView {
  /**
   * 获取订单详情页上下文对象
   */
  Context getOrderDetailContext();

  void showMessage(String msg);

  void showLoadingDialog();

  void dismissLoadingDialog();

  void showErrorPage();

  void showLoadingPage();

  void showNormalPage();

  void showNetError();

  void showEmptyPage();

  void showNetErrorPage();

  void orderDetailSuccess(OrderDetail orderDetail);

  void getAddressListData(List<Address> addressList);

  void requestPayEndTimeSuucess(String endTime);

  void immediatelyPaySuccess(String orderNum);

  void commitOrderSuccess(String orderNum);
}
