/*
 * Holds one return record with its totals, reason, source and target party identifiers and status,
 * with the returned goods in children.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单退货实体类
 */

public class OrderRetreat {
    @Expose
    public int Id;
    @Expose
    public String AddTime;
    @Expose
    public String OddNumber;
    @Expose
    public double Weight;
    @Expose
    public int Quantity;
    @Expose
    public int ReType;
    @Expose
    public String Reason;
    @Expose
    public double Amount;
    @Expose
    public int FromFKFlag;
    @Expose
    public int FromFKId ;
    @Expose
    public int ToFKFlag ;
    @Expose
    public int ToFKId ;
    @Expose
    public int Proprietor ;
    @Expose
    public int ProprietorId ;
    @Expose
    public int Integral ;
    @Expose
    public int Status ;
    @Expose
    public int OperId ;
    /**
     * Each child names the order, order item and depot a returned quantity comes from.
     */
    @Expose
    public List<OrderRetreatGoods> children;
}
