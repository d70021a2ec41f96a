/*
 * Gson counts of the products on sale and of those taken off the shelf.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品数量汇总
 */
public class GoodsNum {
    @Expose
    public int OnSaleCount;//出售中
    @Expose
    public int UnShelveCount;//已下架
}
