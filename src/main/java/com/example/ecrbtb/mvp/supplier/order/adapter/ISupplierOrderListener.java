/*
 * Declares the callbacks the supplier order list adapter uses to format item and order prices and
 * to report each order action or detail request a row triggers.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface ISupplierOrderListener {
    String getOrderItemPrice(OrderItem orderItem);
    String getOrderPrice(Order order);
    void onCancelOrder(Order order);
    void onAdjustPrice(Order order);
    void onConfirmDelivery(Order order);
    void onConfirmReceiving(Order order);
    void onConfirmCashier(Order order);
    void onConfirmAccount(Order order);
    void onStartDetail(Order order);
}
