/*
 * Gson target for one page of per-customer summaries, with a total count and a totals object
 * alongside the page.
 */
package com.example.ecrbtb.mvp.supplier.dealings.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 往来账分页数据，Properties 为全部客户的总额
 */
public class DealingsResponse {
    @Expose
    public int TotalCount;
    @Expose
    public List<Dealings> Data;
    @Expose
    public DealingsAmount Properties;
}
