/*
 * Generic page wrapper. Subclasses such as SupplierOrderResponse bind T to a concrete type.
 */
package com.example.ecrbtb.mvp.supplier.order.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 列表数据：总数 count 与当前页数据 data
 */
public class ListDataResponse<T> {
    @Expose
    public int count;
    @Expose
    public List<T> data;
}
