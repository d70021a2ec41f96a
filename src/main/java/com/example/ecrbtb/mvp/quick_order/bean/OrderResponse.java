/*
 * Gson-bound page of purchase orders, with orders and their items in separate lists.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 进货订单分页数据：订单与订单商品分开给出，Count 为订单总数
 */
public class OrderResponse {
    @Expose
    public int Count;
    @Expose
    public List<Order> Order;
    @Expose
    public List<OrderItem> OrderItem;
}
