/*
 * Gson model with two exposed counters for the supplier main screen.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 供应商首页的待处理订单、退货数
 */
public class SupplierMainCount {
    @Expose
    public int OrderWholesaleCount;
    @Expose
    public int RetreatWholesaleCount;
}
