/*
 * Gson-mapped wrapper that holds an order's lists of payments received and refunds.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单收款及退款信息
 */
public class ReceiveRefund {
    @Expose
    public List<OrderReceive> Receive;
    @Expose
    public List<OrderRefund> Refund;
}
