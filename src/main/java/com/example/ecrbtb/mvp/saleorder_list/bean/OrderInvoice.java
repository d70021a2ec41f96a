/*
 * Gson-mapped invoice details of an order. InvType selects the kind of invoice, and TaxpayerType
 * separates personal from company titles.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单发票信息
 */
public class OrderInvoice {
    @Expose
    public int Id;
    @Expose
    public int OrderId;
    /*发票类型：0 不开发票，1 普通发票，2 增值税发票*/
    @Expose
    public int InvType;
    /*普通发票抬头类型：0 个人，其他单位*/
    @Expose
    public int TaxpayerType;
    /*发票抬头*/
    @Expose
    public String InvTitle;
    /*发票内容*/
    @Expose
    public String Content;
    /*单位名称*/
    @Expose
    public String Name;
    /*纳税人识别号*/
    @Expose
    public String Code;
    /*注册地址*/
    @Expose
    public String Address;
    /*注册电话*/
    @Expose
    public String Tel;
    /*开户银行*/
    @Expose
    public String Bank;
    /*银行账户*/
    @Expose
    public String Account;
    /*邮寄地址*/
    @Expose
    public String PostAddress;
}
