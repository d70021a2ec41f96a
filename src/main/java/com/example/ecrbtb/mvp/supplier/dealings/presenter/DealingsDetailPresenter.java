/*
 * Loads the trade-detail list for a store and moves an IDealingsDetailView through its loading,
 * refresh, data and error states. It checks connectivity, then asks the shared DealingPayBiz for
 * records with an empty keyword. Each result or error is posted to the Android main thread before
 * the view is touched.
 */
package com.example.ecrbtb.mvp.supplier.dealings.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;
import com.example.ecrbtb.mvp.supplier.dealingpay.biz.DealingPayBiz;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsDetailView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Description：交易明细Presenter
 */

public class DealingsDetailPresenter implements BasePresenter {
    private DealingPayBiz mDealingPayBiz;
    private IDealingsDetailView mDealingsDetail;

    public DealingsDetailPresenter(IDealingsDetailView dealingsDetailView) {
        this.mDealingsDetail = dealingsDetailView;
        // The view's context is used to obtain the shared DealingPayBiz, so the view must be able
        // to return its context while this presenter is being constructed.
        mDealingPayBiz = DealingPayBiz.getInstance(mDealingsDetail.getDealingsDetailContext());
    }

    /**
     * 查询交易明细
     * @param beginTime  开始时间
     * @param endTime    结束时间
     * @param isPull     true 下拉刷新
     *                   false 正常加载
     */
    public void getDealingPayListData(int storeId,  String beginTime, String endTime, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // A pull-to-refresh shows its own indicator, so the full loading page appears only for
            // a normal load.
            if (!isPull) {
                mDealingsDetail.showLoadingPage();
            }
            mDealingPayBiz.requestDealingPayData(storeId, "", beginTime, endTime, new MyResponseListener<DealingPayResponse>() {
                @Override
                public void onResponse(final DealingPayResponse data) {
                    // View updates are posted to the main thread through a one-off RxAndroid
                    // worker.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) mDealingsDetail.completeRefresh();
                            mDealingsDetail.getDealingPayList(data.data);
                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mDealingsDetail.showError(msg);
                            if (isPull) mDealingsDetail.completeRefresh();
                            // An error message containing "未找到" (not found) is treated as an empty
                            // result, and null is passed as the list. Any other error replaces the
                            // content with the error page.
                            if (!StringUtils.isEmpty(msg) && msg.contains("未找到"))
                                mDealingsDetail.getDealingPayList(null);
                            else
                                mDealingsDetail.showErrorPage();
                        }
                    });
                }
            });
        } else {
            // When offline, a pull shows a network error and stops the refresh indicator, while a
            // normal load shows the error page.
            if (isPull) {
                mDealingsDetail.showNetError();
                mDealingsDetail.completeRefresh();
            } else mDealingsDetail.showErrorPage();
        }
    }
}
