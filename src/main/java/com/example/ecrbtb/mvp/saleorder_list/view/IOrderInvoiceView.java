/*
 * Contract for the order invoice page. Besides messages and the loading dialog, it switches the
 * whole page between the loading, normal, empty, error and network-error states.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;

/**
 * 订单发票视图；请求失败或无数据时回调的数据为 null
 */
public interface IOrderInvoiceView {
    Context getOrderInvoiceContext();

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
     * Implementations must check data for null before reading any field.
     */
    void orderInvoiceSuccess(OrderInvoice data);

    void showLoadingDialog();

    void dismissLoadingDialog();
}
