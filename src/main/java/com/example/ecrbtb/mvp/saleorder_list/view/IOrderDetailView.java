/*
 * Declares the callbacks an order-detail screen implements: page-state switches, a loading-dialog
 * pair, and one hook that receives the loaded OrderDetail.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;

public interface IOrderDetailView {
    Context getOrderDetailContext();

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
    void showNetErrorPage();

    /**
     * Sole result hook; the whole detail arrives as one object rather than as a list.
     */
    void orderDetailSuccess(OrderDetail orderDetail);

    void showLoadingDialog();

    void dismissLoadingDialog();
}
