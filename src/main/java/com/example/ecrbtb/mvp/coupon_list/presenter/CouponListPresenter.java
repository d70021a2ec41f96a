/*
 * Drives the coupon list screen by checking connectivity and then asking CouponListBiz for a page
 * of coupons or ShoppingBiz to claim one. It reports each outcome to ICouponListView. Network
 * callbacks may arrive off the main thread, so every view update they trigger is posted through an
 * RxAndroid main-thread worker. The isLoadMore and isPull flags decide which loading indicator is
 * started and which matching end call the view receives.
 */
package com.example.ecrbtb.mvp.coupon_list.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.coupon_list.biz.CouponListBiz;
import com.example.ecrbtb.mvp.coupon_list.view.ICouponListView;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CouponListPresenter implements BasePresenter {
    private Context mContext;
    private ICouponListView mCouponListView;
    private CouponListBiz mCouponListBiz;
    private ShoppingBiz mShoppingBiz;

    public CouponListPresenter(Context context, ICouponListView couponListView) {
        this.mContext = context;
        this.mCouponListView = couponListView;

        // CouponListBiz is a shared singleton, so this presenter uses it without owning it;
        // getInstance also stores this context's application context.
        this.mCouponListBiz = CouponListBiz.getInstance(context);
        this.mShoppingBiz = ShoppingBiz.getInstance(context);
    }

    public boolean isLogin() {
        return mCouponListBiz.isLogin();
    }

    /**
     * A first load has both flags false and covers the screen with the loading page, a pull
     * refresh must end its spinner, and a load-more reports failures to the footer. For example,
     * pageIndex 3 with isLoadMore true shows no loading page and, on success, calls
     * requestDataSuucess(true, data).
     */
    public void requestCouponListData(final int pageIndex, final boolean isLoadMore, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // Only a first load shows the full loading page, because pull and load-more already
            // show their own indicators.
            if (!isLoadMore && !isPull) {
                mCouponListView.showLoadingPage();
            }

            mCouponListBiz.requestCouponListData(pageIndex, new MyResponseListener<CouponResponse>() {
                @Override
                public void onResponse(final CouponResponse data) {
                    // Views may only be touched on the main thread, so the result is wrapped in a
                    // Runnable that the worker runs there.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Ending the refresh before delivering data keeps the pull-refresh
                            // indicator from staying active once results arrive.
                            if (isPull) {
                                mCouponListView.completRefreshing();
                            }
                            mCouponListView.requestDataSuucess(isLoadMore, data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A load-more failure resets the footer and a pull failure ends the
                            // spinner; in every case the error text still reaches
                            // requestDataFailed.
                            if (isLoadMore) {
                                mCouponListView.loadMoreFailed();
                            } else if (isPull) {
                                mCouponListView.completRefreshing();
                            }
                            mCouponListView.requestDataFailed(error);
                        }
                    });
                }
            });
        } else {
            // When offline, load-more only marks the footer, while a first load or pull ends any
            // refresh and replaces the page with the network-error page.
            if (isLoadMore) {
                mCouponListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mCouponListView.completRefreshing();
                }
                mCouponListView.showNetErrorPage();
            }
        }
    }

    /**
     * position is passed through unchanged so the view can update the tapped row; the loading
     * dialog is dismissed on both success and error before the result is shown.
     */
    public void receiveCoupon(final Coupon coupon, final int position) {
        if (MyApplication.getInstance().isNetWork()) {
            mCouponListView.showLoadingDialog();

            mShoppingBiz.receiveCoupon(coupon, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCouponListView.dismissLoadingDialog();
                            mCouponListView.receiveSuccess(coupon, position, json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mCouponListView.dismissLoadingDialog();
                            mCouponListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            // No dialog was opened on this path, so only the offline toast is shown.
            mCouponListView.showNetErrorToast();
        }
    }
}
