/*
 * Gson target for one gift product: identifiers, name, picture, barcode, sales price and several
 * stock counts, all marked @Expose, with no behavior of its own.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.google.gson.annotations.Expose;

public class Gift {
    @Expose
    public int FKId;
    @Expose
    public int FKFlag;
    @Expose
    public int GoodsId;
    @Expose
    public int Quantity;
    @Expose
    public String Name;
    @Expose
    public String DefaultPic;
    @Expose
    public int PriProductId;
    @Expose
    public int ProductId;
    @Expose
    public String BarCode;
    @Expose
    public int Stock;
    @Expose
    public int SafeStock;
    @Expose
    public int VirtualStock;
    @Expose
    public double SalesPrice;
    @Expose
    public int RealStock;
}
