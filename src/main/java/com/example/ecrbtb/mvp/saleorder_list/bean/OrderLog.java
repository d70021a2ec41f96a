/*
 * Gson-mapped entry of an order's operation log: who acted, when, and what was done.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 订单操作日志
 */
public class OrderLog {
    @Expose
    public int Id;
    @Expose
    public int OrderId;
    @Expose
    public String Operator;
    @Expose
    public String ProcTime;
    @Expose
    public String ProcInfo;
    @Expose
    public String Descs;
}
