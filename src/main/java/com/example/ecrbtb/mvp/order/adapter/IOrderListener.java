/*
 * Callbacks the order list uses to format a product price and to open coupon selection for one
 * supplier.
 */
package com.example.ecrbtb.mvp.order.adapter;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import java.util.List;

/**
 * 订单
 */

public interface IOrderListener {
    String getProductPrice(double price, int salesIntegral);
    void openSelectCoupons(String frontEndSupplierId, List<Coupon> coupons);
}
