/*
 * Gson-mapped record of one price change on an order: the amounts before and after, the reason,
 * and when it was added.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单调价记录
 */
public class Adjust {
    @Expose
    public int Id;
    @Expose
    public int OrderId;
    /*调整前金额*/
    @Expose
    public double OriginalAmount;
    /*调整后金额*/
    @Expose
    public double AdjustAmount;
    /*调价理由*/
    @Expose
    public String Cause;
    @Expose
    public String AddTime;
}
