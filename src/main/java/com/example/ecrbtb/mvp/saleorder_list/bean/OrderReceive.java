/*
 * Gson-mapped payment received for an order: the trade number, amount, payment method, payer, time
 * and remark.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单收款记录
 */
public class OrderReceive {
    @Expose
    public int Id;
    @Expose
    public int OrderId;
    /*交易流水号*/
    @Expose
    public String TradeNumber;
    @Expose
    public double Amount;
    /*支付方式*/
    @Expose
    public String PayMethod;
    /*付款人*/
    @Expose
    public String PayerName;
    @Expose
    public String AddTime;
    @Expose
    public String Remark;
}
