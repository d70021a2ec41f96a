/*
 * Host callbacks for a sale-order list: price text for items and whole orders, plus one action
 * hook per order operation such as cancel, delivery or receipt.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface ISaleOrderListener {
    String getOrderItemPrice(OrderItem item);

    String getOrderPrice(Order item);

    void onStartDetail(Order order);

    void onAdjustPrice(Order order);

    void onConfirmCashier(Order order);

    void onCancelOrder(Order order);

    void onConfirmDelivery(Order order);

    void onConfirmReceive(Order order);

}
