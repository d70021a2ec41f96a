/*
 * Gson model for one page of claimable coupons, the page itself held in data.
 */
package com.example.ecrbtb.mvp.coupon_list.bean;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 可领取优惠券分页数据：count 为总条数
 */
public class CouponResponse {
    @Expose
    public int count;
    @Expose
    public List<Coupon> data;
}
