/*
 * Declares the callbacks an order-retreat screen implements: page-state switches, a loading-dialog
 * pair, and one hook that receives the loaded OrderRetreat.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;

public interface IOrderRetreatView {
    Context getOrderRetreatContext();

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
     * Receives a single OrderRetreat object, not a list.
     */
    void orderRetreatSuccess(OrderRetreat data);

    void showLoadingDialog();

    void dismissLoadingDialog();
}
