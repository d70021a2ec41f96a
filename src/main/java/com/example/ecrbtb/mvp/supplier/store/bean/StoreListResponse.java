/*
 * One page of customers: TotalCount spans all pages; Data holds Store items.
 */
package com.example.ecrbtb.mvp.supplier.store.bean;

import com.example.ecrbtb.mvp.login.bean.Store;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 我的客户（门店）分页数据
 */
public class StoreListResponse {
    @Expose
    public int TotalCount;
    @Expose
    public List<Store> Data;
}
