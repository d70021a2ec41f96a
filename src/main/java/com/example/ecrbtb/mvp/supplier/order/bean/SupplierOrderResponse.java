package com.example.ecrbtb.mvp.supplier.order.bean;

import com.example.ecrbtb.mvp.quick_order.bean.Order;

/**
 * 订单列表数据（订单及其明细）
 */
public class SupplierOrderResponse extends ListDataResponse<Order> {
}
