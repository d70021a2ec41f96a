/*
 * Gson-bound page of returns: count is the overall total and data holds the groups on this page.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 退换货分页数据：count 为总数
 */
public class RetreatResponse {
    @Expose
    public int count;
    @Expose
    public List<RetreatResponseItem> data;
}
