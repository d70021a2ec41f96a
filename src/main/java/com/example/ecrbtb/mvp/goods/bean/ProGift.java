/*
 * Holds one gift product record with identifiers, stock counts, quantity and sales price. Every
 * field carries @Expose, so a Gson instance built to honour that annotation serializes and
 * deserializes them all.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.google.gson.annotations.Expose;

public class ProGift {

    @Expose
    public int FKFlag;
    @Expose
    public String Name;
    @Expose
    public int VirtualStock;
    @Expose
    public int GoodsId;
    @Expose
    public String BarCode;
    @Expose
    public String DefaultPic;
    @Expose
    public int Stock;
    @Expose
    public int PriProductId;
    @Expose
    public int RealStock;
    @Expose
    public int SafeStock;
    @Expose
    public int IsShow;
    @Expose
    public int ProductId;
    @Expose
    public int Quantity;
    @Expose
    public int FKId;
    @Expose
    public double SalesPrice;
}
