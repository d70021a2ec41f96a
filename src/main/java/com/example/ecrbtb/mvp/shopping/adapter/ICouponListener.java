/*
 * Callback fired when a coupon row's receive button is tapped.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;

public interface ICouponListener {
    void receiveCoupon(Coupon coupon,int position);
}
