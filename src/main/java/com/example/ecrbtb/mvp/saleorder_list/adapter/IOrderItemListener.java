/*
 * Callbacks OrderItemAdapter uses for price text and for opening a product's detail.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface IOrderItemListener {
    String getOrderItemPrice(OrderItem item);

    void onStartProductDetail(OrderItem item);
}
