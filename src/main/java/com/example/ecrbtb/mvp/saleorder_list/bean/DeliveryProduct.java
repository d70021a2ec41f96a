/*
 * Carries one product of an order awaiting delivery as received through Gson, with total, shipped
 * and returned quantities plus stock figures.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 待发货订单中商品信息
 */

public class DeliveryProduct {
    @Expose
    public int Id;
    @Expose
    public int OrderId;//订单ID
    @Expose
    public String OddNumber;
    @Expose
    public int OrderItemId;
    @Expose
    public int IsGift;
    @Expose
    public int ProductId;//商品ID
    @Expose
    public String Name;//商品名称
    @Expose
    public String SpecValue;//规格
    @Expose
    public String DefaultPic;//图片url
    @Expose
    public String Unit;//单位
    @Expose
    public String OrderItemName;
    @Expose
    public String ProductName;
    @Expose
    public int DepotId;//库存ID
    @Expose
    public int stock;
    @Expose
    public int safestock;
    @Expose
    public String BarCode;//商品条码
    @Expose
    public double Price;
    @Expose
    public int GoodsId;

    /**
     * This class keeps total, shipped and returned counts side by side and computes no remainder
     * from them.
     */
    @Expose
    public int Quantity;//商品总数量
    @Expose
    public int SalesIntegral;
    @Expose
    public int DeductionIntegral;
    @Expose
    public int SippingQuantity;//已发货数量
    @Expose
    public int RefuQuantity;//已退数量
    @Expose
    public int stockId;

    //客户端自加，表示选中的批号
    public List<SendBatch> SelectedBatchs;
}
