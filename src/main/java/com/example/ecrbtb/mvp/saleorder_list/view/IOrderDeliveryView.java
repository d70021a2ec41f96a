/*
 * Declares the callbacks a delivery screen implements: a context getter, page-state switches, a
 * loading-dialog pair, and result hooks. The result hooks carry the deliverable order lines, the
 * send batches for goods, a confirmation message, and the response to a delivery request.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;

import java.util.List;

public interface IOrderDeliveryView {
    Context getOrderDeliveryContext();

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

    void orderDeliverySuccess(List<OrderDeliver> datas);

    void showLoadingDialog();

    void dismissLoadingDialog();



    /**
     * Despite the get prefix this returns nothing; it receives the batch list as a callback.
     */
    void getGoodsBatchData(List<SendBatch> batchData);

    void confirmDeliverySuccess(String message);

    void requstDeliverySuccess(DeliveryResponse response);
}
