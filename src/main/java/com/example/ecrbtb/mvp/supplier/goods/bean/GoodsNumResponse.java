/*
 * Gson wrapper holding the product count rows in Data.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 商品数量汇总请求的内容，只用第一条
 */
public class GoodsNumResponse {
    @Expose
    public List<GoodsNum> Data;
}
