/*
 * Gson-mapped counts for the store center, with orders and returns each split into a purchase side
 * and a sale side.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 门店中心的订单、退货数：Wholesale 为采购，Resale 为销售
 */
public class StoreMainCount {
    @Expose
    public int OrderWholesaleCount;
    @Expose
    public int RetreatWholesaleCount;
    @Expose
    public int OrderResaleCount;
    @Expose
    public int RetreatResaleCount;
}
