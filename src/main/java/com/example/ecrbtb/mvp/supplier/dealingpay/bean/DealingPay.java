/*
 * One account entry from the server. IsChecked has no @Expose and holds the local tick used for
 * merged collection.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.bean;

import com.google.gson.annotations.Expose;

/**
 * 往来账目明细：一笔订单、预存款或退款单
 */
public class DealingPay {
    @Expose
    public int Id;
    @Expose
    public String OddNumber;
    /**
     * 类型 0订单 1预存款 2退款单
     */
    @Expose
    public int Type;
    @Expose
    public double Amount;

    //本地选中状态
    public boolean IsChecked;
}
