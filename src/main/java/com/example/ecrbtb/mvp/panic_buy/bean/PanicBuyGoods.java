/*
 * Gson-mapped record for one goods entry of a panic-buy, holding its prices, sold and allowed
 * quantities and the PanicId it belongs to.
 */
package com.example.ecrbtb.mvp.panic_buy.bean;

import com.google.gson.annotations.Expose;

public class PanicBuyGoods {
    @Expose
    public int Id;
    @Expose
    public int BuyQuantity;
    @Expose
    public double CostPrice;
    @Expose
    public int GoodsId;
    @Expose
    public int MaxQuantity;
    @Expose
    public int MinQuantity;
    @Expose
    public double Price;
    @Expose
    public int PanicId;
    @Expose
    public int Quantity;
}
