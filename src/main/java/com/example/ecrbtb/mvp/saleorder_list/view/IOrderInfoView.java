/*
 * Contract for the order info page. The presenter calls it to get a context, to show messages,
 * network errors and the loading dialog, and to deliver the list of payment types.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.PayType;

import java.util.List;

/**
 * View side of the order info page; getPayTypeListData delivers the payment types.
 */
public interface IOrderInfoView {
    Context getOrderInfoContext();

    void showMessage(String message);

    void showNetError();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void getPayTypeListData(List<PayType> payTypes);
}
