/*
 * Gson wrapper whose data field holds the list of account entries.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 往来账目明细列表
 */
public class DealingPayResponse {
    @Expose
    public List<DealingPay> data;
}
