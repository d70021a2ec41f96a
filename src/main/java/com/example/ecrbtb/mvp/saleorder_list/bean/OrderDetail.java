/*
 * Wraps an order detail response as lists of adjustments, consignees, order info records, line
 * items and refunds under a code value.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单详情实体类
 */

public class OrderDetail {
    @Expose
    public String code;
    @Expose
    public List<Adjust> Adjust;
    @Expose
    public List<Consignee> Consignee;
    @Expose
    public List<OrderInfo> OrderInfo;
    @Expose
    public List<OrderItem> OrderItem;
    @Expose
    public List Refund;
}
