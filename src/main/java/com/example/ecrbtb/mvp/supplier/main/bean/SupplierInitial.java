package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

/**
 * 供应商是否已有初始数据；pCount 为 0 时进入初始化页面
 */
public class SupplierInitial {
    /**
     * 商品数量
     */
    @Expose
    public int pCount;
}
