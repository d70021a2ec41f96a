/*
 * Gson model of today's supplier figures. The amount is a double, the counts are ints.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 供应商今日统计
 */
public class SupplierStatistics {
    @Expose
    public double TodayOrderAmount;//今日成交额
    @Expose
    public int TodayOrderCount;//今日成交订单数
    @Expose
    public int TodayStoreCount;//今日新增客户数
}
