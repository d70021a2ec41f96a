/*
 * Gson-mapped refund of an order. It holds the refund number, amount and reason, with RefundType
 * and Status coded as numbers.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单退款记录
 */
public class OrderRefund {
    @Expose
    public int Id;
    @Expose
    public int OrderId;
    /*退款单号*/
    @Expose
    public String OddNumber;
    @Expose
    public double Amount;
    @Expose
    public String ApplyTime;
    /*退款说明*/
    @Expose
    public String ApplyDesc;
    /*退款方式：1 银行卡，0 余额，3 授信*/
    @Expose
    public int RefundType;
    /*-1、3 待退款，1 待确认，2 待审核，4 已退款，其他不能退款*/
    @Expose
    public int Status;
    /*账户名称*/
    @Expose
    public String AccountName;
    @Expose
    public String BankName;
    /*银行账号*/
    @Expose
    public String Account;
}
