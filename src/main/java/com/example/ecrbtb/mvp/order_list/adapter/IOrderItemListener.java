/*
 * Callbacks an order-item row uses to get its displayed price text and to open a product's detail.
 */
package com.example.ecrbtb.mvp.order_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface IOrderItemListener {
    String getOrderItemPrice(OrderItem orderItem);                //根据用户角色获取商品价格
    void onStartProductDetail(OrderItem orderItem);               //点击商品
}
