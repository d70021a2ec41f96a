/*
 * Marks, for one product, that the product has coupons that can be received.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品可领优惠券标签：有该商品可领的优惠券
 */
public class Coupons {
    @Expose
    public int ProductId;
}
