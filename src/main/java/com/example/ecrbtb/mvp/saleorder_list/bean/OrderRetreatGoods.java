/*
 * Holds one returned goods line, linking a goods item to its order, its order item, a depot and
 * the return record through RetreatId.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 退货订单商品明细实体类
 */

public class OrderRetreatGoods {
    @Expose
    public int Id;
    @Expose
    public int GoodsId;
    @Expose
    public String GoodsName;
    @Expose
    public int OrderId;
    @Expose
    public int OrderItemId;
    @Expose
    public int Quantity;
    @Expose
    public double Weight;
    @Expose
    public String ReceiveTime;
    @Expose
    public int DepotId;
    @Expose
    public int RetreatId;
}
