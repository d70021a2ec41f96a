/*
 * Lets the coupons view claim a coupon and filter coupons by seller. A claim first checks the
 * network and shows a loading dialog, then calls ShoppingBiz. Both the success callback and the
 * error callback hop to the Android main thread, where the dialog is closed and the view is told
 * the result. Seller filtering reads the coupon list held by MyApplication.
 */
package com.example.ecrbtb.mvp.shopping.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.shopping.view.ICouponsView;
import com.example.ecrbtb.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券的类
 */
public class CouponsPresenter implements BasePresenter {

    private ICouponsView mICouponsView;
    private ShoppingBiz mShoppingBiz;

    public CouponsPresenter(ICouponsView iCouponsView) {
        mICouponsView = iCouponsView;
        // ShoppingBiz is built from the view's context, so the view must already give a context
        // when this presenter is created.
        mShoppingBiz = ShoppingBiz.getInstance(mICouponsView.getContext());
    }

    /**
     * position is handed back unchanged to receiveSuccess, so the view can find the row whose
     * coupon was claimed.
     */
    public void receiveCoupon(final Coupon coupon, final int position) {
        if (MyApplication.getInstance().isNetWork()) {
            mICouponsView.showLoadingDialog();
            mShoppingBiz.receiveCoupon(coupon, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    // The result is posted to the main thread before the view is touched, in case
                    // the listener runs on a background thread.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mICouponsView.dismissLoadingDialog();
                            mICouponsView.receiveSuccess(coupon, position, data);
                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mICouponsView.dismissLoadingDialog();
                            mICouponsView.showResponseError(msg);
                        }
                    });
                }
            });
        } else {
            // With no network, no request is sent and no loading dialog is shown.
            mICouponsView.showNetErrorToast();
        }
    }

    /**
     * 根据商家Id，准备对应商家的优惠券集合
     */
    public List<Coupon> getCouponsBySellerId(Seller seller) {
        List<Coupon> couponList = MyApplication.getInstance().getCouponsList();
        // A null seller returns the shared list itself, not a filtered copy, and a null list is
        // returned as null.
        if (seller == null || couponList == null) {
            return couponList;
        }

        List<Coupon> couponsCurSeller = new ArrayList<>();
        for (Coupon coupon : couponList) {
            // FKId is split on commas, so "3,7" gives ["3","7"]; the coupon is kept when the
            // helper reports the seller's Id among those tokens.
            String[] fkIdArry = coupon.FKId.split(",");

            if (fkIdArry != null && fkIdArry.length > 0) {
                if (CommonUtils.useArraysBinarySearch(fkIdArry, String.valueOf(seller.Id))) {
                    couponsCurSeller.add(coupon);
                }
            }
        }

        return couponsCurSeller;
    }

    /**
     * 查找可领取优惠券集合中的同一优惠券（目前不做任何修改）
     */
    public void updateCoupon(Coupon coupon) {
        for (Coupon c : MyApplication.getInstance().getCouponsList()) {
            if (c.Id == coupon.Id) {
            }
        }
    }
}
