/*
 * Callbacks of the coupon center screen: page and dialog states, the ends of refresh and
 * load-more, a page of coupons, and the result of a claim.
 */
package com.example.ecrbtb.mvp.coupon_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

/**
 * 领券中心 View
 */
public interface ICouponListView {
    /**
     * Lets the presenter obtain a Context through the view.
     */
    Context getCouponListContext();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showEmptyPage();

    void showNetErrorPage();

    void showNetErrorToast();

    void showLoadMoreNetError();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void completRefreshing();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    /**
     * isLoadMore marks whether data is a further page rather than the first one.
     */
    void requestDataSuucess(boolean isLoadMore, CouponResponse data);

    void requestDataFailed(String error);

    //领取优惠券成功
    void receiveSuccess(Coupon coupon, int position, String json);
}
