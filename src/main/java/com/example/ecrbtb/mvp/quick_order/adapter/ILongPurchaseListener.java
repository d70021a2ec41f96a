/*
 * Callbacks the order list uses to open an order, price an item and buy again.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface ILongPurchaseListener {

    void onStartDetail(Order order);

    String getOrderItemPrice(OrderItem item);

    void onAgainBuy(Order order);
}
