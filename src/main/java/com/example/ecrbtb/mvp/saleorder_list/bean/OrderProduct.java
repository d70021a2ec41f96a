/*
 * Describes one product of an order offered for a sales return, identified by order, order item,
 * goods, depot and barcode.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 销售退货订单中商品信息
 */

public class OrderProduct {
    @Expose
    public int Id;
    @Expose
    public int OrderId;//订单ID
    @Expose
    public int OrderItemId;
    @Expose
    public int ProductId;//商品ID
    @Expose
    public int GoodsId;
    @Expose
    public int DepotId;//库存ID
    @Expose
    public String BarCode;//商品条码
    @Expose
    public String Name;//商品名称
    @Expose
    public String SpecValue;//规格
    /**
     * Quantity for the whole line, while per-batch quantities sit in the childs list below.
     */
    @Expose
    public int Quantity;
    //退货订单中商品批号信息
    @Expose
    public List<OrderGoods> childs;

    @Expose
    public int DeliveryId;
}
