/*
 * Contract for a supplier delivery screen. The methods cover page states, loading dialog control
 * and messages, plus callbacks that pass delivery lists, batch data and results into the view.
 */
package com.example.ecrbtb.mvp.supplier.order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;

import java.util.List;

/**
 * 供应商订单发货视图
 */
public interface ISupplierDeliveryView {
    Context getSupplierDeliveryContext();

    void showNetErrorPage();

    void showNetError();

    void showEmptyPage();

    void showErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    /**
     * Gets the deliveries of an order to show.
     */
    void orderDeliverySuccess(List<OrderDeliver> orderDelivers);

    /**
     * 商品的批次数据
     */
    void getGoodsBatchData(List<SendBatch> goodsBatchs);

    /**
     * Gets the loaded delivery data; the name is spelled "requst" as declared.
     */
    void requstDeliverySuccess(DeliveryResponse deliveryData);

    /**
     * Called when a delivery is confirmed, with the returned text.
     */
    void confirmDeliverySuccess(String result);
}
