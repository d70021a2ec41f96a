/*
 * Callbacks a presenter drives for the seller coupon page: page states, toasts, a loading dialog,
 * and the result of claiming a single coupon.
 */
package com.example.ecrbtb.mvp.shopping.view;

import android.content.Context;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;

/**
 * 商家优惠券领取页 View
 */
public interface ICouponsView {
    Context getContext();

    void showLoadingPage();

    void showNetErrorPage();

    void showEmptyPage();

    void showNormalPage();

    void showNetErrorToast();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void receiveSuccess(Coupon coupon, int position, String couponId);

    void showResponseError(String error);
}
