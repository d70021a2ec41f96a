/*
 * One page of unpaid orders, together with the server's total order count.
 */
package com.example.ecrbtb.mvp.arrears.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 待还款订单分页数据：count 为订单总数，data 为当前页订单
 */
public class ArrearsResponse {
    @Expose
    public int count;
    @Expose
    public List<ArrearsOrder> data;
}
